/*
 * Blocks taking a cargo harness out of a crafting result slot when the server-side permission
 * check refuses the player. It hooks the start of the slot pickup check, and for any other slot,
 * client-side player or item it lets the vanilla logic run. A refused player gets an error-styled
 * chat message, and the slot reports that nothing may be picked up.
 */
package eu.rennerel.happyghastcontrols.mixin;

import eu.rennerel.happyghastcontrols.ChatPalette;
import eu.rennerel.happyghastcontrols.HappyGhastControls;
import eu.rennerel.happyghastcontrols.item.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Slot.class)
public class CargoHarnessCraftingPermissionMixin {

    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void happyghastcontrols$canCraftCargoHarness(Player player, CallbackInfoReturnable<Boolean> cir) {
        // Only crafting result slots on the server are checked
        if (!((Object) this instanceof ResultSlot) || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // The double cast is needed because the mixin class is not a Slot at compile time.
        ItemStack result = ((Slot) (Object) this).getItem();
        if (ModItems.isCargoHarness(result.getItem())
                && !HappyGhastControls.ADMIN_PERMISSIONS.canCraftCargoHarness(serverPlayer)) {
            // The message goes out every time the check refuses this player.
            serverPlayer.sendSystemMessage(Component.literal("You do not have permission to craft Cargo Harnesses.")
                    .withStyle(ChatPalette.ERROR));
            // Setting a return value cancels the original method, so the crafted harness stays in
            // the result slot.
            cir.setReturnValue(false);
        }
    }
}
