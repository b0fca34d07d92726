// Stand-in for Minecraft's Options: the key mappings (default keys) and the chat width.
package net.minecraft.client;

import java.util.List;

import org.lwjgl.glfw.GLFW;

/**
 * Only eight key mappings exist, and the chat width stays 1.0 with no setter, unlike Minecraft,
 * where players change both.
 */
public class Options {
	public final KeyMapping keyUp = new KeyMapping("key.forward", GLFW.GLFW_KEY_W);
	public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A);
	public final KeyMapping keyDown = new KeyMapping("key.back", GLFW.GLFW_KEY_S);
	public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D);
	public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE);
	public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT);
	public final KeyMapping keySprint = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL);
	public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E);
	final List<KeyMapping> keyMappings = List.of(keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyInventory);
	private final OptionInstance<Double> chatWidth = new OptionInstance<>(1.0);

	public OptionInstance<Double> chatWidth() {
		return chatWidth;
	}
}
