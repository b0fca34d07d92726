// Stand-in for Minecraft's LocalPlayer: the client's own player, moved by its keyboard input.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	public final ClientInput input;

	public LocalPlayer(Minecraft client, String name, UUID uuid) {
		super(client.level, name, uuid, client.gui.getChat().messages, client.gui.overlay);
		input = new KeyboardInput(client.options);
	}

	/** Asks the server to open the vehicle's own inventory screen; no vehicle here has one, so the server does nothing. */
	public void sendOpenInventory() {
	}

	public void aiStep() {
		input.tick();
		setShiftKeyDown(input.keyPresses.shift());
		xxa = input.getMoveVector().x();
		zza = input.getMoveVector().y();
	}
}
