/*
 * Applies the rider's toggled movement directions to keyboard input while riding a happy ghast,
 * running after the vanilla input tick has set the key state. Each toggled direction is OR-ed with
 * the real key, the key-press record is replaced, and the move vector is recomputed from the
 * merged directions. Opposite directions cancel out, and the vector is normalized so diagonals are
 * no faster than straight movement.
 */
package eu.rennerel.happyghastcontrols.mixin;

import eu.rennerel.happyghastcontrols.client.HappyGhastControlsClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(KeyboardInput.class)
public class KeyboardInputMixin {

    @Inject(method = "tick", at = @At("TAIL"))
    private void happyghastcontrols$applyForwardToggle(CallbackInfo ci) {
        // With nothing toggled or no happy ghast as vehicle, the vanilla input is left untouched.
        if (!HappyGhastControlsClient.hasToggledInput() || !isRidingHappyGhast()) {
            return;
        }

        // Toggled directions are merged with the keys actually held
        ClientInputAccessor inputAccessor = (ClientInputAccessor) this;
        Input keyPresses = inputAccessor.happyghastcontrols$getKeyPresses();
        boolean forward = keyPresses.forward() || HappyGhastControlsClient.isForwardToggled();
        boolean backward = keyPresses.backward() || HappyGhastControlsClient.isBackwardToggled();
        boolean left = keyPresses.left() || HappyGhastControlsClient.isLeftToggled();
        boolean right = keyPresses.right() || HappyGhastControlsClient.isRightToggled();
        // Jump, shift and sprint come straight from the real keys; only the four directions are
        // merged.
        inputAccessor.happyghastcontrols$setKeyPresses(new Input(
                forward,
                backward,
                left,
                right,
                keyPresses.jump(),
                keyPresses.shift(),
                keyPresses.sprint()
        ));
        // x is the sideways impulse and y the forward one; forward plus left gives (1, 1), which
        // normalizes to about (0.707, 0.707).
        inputAccessor.happyghastcontrols$setMoveVector(new Vec2(
                calculateImpulse(left, right),
                calculateImpulse(forward, backward)
        ).normalized());
    }

    /**
     * Gives 1 for positive alone, -1 for negative alone and 0 when both or neither are set, so
     * forward toggled while back is held stops forward motion.
     */
    private static float calculateImpulse(boolean positive, boolean negative) {
        if (positive == negative) {
            return 0.0F;
        }

        return positive ? 1.0F : -1.0F;
    }

    private static boolean isRidingHappyGhast() {
        Minecraft client = Minecraft.getInstance();
        // The player is null when no world is loaded, which counts as not riding.
        return client.player != null && client.player.getVehicle() instanceof HappyGhast;
    }
}
