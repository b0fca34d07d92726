// Stand-in for Minecraft's ChestMenu: rows of nine slots over a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
	private final Container container;

	private ChestMenu(int containerId, Container container, int rows) {
		super(containerId);
		this.container = container;
		for (int slot = 0; slot < rows * 9; slot++) {
			slots.add(new Slot(container, slot));
		}
	}

	/**
	 * Adds no player-inventory slots after the 54, unlike Minecraft's.
	 */
	public static ChestMenu sixRows(int containerId, Inventory playerInventory, Container container) {
		return new ChestMenu(containerId, container, 6);
	}

	public Container getContainer() {
		return container;
	}
}
