// Stand-in for Minecraft's SoundEvents: the harness sounds.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
	public static final Holder<SoundEvent> HARNESS_EQUIP = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(
			new SoundEvent(Identifier.withDefaultNamespace("entity.happy_ghast.harness_equip")));
	public static final SoundEvent HARNESS_UNEQUIP = new SoundEvent(Identifier.withDefaultNamespace("entity.happy_ghast.harness_unequip"));

	private SoundEvents() {
	}
}
