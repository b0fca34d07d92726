// Stand-in for Minecraft's Equippable component: where an item is worn, by whom, and how.
package net.minecraft.world.item.equipment;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Holds fewer fields than Minecraft's record, which also has dispensable, swappable and
 * damage-on-hurt flags and a camera overlay.
 */
public record Equippable(
		EquipmentSlot slot,
		Holder<SoundEvent> equipSound,
		ResourceKey<EquipmentAsset> assetId,
		List<EntityType<?>> allowedEntities,
		boolean equipOnInteract,
		boolean canBeSheared,
		Holder<SoundEvent> shearingSound
) {
	public static Builder builder(EquipmentSlot slot) {
		return new Builder(slot);
	}

	/** No list of allowed entities means any entity may wear it. */
	public boolean canBeEquippedBy(EntityType<?> type) {
		return allowedEntities.isEmpty() || allowedEntities.contains(type);
	}

	public static final class Builder {
		private final EquipmentSlot slot;
		/**
		 * Starts as null here, where Minecraft's builder starts from the generic armor equip
		 * sound.
		 */
		private Holder<SoundEvent> equipSound;
		private ResourceKey<EquipmentAsset> assetId;
		private List<EntityType<?>> allowedEntities = List.of();
		private boolean equipOnInteract;
		private boolean canBeSheared;
		private Holder<SoundEvent> shearingSound;

		private Builder(EquipmentSlot slot) {
			this.slot = slot;
		}

		public Builder setEquipSound(Holder<SoundEvent> equipSound) {
			this.equipSound = equipSound;
			return this;
		}

		public Builder setAsset(ResourceKey<EquipmentAsset> assetId) {
			this.assetId = assetId;
			return this;
		}

		public Builder setAllowedEntities(EntityType<?>... allowedEntities) {
			this.allowedEntities = List.of(allowedEntities);
			return this;
		}

		public Builder setEquipOnInteract(boolean equipOnInteract) {
			this.equipOnInteract = equipOnInteract;
			return this;
		}

		public Builder setCanBeSheared(boolean canBeSheared) {
			this.canBeSheared = canBeSheared;
			return this;
		}

		public Builder setShearingSound(Holder<SoundEvent> shearingSound) {
			this.shearingSound = shearingSound;
			return this;
		}

		public Equippable build() {
			return new Equippable(slot, equipSound, assetId, allowedEntities, equipOnInteract, canBeSheared, shearingSound);
		}
	}
}
