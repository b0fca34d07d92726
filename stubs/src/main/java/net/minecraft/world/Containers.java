// Stand-in for Minecraft's Containers: drops a container's stacks into the level.
package net.minecraft.world;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public final class Containers {
	private Containers() {
	}

	public static void dropContents(Level level, Entity entity, Container container) {
		for (int slot = 0; slot < container.getContainerSize(); slot++) {
			if (!container.getItem(slot).isEmpty()) {
				level.addFreshEntity(new ItemEntity(level, entity.position(), container.getItem(slot)));
			}
		}
	}
}
