// Stand-in for Minecraft's KeyMapping: a key's held state and its presses not yet handled.
package net.minecraft.client;

public class KeyMapping {
	final int key;
	private boolean down;
	private int clickCount;

	/**
	 * The name is ignored here; Minecraft keeps it to save and show the binding.
	 */
	public KeyMapping(String name, int key) {
		this.key = key;
	}

	public boolean isDown() {
		return down;
	}

	public boolean consumeClick() {
		if (clickCount == 0) {
			return false;
		}
		clickCount--;
		return true;
	}

	void setDown(boolean down) {
		if (down && !this.down) {
			clickCount++;
		}
		this.down = down;
	}
}
