/*
 * Named chat colours for each role a message part can play, such as title, label, value, error or
 * link, so every message styles the same role the same way.
 */
package eu.rennerel.happyghastcontrols;

import net.minecraft.ChatFormatting;

public final class ChatPalette {
	public static final ChatFormatting TITLE = ChatFormatting.GOLD;
	public static final ChatFormatting LABEL = ChatFormatting.GRAY;
	public static final ChatFormatting VALUE = ChatFormatting.AQUA;
	public static final ChatFormatting SUCCESS = ChatFormatting.GREEN;
	public static final ChatFormatting WARNING = ChatFormatting.YELLOW;
	public static final ChatFormatting ERROR = ChatFormatting.RED;
	/**
	 * LINK reuses GREEN like SUCCESS, and ACCENT reuses AQUA like VALUE, so recolouring one of
	 * these constants leaves its twin unchanged.
	 */
	public static final ChatFormatting LINK = ChatFormatting.GREEN;
	public static final ChatFormatting TEXT = ChatFormatting.WHITE;
	public static final ChatFormatting FRAME = ChatFormatting.DARK_GRAY;
	public static final ChatFormatting ACCENT = ChatFormatting.AQUA;

	private ChatPalette() {
	}
}
