// Stand-in for Minecraft's ChatComponent: the client's chat log.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
	public final List<Component> messages = new ArrayList<>();

	/** The chat's width in pixels for the chat width option (0 to 1). */
	public static int getWidth(double widthOption) {
		return (int) Math.floor(widthOption * 280.0 + 40.0);
	}

	/**
	 * Keeps every message; Minecraft's chat drops the oldest past 100.
	 */
	public void addClientSystemMessage(Component message) {
		messages.add(message);
	}
}
