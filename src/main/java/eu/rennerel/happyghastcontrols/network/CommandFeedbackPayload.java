/*
 * Carries a feedback kind and a string value as a custom packet payload, encoded as the enum
 * followed by a UTF string of at most 128 characters; write and read must keep that same field
 * order.
 */
package eu.rennerel.happyghastcontrols.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record CommandFeedbackPayload(Kind kind, String value) implements CustomPacketPayload {
	public static final Type<CommandFeedbackPayload> TYPE =
			new Type<>(Identifier.fromNamespaceAndPath("happyghastcontrols", "command_feedback"));

	public static final StreamCodec<RegistryFriendlyByteBuf, CommandFeedbackPayload> CODEC = StreamCodec.of(
			(buffer, payload) -> write(buffer, payload),
			buffer -> read(buffer)
	);

	private static CommandFeedbackPayload read(RegistryFriendlyByteBuf buffer) {
		return new CommandFeedbackPayload(buffer.readEnum(Kind.class), buffer.readUtf(128));
	}

	private static void write(RegistryFriendlyByteBuf buffer, CommandFeedbackPayload payload) {
		buffer.writeEnum(payload.kind());
		buffer.writeUtf(payload.value(), 128);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	/**
	 * Sent through writeEnum and readEnum, so the order of these constants is part of the wire
	 * format, and reordering or inserting them changes what the receiving side decodes.
	 */
	public enum Kind {
		HELP,
		ABOUT,
		SPEED,
		SPEED_SET,
		SPEED_DENIED,
		TIMER_SERVER_NOTICE
	}
}
