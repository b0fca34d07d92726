package eu.rennerel.happyghastcontrols.mixin;

import eu.rennerel.happyghastcontrols.client.HappyGhastControlsClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(LocalPlayer.class)
public class LocalPlayerMixin {

    /**
     * The inventory key while riding a ghast with a Cargo Harness asks the server for the ghast's
     * storage instead of vanilla's request.
     */
    @Inject(method = "sendOpenInventory", at = @At("HEAD"), cancellable = true)
    private void happyghastcontrols$openRiddenGhastInventory(CallbackInfo ci) {
        // Only a true result cancels. Otherwise vanilla's request is sent unchanged.
        if (HappyGhastControlsClient.openRiddenInventory(Minecraft.getInstance())) {
            ci.cancel();
        }
    }
}
