// Stand-in for Fabric API's creative tab output: the tab's item list being built.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.List;

import net.minecraft.world.item.Item;

public final class FabricCreativeModeTabOutput {
	private final List<Item> items;

	public FabricCreativeModeTabOutput(List<Item> items) {
		this.items = items;
	}

	/** Puts item right after the first entry of after, or last when the tab lacks it. */
	public void insertAfter(Item after, Item item) {
		int index = items.indexOf(after);
		items.add(index < 0 ? items.size() : index + 1, item);
	}
}
