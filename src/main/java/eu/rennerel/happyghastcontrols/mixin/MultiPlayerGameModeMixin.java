/*
 * Makes MultiPlayerGameMode.isServerControlledInventory answer true whenever
 * HappyGhastControlsClient.shouldOpenRiddenInventory says so for the running client, and leaves
 * vanilla's answer otherwise.
 */
package eu.rennerel.happyghastcontrols.mixin;

import eu.rennerel.happyghastcontrols.client.HappyGhastControlsClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(MultiPlayerGameMode.class)
public class MultiPlayerGameModeMixin {

    /**
     * Makes the inventory key go through LocalPlayer.sendOpenInventory while riding a ghast with a
     * Cargo Harness, where LocalPlayerMixin takes it over.
     */
    @Inject(method = "isServerControlledInventory", at = @At("HEAD"), cancellable = true)
    private void happyghastcontrols$ridingCargoGhast(CallbackInfoReturnable<Boolean> cir) {
        if (HappyGhastControlsClient.shouldOpenRiddenInventory(Minecraft.getInstance())) {
            // Setting a value at HEAD on a cancellable injection returns it at once and skips
            // vanilla's body; when the check is false nothing is set and the original method
            // decides.
            cir.setReturnValue(true);
        }
    }
}
