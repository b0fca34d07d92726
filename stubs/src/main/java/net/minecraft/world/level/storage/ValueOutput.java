// Stand-in for Minecraft's ValueOutput: save data written into a tree of named values.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValueOutput {
	private final Map<String, Object> values;

	public ValueOutput(Map<String, Object> values) {
		this.values = values;
	}

	public ValueOutput child(String name) {
		Map<String, Object> child = new LinkedHashMap<>();
		values.put(name, child);
		return new ValueOutput(child);
	}

	public void putString(String name, String value) {
		values.put(name, value);
	}

	public void putInt(String name, int value) {
		values.put(name, value);
	}
}
