/*
 * Boots the game once in a temporary folder and checks that both mod entrypoints registered their
 * payload receivers, that the storage mixin applies to spawned ghasts, and that the mod wrote its
 * default speed.json.
 */
package eu.rennerel.happyghastcontrols;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.rennerel.happyghastcontrols.network.CommandFeedbackPayload;
import eu.rennerel.happyghastcontrols.network.OpenGhastInventoryPayload;
import eu.rennerel.happyghastcontrols.storage.HappyGhastInventoryAccess;

import example.Start;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootTest {
	@TempDir
	static Path game;

	@Test
	void startLoadsBothEntrypointsAndTheMixins() throws Exception {
		Start.boot(game);
		assertTrue(ServerPlayNetworking.RECEIVERS.containsKey(OpenGhastInventoryPayload.TYPE));
		assertTrue(ClientPlayNetworking.RECEIVERS.containsKey(CommandFeedbackPayload.TYPE));
		// Only a ghast carrying the mixin implements HappyGhastInventoryAccess, so this fails if
		// the mixins were not applied.
		assertTrue(Start.spawn(0) instanceof HappyGhastInventoryAccess);
		// The exact text, newlines and two-space indentation included: a fresh start writes
		// configVersion 1 and the default multiplier 1.25.
		assertEquals("{\n  \"configVersion\": 1,\n  \"multiplier\": 1.25\n}", Files.readString(game.resolve("config/happyghastcontrols/speed.json")));
	}
}
