// Stand-in for Minecraft's packet byte buffer: written by one side, read back by the other.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Ordinals and string lengths are written as fixed four-byte ints, unlike Minecraft, which writes
 * VarInts.
 */
public class RegistryFriendlyByteBuf {
	private final ByteBuffer buffer = ByteBuffer.allocate(1 << 16);
	private int readerIndex;

	public void writeEnum(Enum<?> value) {
		buffer.putInt(value.ordinal());
	}

	public <T extends Enum<T>> T readEnum(Class<T> type) {
		int ordinal = buffer.getInt(readerIndex);
		readerIndex += Integer.BYTES;
		return type.getEnumConstants()[ordinal];
	}

	public void writeUtf(String value, int maxLength) {
		if (value.length() > maxLength) {
			throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		buffer.putInt(bytes.length).put(bytes);
	}

	public String readUtf(int maxLength) {
		int length = buffer.getInt(readerIndex);
		String value = new String(buffer.array(), readerIndex + Integer.BYTES, length, StandardCharsets.UTF_8);
		readerIndex += Integer.BYTES + length;
		if (value.length() > maxLength) {
			throw new IllegalStateException("The received string is longer than " + maxLength + " characters");
		}
		return value;
	}
}
