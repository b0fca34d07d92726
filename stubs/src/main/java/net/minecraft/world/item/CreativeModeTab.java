// Stand-in for Minecraft's CreativeModeTab: builds a tab's contents as the game does when it shows the tab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTab {
	private CreativeModeTab() {
	}

	/** Host: the vanilla entries (Tools & Utilities starts from the harnesses), then each mod's additions. */
	public static List<Item> buildContents(ResourceKey<CreativeModeTab> tab) {
		List<Item> items = new ArrayList<>(tab.location().path().equals("tools_and_utilities") ? Items.HARNESSES : List.of());
		CreativeModeTabEvents.modifyOutputEvent(tab).invoker().modifyOutput(new FabricCreativeModeTabOutput(items));
		return items;
	}
}
