// Stand-in for Minecraft's chat Style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {
	public static final Style EMPTY = new Style(null, false, null, null);

	public Style withColor(ChatFormatting color) {
		return new Style(color, underlined, clickEvent, hoverEvent);
	}

	public Style withUnderlined(Boolean underlined) {
		// Null throws here; Minecraft takes null as unset.
		return new Style(color, underlined, clickEvent, hoverEvent);
	}

	public Style withClickEvent(ClickEvent clickEvent) {
		return new Style(color, underlined, clickEvent, hoverEvent);
	}

	public Style withHoverEvent(HoverEvent hoverEvent) {
		return new Style(color, underlined, clickEvent, hoverEvent);
	}
}
