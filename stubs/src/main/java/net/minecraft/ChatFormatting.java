// Stand-in for Minecraft's ChatFormatting: the chat colours the mod uses.
package net.minecraft;

/**
 * Eight of Minecraft's values in another order, so ordinals differ from the real enum's.
 */
public enum ChatFormatting {
	DARK_GRAY,
	GRAY,
	AQUA,
	GREEN,
	YELLOW,
	RED,
	GOLD,
	WHITE
}
