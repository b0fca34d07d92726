// Stand-in for Minecraft's chat Component: styled text with appended parts.
package net.minecraft.network.chat;

public interface Component {
	static MutableComponent literal(String text) {
		return new MutableComponent(text);
	}

	/** The plain text of this part and every appended part. */
	String getString();
}
