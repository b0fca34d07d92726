/*
 * Tests the client side of the mod in one shared game booted once, with Steve as the local modded
 * player. Key presses go through Start's xdotool helpers, and movement is measured on the client's
 * mirror of the ghast. The tests share the multiplier, the toggle timer and Steve's vehicle, so
 * ride resets the multiplier and tests that mount end by dismounting.
 */
package eu.rennerel.happyghastcontrols;

import static example.Start.client;
import static example.Start.last;
import static example.Start.moved;
import static example.Start.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import eu.rennerel.happyghastcontrols.client.HappyGhastControlsClient;
import eu.rennerel.happyghastcontrols.item.ModItems;
import eu.rennerel.happyghastcontrols.speed.HappyGhastSpeed;

import example.Start;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {
	@TempDir
	static Path game;
	static ServerPlayer steve;

	@BeforeAll
	static void start() throws Exception {
		Start.boot(game);
		steve = Start.join("Steve", true);
	}

	/**
	 * Each call spawns a fresh ghast at the origin and mounts Steve on it. The tick lets the
	 * client see the vehicle, and the multiplier is reset to 1.25 because other tests change it.
	 */
	static HappyGhast ride(Item body) throws Exception {
		HappyGhast ghast = Start.spawn(0);
		ghast.setItemSlot(EquipmentSlot.BODY, new ItemStack(body));
		steve.startRiding(ghast);
		client.runTick();
		HappyGhastSpeed.setMultiplier(1.25);
		return ghast;
	}

	static String typed(String command) {
		client.gui.getChat().messages.clear();
		client.sendCommand(command);
		// Answers with a frame come in several lines, so index 1 skips the top frame line; a
		// one-line answer is read at index 0.
		return client.gui.getChat().messages.get(Math.min(1, client.gui.getChat().messages.size() - 1)).getString();
	}

	@Test
	void typedCommandsAnswerOnTheClient() {
		// The order matters because the timer is shared: the rejected 90000, above the 86400
		// limit, leaves the "disabled" value set two lines earlier, which the plain "hg timer"
		// then reports.
		assertEquals("Happy Ghast Shift + forward toggle timer: infinite", typed("hg timer"));
		assertEquals("Set Happy Ghast Shift + forward toggle timer to 30 seconds", typed("happyghast timer 30"));
		assertEquals("Set Happy Ghast Shift + forward toggle timer to 1 second", typed("hg timer 1"));
		assertEquals("Set Happy Ghast Shift + forward toggle timer to disabled", typed("happyghost timer 0"));
		assertEquals("Integer must not be more than 86400, found 90000", typed("hg timer 90000"));
		assertEquals("Happy Ghast Shift + forward toggle timer: disabled", typed("hg timer"));
		assertEquals("Set Happy Ghast speed multiplier to 3.0x", typed("hg speed 3"));
		assertEquals("Happy Ghast speed multiplier: 3.0x", typed("hg speed"));
		assertEquals("Happy Ghast Controls 1.0.0", typed("hg about"));
		assertEquals("| ---------- <[ Happy Ghast Controls ]> ---------- |", client.gui.getChat().messages.get(0).getString());
		assertEquals("Author: " + ModInfo.AUTHOR, client.gui.getChat().messages.get(6).getString());
	}

	@Test
	void riddenGhastMovesTheMultiplierTimesAsFar() throws Exception {
		HappyGhast ghast = ride(Items.WHITE_HARNESS);
		HappyGhastSpeed.setMultiplier(1);
		// 10 ticks at 1x move 10 blocks, one block a tick, so 2x gives 20 and 0x gives 0.
		assertEquals(10.0, Start.forward(ghast, 10));
		HappyGhastSpeed.setMultiplier(2);
		assertEquals(20.0, Start.forward(ghast, 10));
		HappyGhastSpeed.setMultiplier(0);
		assertEquals(0.0, Start.forward(ghast, 10));
	}

	@Test
	void speedLoadKeepsOnlyAFiniteMultiplierFrom0To100() throws Exception {
		Path file = game.resolve("config/happyghastcontrols/speed.json");
		// Map.of has no set order, so the case before each fallback may have left 3.5 or 100.
		// Expecting 1.25 shows that a bad file resets the multiplier to the default rather than
		// keeping the last value; 100 itself is accepted.
		Map<String, Double> cases = Map.of("{\"multiplier\": 3.5}", 3.5, "{\"multiplier\": 100}", 100.0, "", 1.25, "{\"multiplier\":", 1.25,
				"{}", 1.25, "{\"multiplier\": 500}", 1.25, "{\"multiplier\": -1}", 1.25, "{\"multiplier\": NaN}", 1.25);
		for (Map.Entry<String, Double> entry : cases.entrySet()) {
			Files.writeString(file, entry.getKey());
			HappyGhastSpeed.load();
			assertEquals(entry.getValue(), HappyGhastSpeed.getMultiplier(), entry.getKey());
		}
	}

	@Test
	void shiftForwardTogglesAutoForwardUntilPressedAgainOrDismounted() throws Exception {
		HappyGhast ghast = ride(Items.PINK_HARNESS);
		client.sendCommand("hg timer -1");
		press("shift w");
		assertEquals("Happy Ghast toggled ON @ 1.25x speed", last(client.gui.overlay).toString());
		// No key is held, yet the toggle keeps the ghast moving: 40 ticks at 1.25 blocks a tick
		// make 50.
		assertEquals(50.0, moved(ghast, 40));
		press("shift w");
		assertEquals("Happy Ghast toggled OFF @ 1.25x speed", last(client.gui.overlay).toString());
		assertEquals(0.0, moved(ghast, 20));
		// The toggle is left on and Steve dismounts; two ticks later it is cleared and the OFF
		// overlay shown.
		press("shift w");
		steve.stopRiding();
		Start.ticks(2);
		assertFalse(HappyGhastControlsClient.isForwardToggled());
		assertEquals("Happy Ghast toggled OFF @ 1.25x speed", last(client.gui.overlay).toString());
	}

	@Test
	void timerCountsDownToOffAndZeroDisablesTheCombo() throws Exception {
		HappyGhast ghast = ride(Items.PINK_HARNESS);
		client.sendCommand("hg timer 1");
		press("shift w");
		assertEquals("Happy Ghast toggled ON - 1s left @ 1.25x speed", last(client.gui.overlay).toString());
		// Timer 1 is one second, so 20 ticks later the countdown has switched the toggle off and
		// the ghast stays still.
		Start.ticks(20);
		assertEquals("Happy Ghast toggled OFF @ 1.25x speed", last(client.gui.overlay).toString());
		assertEquals(0.0, moved(ghast, 5));
		client.sendCommand("hg timer 0");
		press("shift w");
		assertEquals("Happy Ghast toggle disabled", last(client.gui.overlay).toString());
		assertFalse(HappyGhastControlsClient.isForwardToggled());
		steve.stopRiding();
	}

	@Test
	void inventoryKeyWhileRidingACargoGhastOpensItsStorage() throws Exception {
		ride(Items.CYAN_HARNESS);
		// Riding a ghast with a vanilla harness, E opens vanilla's inventory screen and no server
		// menu.
		press("e");
		assertInstanceOf(InventoryScreen.class, client.screen);
		assertNull(steve.containerMenu);
		// The screen is cleared so the next check starts from no screen.
		client.screen = null;
		HappyGhast cargo = ride(ModItems.CYAN_CARGO_HARNESS.item());
		press("e");
		assertNull(client.screen);
		// With a cargo harness, E opens no client screen; the server opens a chest menu over the
		// same container object the ghast stores.
		assertSame(Start.storage(cargo), ((ChestMenu) steve.containerMenu).getContainer());
		steve.stopRiding();
	}
}
