/*
 * Defines a custom packet payload with no fields, whose only content is its type identifier.
 */
package eu.rennerel.happyghastcontrols.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record OpenGhastInventoryPayload() implements CustomPacketPayload {
	public static final OpenGhastInventoryPayload INSTANCE = new OpenGhastInventoryPayload();

	public static final Type<OpenGhastInventoryPayload> TYPE =
			new Type<>(Identifier.fromNamespaceAndPath("happyghastcontrols", "open_ghast_inventory"));

	/**
	 * StreamCodec.unit writes nothing and decodes every packet to the shared INSTANCE, so the
	 * identifier alone tells the receiver what arrived.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, OpenGhastInventoryPayload> CODEC = StreamCodec.unit(INSTANCE);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
