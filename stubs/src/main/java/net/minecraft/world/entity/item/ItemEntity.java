// Stand-in for Minecraft's ItemEntity: a stack dropped in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
	private final ItemStack item;

	public ItemEntity(Level level, Vec3 position, ItemStack item) {
		super(null, level);
		this.item = item;
		setPos(position);
	}

	public ItemStack getItem() {
		return item;
	}
}
