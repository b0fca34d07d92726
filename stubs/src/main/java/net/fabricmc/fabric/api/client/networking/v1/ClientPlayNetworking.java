// Stand-in for Fabric API's ClientPlayNetworking, in one process with the integrated server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
	public static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ClientPlayNetworking() {
	}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
			CustomPacketPayload.Type<T> type,
			PlayPayloadHandler<T> handler
	) {
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	/** True only where the server registered a receiver for the type. */
	public static boolean canSend(CustomPacketPayload.Type<?> type) {
		return ServerPlayNetworking.RECEIVERS.containsKey(type);
	}

	public static void send(CustomPacketPayload payload) {
		ServerPlayer player = (ServerPlayer) Minecraft.getInstance().player.mirror;
		// The server receiver runs at once, inside this call and on this thread, after a codec
		// round trip; Fabric sends a packet that the server handles later.
		ServerPlayNetworking.receive(player, PayloadTypeRegistry.serverboundPlay().transfer(payload));
	}

	/** Host: a payload that arrived from the server. */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(Minecraft client, T payload) {
		((PlayPayloadHandler<T>) RECEIVERS.get(payload.type())).receive(payload, new Context(client));
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(Minecraft client) {
	}
}
