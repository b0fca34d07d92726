// Stand-in for Minecraft's ContainerHelper: writes each filled slot's item id and count into save data.
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
	private ContainerHelper() {
	}

	/**
	 * The alsoWhenEmpty flag is ignored, and each filled slot becomes a child named by its index,
	 * while Minecraft writes an Items list whose entries carry a Slot byte.
	 */
	public static void saveAllItems(ValueOutput output, List<ItemStack> items, boolean alsoWhenEmpty) {
		for (int slot = 0; slot < items.size(); slot++) {
			ItemStack stack = items.get(slot);
			if (!stack.isEmpty()) {
				ValueOutput slotOutput = output.child(String.valueOf(slot));
				slotOutput.putString("id", stack.getItem().toString());
				slotOutput.putInt("count", stack.getCount());
			}
		}
	}

	public static void loadAllItems(ValueInput input, List<ItemStack> items) {
		for (int slot = 0; slot < items.size(); slot++) {
			int index = slot;
			input.child(String.valueOf(slot)).ifPresent(slotInput -> items.set(index, new ItemStack(
					BuiltInRegistries.ITEM.getValue(Identifier.parse(slotInput.getString("id"))),
					slotInput.getInt("count"))));
		}
	}
}
