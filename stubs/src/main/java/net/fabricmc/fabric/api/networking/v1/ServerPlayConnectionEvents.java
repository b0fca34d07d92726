// Stand-in for Fabric API's play connection events on the server.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
	/**
	 * Fabric's INIT and DISCONNECT connection events have no counterpart in this stub.
	 */
	public static final Event<Join> JOIN = new Event<>(listeners -> (handler, sender, server) ->
			listeners.forEach(listener -> listener.onPlayReady(handler, sender, server)));

	private ServerPlayConnectionEvents() {
	}

	public interface Join {
		void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server);
	}
}
