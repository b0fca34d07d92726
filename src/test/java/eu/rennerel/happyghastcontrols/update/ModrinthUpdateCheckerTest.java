package eu.rennerel.happyghastcontrols.update;

import static example.Start.join;
import static example.Start.permissions;
import static example.Start.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Start;

import java.nio.file.Path;
import java.util.List;

import modrinth.ModrinthStandIn;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModrinthUpdateCheckerTest {
	@TempDir
	static Path game;

	@Test
	void joinNoticeOnlyForPermittedPlayersAndNewerVersions() throws Exception {
		try (ModrinthStandIn newer = Start.modrinth(game, "1.1.0")) {
			Start.boot(game);
			// Only Steve is put in Notified, the group that holds the notify permission; the
			// Default group grants nothing.
			permissions("{\"configVersion\": 2, \"defaultGroups\": [\"Default\"], \"groups\": {\"Default\": [], "
					+ "\"Notified\": [\"happyghastcontrols.update.notify\"]}, \"players\": {\"names\": {\"Steve\": [\"Notified\"]}}}");
			ServerPlayer steve = join("Steve", true);
			ServerPlayer alex = join("Alex", false);
			tickUntil(() -> !steve.chat.isEmpty());
			// The extra ticks let a notice to Alex that comes after Steve's arrive before the
			// empty check below.
			Start.ticks(5);
			assertEquals("Happy Ghast Controls update available: 1.0.0 -> 1.1.0 Modrinth Page", steve.chat.get(0).getString());
			assertEquals(List.of(), alex.chat);
		}
		try (ModrinthStandIn current = Start.modrinth(game.resolve("current"), "1.0.0")) {
			ServerPlayer cleo = join("Cleo", false);
			// Cleo gets the permission directly, not from the permissions file.
			cleo.grantedPermissions.add(Identifier.fromNamespaceAndPath("happyghastcontrols", "update.notify"));
			new ModrinthUpdateChecker().notifyIfUpdateAvailable(cleo, Start.server);
			tickUntil(() -> !cleo.chat.isEmpty());
			assertEquals(List.of(), cleo.chat);
		}
	}

	@Test
	void versionsCompareAsNumbersPartByPart() {
		// As numbers 10 beats 9, although "10" sorts before "9" as text.
		assertTrue(ModrinthUpdateChecker.isNewer("1.10.0", "1.9.2"));
		assertTrue(ModrinthUpdateChecker.isNewer("2.0.0-beta", "1.9"));
		// A shorter version that matches on its shared parts does not count as newer.
		assertFalse(ModrinthUpdateChecker.isNewer("1.0", "1.0.0"));
		assertFalse(ModrinthUpdateChecker.isNewer("1.0.0", "1.0.1"));
	}
}
