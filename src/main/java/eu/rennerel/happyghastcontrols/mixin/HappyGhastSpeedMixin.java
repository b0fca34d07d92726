/*
 * Scales the rider-driven movement vector of every happy ghast by the current multiplier from
 * HappyGhastSpeed, applied after the vanilla calculation returns.
 */
package eu.rennerel.happyghastcontrols.mixin;

import eu.rennerel.happyghastcontrols.speed.HappyGhastSpeed;

import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(HappyGhast.class)
public class HappyGhastSpeedMixin {

    @Inject(method = "getRiddenInput", at = @At("RETURN"), cancellable = true)
    private void happyghastcontrols$multiplyRiddenInput(Player player, Vec3 travelVector, CallbackInfoReturnable<Vec3> cir) {
        // With a multiplier of 2.0, a returned vector of (0, 0, 0.5) becomes (0, 0, 1.0); a
        // multiplier of 1.0 leaves the vanilla movement unchanged.
        cir.setReturnValue(cir.getReturnValue().scale(HappyGhastSpeed.getMultiplier()));
    }
}
