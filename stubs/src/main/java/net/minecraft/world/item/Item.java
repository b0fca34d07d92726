// Stand-in for Minecraft's Item: an id, a stack size and components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;

public class Item {
	private final ResourceKey<Item> id;
	private final Map<DataComponentType<?>, Object> components;

	public Item(Properties properties) {
		id = properties.id;
		components = Map.copyOf(properties.components);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<T> type) {
		return (T) components.get(type);
	}

	@Override
	public String toString() {
		return id.location().toString();
	}

	public static class Properties {
		private final Map<DataComponentType<?>, Object> components = new HashMap<>();
		private ResourceKey<Item> id;
		private int maxStackSize = 64;

		/**
		 * Only stored here and never made a component, while Minecraft's stacksTo sets the max
		 * stack size component.
		 */
		public Properties stacksTo(int maxStackSize) {
			this.maxStackSize = maxStackSize;
			return this;
		}

		public <T> Properties component(DataComponentType<T> type, T value) {
			components.put(type, value);
			return this;
		}

		public Properties setId(ResourceKey<Item> id) {
			this.id = id;
			return this;
		}
	}
}
