// Stand-in for Minecraft's MultiPlayerGameMode: the client's side of using entities and the inventory key.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
	/** True where the ridden vehicle has an inventory screen of its own; no vehicle here has one. */
	public boolean isServerControlledInventory() {
		return false;
	}

	/**
	 * Host: the client fires UseEntityCallback, then sends the use to the server, whose player (sneaking
	 * as the client's does) uses the server's entity.
	 */
	public InteractionResult interact(Player player, Entity entity, InteractionHand hand) {
		// The server use runs whatever the callback gives; in Fabric, FAIL cancels it.
		InteractionResult result = UseEntityCallback.EVENT.invoker().interact(player, player.level(), hand, entity, new EntityHitResult(entity));
		Player serverPlayer = (Player) player.mirror;
		serverPlayer.setShiftKeyDown(player.isShiftKeyDown());
		serverPlayer.interactOn(entity.mirror, hand);
		return result;
	}
}
