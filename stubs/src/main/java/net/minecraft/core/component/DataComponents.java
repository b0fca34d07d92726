// Stand-in for Minecraft's DataComponents: the item components the mod sets.
package net.minecraft.core.component;

import net.minecraft.world.item.equipment.Equippable;

public final class DataComponents {
	public static final DataComponentType<Equippable> EQUIPPABLE = new DataComponentType<>();

	private DataComponents() {
	}
}
