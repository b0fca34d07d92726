/*
 * Client-only accessor that reads and replaces the private key-press record and move vector of the
 * client input, letting the keyboard mixin overwrite what the vanilla tick computed. Both fields
 * are replaced with new objects.
 */
package eu.rennerel.happyghastcontrols.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.player.ClientInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(ClientInput.class)
public interface ClientInputAccessor {

    @Accessor("keyPresses")
    Input happyghastcontrols$getKeyPresses();

    @Accessor("keyPresses")
    void happyghastcontrols$setKeyPresses(Input input);

    @Accessor("moveVector")
    Vec2 happyghastcontrols$getMoveVector();

    @Accessor("moveVector")
    void happyghastcontrols$setMoveVector(Vec2 vector);
}
