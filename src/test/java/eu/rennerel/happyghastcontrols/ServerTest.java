/*
 * Tests the server side of the mod in one shared game, with Steve as the local modded client and
 * Alex as a player with no client. Before each test the default permissions file is restored and
 * both chats are cleared. Tests reach players through commands, the permission checks, slots,
 * ghast interaction and saving. Drops and the speed multiplier carry over between tests, so tests
 * compare counts before and after and put back any multiplier they change.
 */
package eu.rennerel.happyghastcontrols;

import static example.Start.can;
import static example.Start.permissions;
import static example.Start.read;
import static example.Start.server;
import static example.Start.storage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.rennerel.happyghastcontrols.item.ModItems;
import eu.rennerel.happyghastcontrols.speed.HappyGhastSpeed;

import example.Start;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerTest {
	/**
	 * can's output for Steve under the default file: no speed, and storage, crafting and update
	 * notices allowed.
	 */
	static final String DEFAULTS = "Steve false/true/true/true";
	@TempDir
	static Path game;
	static Minecraft client;
	static ServerPlayer steve;
	static ServerPlayer alex;

	@BeforeAll
	static void start() throws Exception {
		client = Start.boot(game);
		steve = Start.join("Steve", true);
		alex = Start.join("Alex", false);
	}

	@BeforeEach
	void reset() throws Exception {
		// With no file the mod writes and loads its defaults.
		permissions(null);
		alex.chat.clear();
		client.gui.getChat().messages.clear();
	}

	static List<String> texts(List<Component> messages) {
		return messages.stream().map(Component::getString).toList();
	}

	/**
	 * Spawns at the origin with the given item in BODY; AIR gives a bare ghast.
	 */
	static HappyGhast ghast(Item body) {
		HappyGhast ghast = Start.spawn(0);
		ghast.setItemSlot(EquipmentSlot.BODY, new ItemStack(body));
		return ghast;
	}

	static long drops() {
		// Counts every item entity in the level, including drops left by earlier tests, so callers
		// compare before and after.
		return server.level.entities.stream().filter(ItemEntity.class::isInstance).count();
	}

	@Test
	void commandsAnswerConsoleAndVanillaClientsInChat() {
		// Cleared so the whole log can be compared as one list.
		server.log.clear();
		server.runCommand(server.createCommandSourceStack(), "hg");
		server.runCommand(server.createCommandSourceStack(), "happyghast about");
		server.runCommand(server.createCommandSourceStack(), "happyghost timer 5");
		// Bare "hg" prints a usage line and "about" prints several lines, one of them blank.
		// "timer" on the server only says it is a client-side setting.
		assertEquals(List.of("Happy Ghast Controls: /hg help, /hg about, /hg speed <multiplier>", "Happy Ghast Controls 1.0.0",
				"Studio: Sample Works", "Modrinth: Modrinth Page", "Report: Issues", "", "Author: Jordan \"Cloudwing\" Doe",
				"Happy Ghast Shift + forward toggle timer is a client-side setting."), texts(server.log));
		server.runCommand(alex.createCommandSourceStack(), "hg speed");
		// A player without the modded client gets a plain chat line with no frame.
		assertEquals(List.of("Happy Ghast speed multiplier: 1.25x"), texts(alex.chat));
	}

	@Test
	void commandsAnswerTheModdedClientWithAFramedBox() {
		// A successful command returns 1; the answer is in the client's chat only after
		// client.tick delivers the payload.
		assertEquals(1, server.runCommand(steve.createCommandSourceStack(), "happyghast speed"));
		client.tick();
		List<String> chat = texts(client.gui.getChat().messages);
		assertTrue(chat.get(0).matches("\\| -+ <\\[ Happy Ghast Controls ]> -+ \\|"));
		// The reply sits between two identical frame lines; the regex accepts any number of dashes
		// on each side.
		assertEquals(List.of(chat.get(0), "Happy Ghast speed multiplier: 1.25x", chat.get(0)), chat);
	}

	@Test
	void speedChangeNeedsThePermissionAndInputInRange() throws Exception {
		assertEquals(0, server.runCommand(alex.createCommandSourceStack(), "hg speed 3"));
		// Both lack the speed permission, so both return 0. Steve's refusal appears at index 1,
		// between the frame lines.
		assertEquals(0, server.runCommand(steve.createCommandSourceStack(), "hg speed 3"));
		client.tick();
		assertEquals(List.of("You do not have permission to change Happy Ghast speed."), texts(alex.chat));
		assertEquals("You do not have permission to change Happy Ghast speed.", client.gui.getChat().messages.get(1).getString());
		assertEquals(0, server.runCommand(server.createCommandSourceStack(), "hg speed 101"));
		// The console is not refused for permission: 101 is above the 100 limit and -2 below the
		// accepted -1, so both fail and the multiplier stays 1.25.
		assertEquals(0, server.runCommand(server.createCommandSourceStack(), "hg timer -2"));
		assertEquals(1.25, HappyGhastSpeed.getMultiplier());
		// The provider node command.speed alone lets Alex change the speed.
		alex.grantedPermissions.add(Identifier.fromNamespaceAndPath("happyghastcontrols", "command.speed"));
		assertEquals(1, server.runCommand(alex.createCommandSourceStack(), "hg speed 3"));
		assertEquals(3.0, HappyGhastSpeed.getMultiplier());
		// A change is written to speed.json right away.
		assertTrue(read("speed.json").contains("\"multiplier\": 3.0"));
		// The multiplier and Alex's grants are shared with later tests, so both are put back.
		HappyGhastSpeed.setMultiplier(1.25);
		alex.grantedPermissions.clear();
	}

	@Test
	void permissionsComeFromDefaultsUuidsNamesAndTheProvider() throws Exception {
		assertTrue(read("permissions.json").contains("\"Default\": [ \"happyghastcontrols.storage.open\", \"happyghastcontrols.cargo_harness.craft\", "
				+ "\"happyghastcontrols.update.notify\" ]"));
		assertEquals(DEFAULTS, can(steve));
		// Group, player and node names match after trimming and case folding, and "*" grants every
		// permission. Steve is in All by UUID and Alex in Admin by name, so both get everything;
		// only these two assignments count, and the not-a-uuid entry is left out.
		permissions("{\"configVersion\": 2, \"defaultGroups\": [\" default \"], \"groups\": {\"DEFAULT\": [\" HappyGhastControls.Storage.Open \"], "
				+ "\"Admin\": [\"happyghastcontrols.admin\"], \"All\": [\"*\"]}, \"players\": {\"uuids\": {\"" + steve.getUUID()
				+ "\": [\"all\"], \"not-a-uuid\": [\"Admin\"]}, \"names\": {\" ALEX \": [\" Admin \"]}}}");
		assertEquals("Steve true/true/true/true", can(steve));
		assertEquals("Alex true/true/true/true", can(alex));
		assertEquals(2, HappyGhastControls.ADMIN_PERMISSIONS.playerGroupAssignmentCount());
		ServerPlayer cleo = Start.join("Cleo", false);
		// Cleo only gets the default group, which holds storage.open alone.
		assertEquals("Cleo false/true/false/false", can(cleo));
		// The provider node happyghastcontrols.admin grants all four checks.
		cleo.grantedPermissions.add(Identifier.fromNamespaceAndPath("happyghastcontrols", "admin"));
		assertEquals("Cleo true/true/true/true", can(cleo));
	}

	@Test
	void versionOnePermissionFilesGetUpdateNotifyOnceOnTheirDefaultGroup() throws Exception {
		// No configVersion means version 1. The mod adds update.notify to the group listed in
		// defaultGroups, matched despite the padding and case, keeps that group's spelling and
		// writes configVersion 2.
		permissions("{\"defaultGroups\": [\"Members\"], \"groups\": {\" MEMBERS\": [\"happyghastcontrols.storage.open\"]}}");
		assertEquals("{ \"configVersion\": 2, \"defaultGroups\": [ \"Members\" ], \"groups\": { \" MEMBERS\": "
				+ "[ \"happyghastcontrols.storage.open\", \"happyghastcontrols.update.notify\" ] } }", read("permissions.json"));
		assertEquals("Steve false/true/false/true", can(steve));
		// The default group already holds update.notify under another spelling, so it is not added
		// a second time.
		permissions("{\"groups\": {\"Default\": [\" HappyGhastControls.Update.Notify\"]}}");
		assertTrue(read("permissions.json").contains("[ \" HappyGhastControls.Update.Notify\" ]"));
	}

	@Test
	void brokenPermissionFilesFallBackToTheDefaults() throws Exception {
		// A readable file is used as written: with no permission in it Steve gets none, unlike a
		// broken file.
		permissions("{\"configVersion\": 2, \"groups\": {\"Default\": []}}");
		assertEquals("Steve false/false/false/false", can(steve));
		// A truncated file, and one where "Default" and "default " clash once trimmed and
		// case-folded, both fall back to the defaults.
		permissions("{\"configVersion\": 2, \"groups\": [");
		assertEquals(DEFAULTS, can(steve));
		permissions("{\"configVersion\": 2, \"defaultGroups\": [\"Default\"], \"groups\": {\"Default\": [], \"default \": []}}");
		assertEquals(DEFAULTS, can(steve));
	}

	@Test
	void cargoHarnessesFollowTheirHarnessInTheTabAndEquipByUse() throws Exception {
		List<Item> tab = CreativeModeTab.buildContents(ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("tools_and_utilities")));
		assertEquals(32, tab.size());
		// Every cargo harness sits directly after its vanilla harness in the tab.
		ModItems.CARGO_HARNESSES.forEach(harness -> assertSame(harness.item(), tab.get(tab.indexOf(harness.vanillaHarness()) + 1)));
		HappyGhast ghast = ghast(Items.AIR);
		Start.hold(steve, ModItems.WHITE_CARGO_HARNESS.item());
		// Used on a bare ghast, the held cargo harness is equipped and the hand is left empty.
		Start.use(ghast, false);
		assertSame(ModItems.WHITE_CARGO_HARNESS.item(), ghast.getItemBySlot(EquipmentSlot.BODY).getItem());
		assertTrue(steve.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
		Start.hold(steve, ModItems.RED_CARGO_HARNESS.item());
		// A second harness does not replace the first: Steve mounts instead and keeps the red one.
		Start.use(ghast, false);
		assertSame(ModItems.RED_CARGO_HARNESS.item(), steve.getItemInHand(InteractionHand.MAIN_HAND).getItem());
		assertSame(ModItems.WHITE_CARGO_HARNESS.item(), ghast.getItemBySlot(EquipmentSlot.BODY).getItem());
		assertSame(ghast, steve.getVehicle());
		steve.stopRiding();
	}

	@Test
	void craftingACargoHarnessNeedsThePermission() throws Exception {
		permissions(Start.ALEX_ADMIN);
		SimpleContainer result = new SimpleContainer(1);
		result.setItem(0, new ItemStack(ModItems.BROWN_CARGO_HARNESS.item()));
		// Steve is not in Admin and Default is empty, so each attempt is refused and each one adds
		// its own chat line.
		assertFalse(new ResultSlot(result, 0).mayPickup(steve));
		assertFalse(new ResultSlot(result, 0).mayPickup(steve));
		assertEquals(List.of("You do not have permission to craft Cargo Harnesses.", "You do not have permission to craft Cargo Harnesses."),
				texts(client.gui.getChat().messages));
		// Only the crafting result slot is checked; a plain Slot lets Steve take the same item.
		assertTrue(new Slot(result, 0).mayPickup(steve));
		assertTrue(new ResultSlot(result, 0).mayPickup(alex));
		// Alex is allowed as an admin, and the client-side player is not refused.
		assertTrue(new ResultSlot(result, 0).mayPickup(client.player));
		result.setItem(0, new ItemStack(Items.BROWN_HARNESS));
		// A vanilla harness in the result slot needs no permission.
		assertTrue(new ResultSlot(result, 0).mayPickup(steve));
	}

	@Test
	void sneakUseOpensTheStorageAfterEachCheck() throws Exception {
		HappyGhast ghast = ghast(ModItems.LIME_CARGO_HARNESS.item());
		alex.setShiftKeyDown(true);
		// "Nobody" replaces Alex, so Alex is not an admin and the empty Default group gives him no
		// storage.open.
		permissions(Start.ALEX_ADMIN.replace("Alex", "Nobody"));
		alex.interactOn(ghast, InteractionHand.MAIN_HAND);
		permissions(null);
		alex.interactOn(ghast(Items.LIME_HARNESS), InteractionHand.MAIN_HAND);
		alex.setPos(new Vec3(10, 0, 0));
		// The three uses fail on permission, then on a vanilla harness, then on distance, since
		// Alex stands 10 blocks from the ghast at the origin; each failure adds one chat line.
		alex.interactOn(ghast, InteractionHand.MAIN_HAND);
		assertEquals(List.of("You do not have permission to open Happy Ghast storage.", "Equip a Cargo Harness to access Happy Ghast storage.",
				"You are too far away from that Happy Ghast."), texts(alex.chat));
		alex.setShiftKeyDown(false);
		// A use without sneaking mounts the ghast, and a sneaking off-hand use opens nothing.
		alex.interactOn(ghast, InteractionHand.MAIN_HAND);
		alex.setShiftKeyDown(true);
		alex.interactOn(ghast, InteractionHand.OFF_HAND);
		assertNull(alex.containerMenu);
		assertSame(ghast, alex.getVehicle());
		// Sneaking with the main hand while riding opens the ghast's 54-slot storage, the same
		// container object the ghast holds.
		alex.interactOn(ghast, InteractionHand.MAIN_HAND);
		assertEquals("Happy Ghast Storage", alex.menuTitle.getString());
		assertSame(storage(ghast), ((ChestMenu) alex.containerMenu).getContainer());
		assertEquals(54, alex.containerMenu.slots.size());
		// Through the client, the server opens the storage for Steve while the client's own player
		// gets no menu.
		Start.use(ghast, true);
		assertSame(storage(ghast), ((ChestMenu) steve.containerMenu).getContainer());
		assertNull(client.player.containerMenu);
	}

	@Test
	void storageIsSavedAndLoadedWithTheGhast() {
		HappyGhast ghast = ghast(ModItems.RED_CARGO_HARNESS.item());
		storage(ghast).setItem(0, new ItemStack(Items.RED_HARNESS));
		storage(ghast).setItem(53, new ItemStack(ModItems.RED_CARGO_HARNESS.item()));
		Map<String, Object> saved = new HashMap<>();
		// Slots 0 and 53, the first and last, are written into the map and read back into a ghast
		// that is not in the level.
		ghast.saveWithoutId(new ValueOutput(saved));
		HappyGhast loaded = EntityType.HAPPY_GHAST.create(server.level);
		loaded.load(new ValueInput(saved));
		assertEquals("1 minecraft:red_harness", storage(loaded).getItem(0).toString());
		assertEquals("1 happyghastcontrols:red_cargo_harness", storage(loaded).getItem(53).toString());
		long before = drops();
		// Adding the loaded ghast, still wearing its cargo harness, and ticking must not spill its
		// storage.
		server.level.addFreshEntity(loaded);
		Start.ticks(1);
		assertEquals(before, drops());
	}

	@Test
	void takingTheCargoHarnessOffSpillsTheStorageOnce() {
		HappyGhast ghast = ghast(ModItems.PINK_CARGO_HARNESS.item());
		// One tick first lets the ghast be seen wearing its cargo harness before the storage is
		// filled and the harness swapped.
		Start.ticks(1);
		storage(ghast).setItem(4, new ItemStack(Items.RED_HARNESS));
		ghast.setItemSlot(EquipmentSlot.BODY, new ItemStack(Items.PINK_HARNESS));
		long before = drops();
		// Several ticks after the swap still give exactly one new drop, the single stack, and the
		// slot is left empty.
		Start.ticks(3);
		assertEquals(before + 1, drops());
		assertTrue(storage(ghast).getItem(4).isEmpty());
	}
}
