// Stand-in for Minecraft's ValueInput: save data read from the tree a ValueOutput wrote.
package net.minecraft.world.level.storage;

import java.util.Map;
import java.util.Optional;

public class ValueInput {
	private final Map<String, Object> values;

	public ValueInput(Map<String, Object> values) {
		this.values = values;
	}

	@SuppressWarnings("unchecked")
	public Optional<ValueInput> child(String name) {
		return values.get(name) instanceof Map<?, ?> child
				? Optional.of(new ValueInput((Map<String, Object>) child))
				: Optional.empty();
	}

	public String getString(String name) {
		return (String) values.get(name);
	}

	/**
	 * Missing key throws; Minecraft returns Optional.
	 */
	public int getInt(String name) {
		return (Integer) values.get(name);
	}
}
