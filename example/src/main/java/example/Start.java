// The start: does the host's part (game, integrated server, players, keys) once through the mod's
// jobs and prints what each step did. Run it under Xvfb with the mixin agent (see README); the
// tests start the game through its public helpers.
package example;

import eu.rennerel.happyghastcontrols.HappyGhastControls;
import eu.rennerel.happyghastcontrols.client.HappyGhastControlsClient;
import eu.rennerel.happyghastcontrols.item.ModItems;
import eu.rennerel.happyghastcontrols.speed.HappyGhastSpeed;
import eu.rennerel.happyghastcontrols.storage.HappyGhastInventoryAccess;
import eu.rennerel.happyghastcontrols.update.ModrinthUpdateChecker;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import modrinth.ModrinthStandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Runs one whole game session through the mod and prints each step as "label: value" on standard
 * output. It boots the game in a folder, joins players, rewrites the mod's config files and ticks
 * the client. It presses real keys through xdotool. main either plays the full tour or, when given
 * a speed.json text, restarts with that file and only prints the loaded multiplier. The static
 * client, server and config set by boot are shared by every helper and by the tests, so boot must
 * run before join, spawn, permissions or read.
 */
public final class Start {
	/**
	 * A version 2 permissions file in which the Default group holds nothing and only the player
	 * named Alex is in Admin, which holds happyghastcontrols.admin. The tour splices a uuids map
	 * into it by replacing its "players": { prefix, so that text must stay exactly as written.
	 */
	public static final String ALEX_ADMIN = "{\"configVersion\": 2, \"defaultGroups\": [\"Default\"], \"groups\": {\"Default\": [], "
			+ "\"Admin\": [\"happyghastcontrols.admin\"]}, \"players\": {\"names\": {\"Alex\": [\"Admin\"]}}}";
	public static Minecraft client;
	public static MinecraftServer server;
	/**
	 * Set by boot; read and permissions resolve against it, so calling them before boot throws a
	 * NullPointerException.
	 */
	private static Path config;

	/** No argument: the tour; a speed.json text: a restart with it, Modrinth publishing the running version. */
	public static void main(String[] args) throws Exception {
		// Child processes started at the end of the tour pass an argument, so they run in their
		// own "restart" folder and leave the tour's "game" folder alone.
		Path game = Path.of(args.length > 0 ? "restart" : "game").toAbsolutePath();
		// Removing both files first means the tour's first show prints the files the mod writes
		// for itself on a fresh start.
		for (String file : List.of("speed.json", "permissions.json")) {
			Files.deleteIfExists(game.resolve("config/happyghastcontrols").resolve(file));
		}
		// The restart's speed.json is written before boot so the mod reads it while starting.
		if (args.length > 0) {
			Files.writeString(Files.createDirectories(game.resolve("config/happyghastcontrols")).resolve("speed.json"), args[0]);
		}
		// The tour publishes 1.1.0 so that players with update.notify get a notice; the restart
		// publishes 1.0.0, which isNewer compares part by part as equal to the running version, so
		// no notice should follow.
		String published = args.length > 0 ? "1.0.0" : "1.1.0";
		try (ModrinthStandIn modrinth = modrinth(game, published)) {
			boot(game);
			ServerPlayer steve = join("Steve", true);
			if (args.length > 0) {
				// The update check answers asynchronously and its chat line is queued with
				// server.execute, so the server needs ticks before Steve's chat can hold it.
				ticks(40);
				show("restarted with speed.json " + args[0] + ": multiplier; Modrinth publishes " + published + ", Steve's chat",
						HappyGhastSpeed.getMultiplier() + "; " + steve.chat);
			} else {
				tour(steve);
			}
		}
		System.exit(0);
	}

	/** Starts the Modrinth stand-in publishing the version (null: none) and points the mod at it. */
	public static ModrinthStandIn modrinth(Path game, String published) throws Exception {
		Path versions = Files.createDirectories(game).resolve("modrinth.json");
		// With published null the list is empty, so newestVersion returns an empty Optional and no
		// player is told of an update.
		Files.writeString(versions, "{\"happy-ghast-controls\": [" + (published == null ? "" : "{\"version_number\": \"" + published + "\"}") + "]}");
		ModrinthStandIn modrinth = new ModrinthStandIn(versions);
		// The checker reads API_PROPERTY only when it builds its first request, which happens on
		// the first permitted join, so this has to be set before boot and join.
		System.setProperty(ModrinthUpdateChecker.API_PROPERTY, modrinth.apiUrl());
		return modrinth;
	}

	/** Starts the game in the folder, which loads the mod; Modrinth is the stand-in, publishing nothing unless set up. */
	public static Minecraft boot(Path game) throws Exception {
		// Tests call boot directly, so without this the checker would ask the default Modrinth
		// API; an empty version list keeps joins quiet.
		if (System.getProperty(ModrinthUpdateChecker.API_PROPERTY) == null) {
			modrinth(game, null);
		}
		config = game.resolve("config/happyghastcontrols");
		client = Minecraft.start(game);
		server = client.server;
		return client;
	}

	private static void tour(ServerPlayer steve) throws Exception {
		// main deleted both files, so this shows what the mod writes on its own.
		show("written: speed.json, permissions.json", read("speed.json") + ", " + read("permissions.json"));
		ServerPlayer alex = join("Alex", false);
		// Notices arrive later through the async check, so this waits, for at most 400 ticks,
		// until both players have a chat line.
		tickUntil(() -> !steve.chat.isEmpty() && !alex.chat.isEmpty());
		show("update notice: Steve, Alex", steve.chat + ", " + alex.chat);
		// A file with no configVersion, a padded upper-case player name and a lower-case group
		// name; the mod rewrites it, and the next line prints the result.
		permissions("{\"groups\": {\"Default\": [], \"Admin\": [\"happyghastcontrols.admin\"]}, \"players\": {\"names\": {\" ALEX \": [\"admin\"]}}}");
		show("version 1 file migrated", read("permissions.json"));
		// Adds a uuids map holding an unparseable key and Steve's UUID in Admin. ServerTest
		// expects the bad key to be left out of the assignment count.
		permissions(ALEX_ADMIN.replace("\"players\": {", "\"players\": {\"uuids\": {\"not-a-uuid\": [], \"" + steve.getUUID() + "\": [\"Admin\"]}, "));
		// Under ALEX_ADMIN the Default group is empty, so Cleo lacks update.notify and 20 ticks
		// later her chat should still be empty.
		ServerPlayer cleo = join("Cleo", false);
		ticks(20);
		show("Cleo joins without update.notify: her chat", cleo.chat);
		// A node granted directly to the player, outside permissions.json; ServerTest expects it
		// to give the speed permission alone.
		cleo.grantedPermissions.add(Identifier.fromNamespaceAndPath("happyghastcontrols", "command.speed"));
		show("speed/open/craft/notify: Admin by UUID, by name; Cleo granted command.speed", can(steve) + ", " + can(alex) + ", " + can(cleo));
		// A truncated file, and one whose group names become the same after trimming and case
		// folding; ServerTest expects both to fall back to the default permissions.
		for (String broken : List.of("{\"groups\": [", "{\"groups\": {\"Admin\": [], \" admin\": []}}")) {
			permissions(broken);
			show(broken + " gives the defaults", can(steve));
		}

		// ServerTest expects 32 items, with each cargo harness placed right after the vanilla
		// harness of the same colour.
		List<Item> tab = CreativeModeTab.buildContents(ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("tools_and_utilities")));
		show("\nTools & Utilities", tab.subList(0, 4) + " ... (" + tab.size() + " items)");
		// The two ghasts stand 20 blocks apart on the x axis, at 0 and 20.
		HappyGhast cargoGhast = spawn(0);
		HappyGhast plainGhast = spawn(20);
		hold(steve, ModItems.WHITE_CARGO_HARNESS.item());
		// Used on a ghast with an empty BODY slot, the cargo harness is equipped and leaves
		// Steve's hand.
		use(cargoGhast, false);
		show("Steve uses a white cargo harness on a ghast: its BODY", cargoGhast.getItemBySlot(EquipmentSlot.BODY));
		hold(steve, ModItems.RED_CARGO_HARNESS.item());
		// The ghast already wears a harness, so this one is not swapped in; Steve mounts instead
		// and keeps the red harness in his hand.
		use(cargoGhast, false);
		show("then a red one: his hand; riding", steve.getItemInHand(InteractionHand.MAIN_HAND) + "; " + (steve.getVehicle() == cargoGhast));
		// Dismounting first makes the next use start from the ground.
		steve.stopRiding();
		hold(steve, Items.AIR);
		use(cargoGhast, false);
		show("an empty hand: riding", steve.getVehicle() == cargoGhast);
		steve.stopRiding();
		// The plain ghast gets a vanilla harness for Alex's sneak-use test and for the inventory
		// key test while riding.
		plainGhast.setItemSlot(EquipmentSlot.BODY, new ItemStack(Items.BLUE_HARNESS));

		permissions(ALEX_ADMIN);
		Container grid = new SimpleContainer(1);
		grid.setItem(0, new ItemStack(ModItems.BLUE_CARGO_HARNESS.item()));
		// Under ALEX_ADMIN only Alex may take a crafted cargo harness; Steve is refused and gets a
		// chat line, which last shows.
		show("\nDefault group empty: Steve, Alex (Admin) take a crafted cargo harness", new ResultSlot(grid, 0).mayPickup(steve) + " "
				+ last(steve.chat) + ", " + new ResultSlot(grid, 0).mayPickup(alex));
		grid.setItem(0, new ItemStack(Items.BLUE_HARNESS));
		show("Steve takes a vanilla harness", new ResultSlot(grid, 0).mayPickup(steve));
		// Under ALEX_ADMIN, Steve lacks storage.open, so the sneak use ends in a refusal line in
		// his chat.
		use(cargoGhast, true);
		show("Steve sneak-uses the cargo ghast", last(steve.chat));
		// Deleting the file makes the mod load and write its defaults, which give storage.open to
		// the Default group.
		permissions(null);
		use(cargoGhast, true);
		// ServerTest expects the title "Happy Ghast Storage" and 54 slots.
		show("with the default permissions", steve.menuTitle.getString() + ", " + steve.containerMenu.slots.size() + " slots");
		Container storage = storage(cargoGhast);
		storage.setItem(0, new ItemStack(Items.RED_HARNESS));
		// Slots 0 and 53 are the first and last of the 54, so the later save and load checks both
		// ends.
		storage.setItem(53, new ItemStack(Items.LIME_HARNESS));
		alex.setShiftKeyDown(true);
		// The plain ghast wears a vanilla harness, so Alex is told to equip a Cargo Harness; the
		// next use, from x = 10 against the ghast at 0, should end with the too-far-away line.
		alex.interactOn(plainGhast, InteractionHand.MAIN_HAND);
		alex.setPos(new Vec3(10, 0, 0));
		alex.interactOn(cargoGhast, InteractionHand.MAIN_HAND);
		show("Alex sneak-uses a ghast with a vanilla harness, then the cargo ghast 10 blocks away", alex.chat.subList(alex.chat.size() - 2, alex.chat.size()));
		Map<String, Object> saved = new HashMap<>();
		// The new ghast is only created, not added to the level, so loading cannot spill or drop
		// anything here.
		cargoGhast.saveWithoutId(new ValueOutput(saved));
		HappyGhast loaded = EntityType.HAPPY_GHAST.create(server.level);
		loaded.load(new ValueInput(saved));
		Container loadedStorage = storage(loaded);
		show("saved, loaded into a new ghast: slots 0, 53", saved + " -> " + loadedStorage.getItem(0) + ", " + loadedStorage.getItem(53));

		System.out.println("\nServer commands: console | Alex (vanilla client) | Steve (modded client): result, chat");
		// Each alias with eight inputs is run as the console, as Alex (no client) and as Steve
		// (the local modded client). The two range checks, speed 101 and timer -2, should fail and
		// leave the multiplier unchanged.
		for (String name : List.of("hg", "happyghast", "happyghost")) {
			for (String command : List.of("", " help", " about", " speed", " timer 30", " speed 2", " speed 101", " timer -2")) {
				server.runCommand(server.createCommandSourceStack(), name + command);
				// Both chats are cleared before each run so every printed line holds only that
				// command's answer.
				alex.chat.clear();
				client.gui.getChat().messages.clear();
				server.runCommand(alex.createCommandSourceStack(), name + command);
				int result = server.runCommand(steve.createCommandSourceStack(), name + command);
				// Steve's answer reaches the modded client as a payload, which lands in its chat
				// only after a client tick.
				client.tick();
				show("/" + name + command, last(server.log) + " | " + alex.chat + " | " + result + ", " + client.gui.getChat().messages);
			}
		}
		show("speed.json", read("speed.json"));

		for (String command : List.of("hg timer", "happyghast timer 30", "hg timer 1", "happyghost timer 0", "hg speed 3", "hg speed", "hg about", "hg timer 90000")) {
			client.gui.getChat().messages.clear();
			client.sendCommand(command);
			// Index 1 picks the line after the top frame line when the answer is framed, and the
			// sole line otherwise; an empty chat would make the index -1 and throw.
			show("typed /" + command, client.gui.getChat().messages.get(Math.min(1, client.gui.getChat().messages.size() - 1)));
		}

		// A plain use mounts Steve on the cargo ghast, which he still rides for the key steps
		// below.
		use(cargoGhast, false);
		for (String speed : List.of("1", "2", "0", "1")) {
			client.sendCommand("hg speed " + speed);
			show("riding, W held 20 ticks at /hg speed " + speed + ": the ghast moved", forward(cargoGhast, 20));
		}
		// -1 sets the toggle timer to infinite, so the toggle stays on until Shift + W is pressed
		// again.
		client.sendCommand("hg timer -1");
		press("shift w");
		show("Shift + W pressed and released: overlay; moved in 40 ticks", last(client.gui.overlay) + "; " + moved(cargoGhast, 40));
		press("shift w");
		show("again: overlay; moved in 20 ticks", last(client.gui.overlay) + "; " + moved(cargoGhast, 20));
		client.sendCommand("hg timer 2");
		press("shift w");
		ticks(40);
		// With timer 2 the toggle should count down to OFF within 40 ticks, 2 seconds at 20 ticks
		// a second, so the last two overlays show ON and then OFF.
		show("/hg timer 2, toggled on: overlays after 40 ticks", client.gui.overlay.subList(client.gui.overlay.size() - 2, client.gui.overlay.size()));
		client.sendCommand("hg timer 0");
		press("shift w");
		// Timer 0 disables the combo: the overlay reports it and nothing is toggled.
		show("/hg timer 0, Shift + W: overlay; toggled", last(client.gui.overlay) + "; " + HappyGhastControlsClient.isForwardToggled());
		// Clearing the menu first shows whether E made the server open one. Steve still rides the
		// cargo ghast, so ClientTest expects the ghast's storage on the server and no screen on
		// the client.
		steve.containerMenu = null;
		press("e");
		show("E: Steve's menu on the server; client screen", steve.menuTitle.getString() + " " + (steve.containerMenu != null) + "; " + client.screen);
		steve.startRiding(plainGhast);
		// The tick lets the client see the new vehicle before E is pressed, so vanilla's inventory
		// screen opens instead.
		client.runTick();
		press("e");
		show("E riding a ghast with a vanilla harness: client screen", client.screen.title.getString());

		cargoGhast.setItemSlot(EquipmentSlot.BODY, new ItemStack(Items.WHITE_HARNESS));
		// The spill happens during ticks, and storage still refers to the cargo ghast's container,
		// so slot 0 should now be empty and the dropped items should be listed.
		ticks(2);
		show("cargo harness swapped for a vanilla one: drops; storage slot 0", server.level.entities.stream().filter(ItemEntity.class::isInstance)
				.map(entity -> ((ItemEntity) entity).getItem()).toList() + "; " + storage.getItem(0));

		for (String speedJson : List.of("{\"configVersion\": 1, \"multiplier\": 3.5}", "{\"multiplier\": 500}")) {
			// Relaunches this class in a new JVM with the same JVM arguments and class path, so it
			// runs with the same agent, and waits for it. The first file is in range and should be
			// kept; 500 is over 100, so ClientTest expects the default 1.25 instead.
			List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
			command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
			command.addAll(List.of("-cp", System.getProperty("java.class.path"), Start.class.getName(), speedJson));
			new ProcessBuilder(command).inheritIO().start().waitFor();
		}
	}

	public static ServerPlayer join(String name, boolean localClient) {
		// A name-based UUID gives each name the same UUID on every run; only a player joined with
		// the local client is driven by this client, and the others get no client.
		return server.joinPlayer(name, UUID.nameUUIDFromBytes(name.getBytes()), localClient ? client : null);
	}

	public static String can(ServerPlayer player) {
		// The four checks come in a fixed order, speed/open/craft/notify, which is the order
		// ServerTest's expected strings use, such as "Steve false/true/true/true".
		var permissions = HappyGhastControls.ADMIN_PERMISSIONS;
		return player.getScoreboardName() + " " + permissions.canSetSpeed(player) + "/" + permissions.canOpenStorage(player) + "/"
				+ permissions.canCraftCargoHarness(player) + "/" + permissions.canReceiveUpdateNotifications(player);
	}

	public static HappyGhast spawn(double x) {
		HappyGhast ghast = EntityType.HAPPY_GHAST.create(server.level);
		ghast.setPos(new Vec3(x, 0, 0));
		server.level.addFreshEntity(ghast);
		return ghast;
	}

	/** The storage that HappyGhastStorageMixin gives the ghast. */
	public static Container storage(HappyGhast ghast) {
		return ((HappyGhastInventoryAccess) ghast).happyghastcontrols$inventory();
	}

	public static void hold(ServerPlayer player, Item item) {
		player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item));
		// One client tick lets the client see the new item before use sends an interaction.
		client.runTick();
	}

	/** The local player uses the ghast from his client, sneaking (Shift held) or not. */
	public static void use(HappyGhast ghast, boolean sneaking) throws Exception {
		// Shift is pressed or released as a real key, and the wait lasts until the client's sneak
		// state matches. After the interaction, shift is released so later steps start without
		// sneaking.
		xdotool((sneaking ? "keydown" : "keyup") + " shift");
		tickUntil(() -> client.player.isShiftKeyDown() == sneaking);
		// The interaction goes through the client's game mode on the ghast's mirror, so it reaches
		// the server the way a real click does.
		client.gameMode.interact(client.player, ghast.mirror, InteractionHand.MAIN_HAND);
		xdotool("keyup shift");
		tickUntil(() -> !client.player.isShiftKeyDown());
	}

	/** Writes permissions.json (null: none) and loads it as the server does at start. */
	public static void permissions(String json) throws Exception {
		// Deleting first means a null argument leaves no file, so the mod falls back to, and
		// writes, its defaults.
		Files.deleteIfExists(config.resolve("permissions.json"));
		if (json != null) {
			Files.writeString(config.resolve("permissions.json"), json);
		}
		HappyGhastControls.ADMIN_PERMISSIONS.loadPermissions();
	}

	public static String read(String file) throws Exception {
		// Collapsing each run of whitespace to one space turns the pretty-printed JSON into a
		// single line, which ServerTest's expected strings depend on.
		return Files.readString(config.resolve(file)).replaceAll("\\s+", " ");
	}

	/** How far the ghast moves on the client in the ticks. */
	public static double moved(HappyGhast ghast, int ticks) {
		Vec3 start = ghast.mirror.position();
		ticks(ticks);
		// A straight-line distance between the two positions, not the length of the path flown.
		return ghast.mirror.position().distanceTo(start);
	}

	/** Holds W for the ticks; how far the ridden ghast moved. */
	public static double forward(HappyGhast ghast, int ticks) throws Exception {
		xdotool("keydown w");
		// Measuring starts only once the client sees W held, so every counted tick has the key
		// down.
		tickUntil(() -> client.options.keyUp.isDown());
		double moved = moved(ghast, ticks);
		xdotool("keyup w");
		tickUntil(() -> !client.options.keyUp.isDown());
		return moved;
	}

	/** Presses the keys ("shift w", "e") together and releases them, ticking until the client has seen each. */
	public static void press(String keys) throws Exception {
		xdotool("keydown " + keys);
		// Only the forward and inventory keys end these waits, so keys must include W or E;
		// otherwise each wait runs the full 400 ticks.
		tickUntil(() -> client.options.keyUp.isDown() || client.options.keyInventory.isDown());
		xdotool("keyup " + keys);
		tickUntil(() -> !client.options.keyUp.isDown() && !client.options.keyInventory.isDown());
	}

	private static void xdotool(String arguments) throws Exception {
		// The text is split on single spaces into separate arguments, and waitFor makes sure the
		// key events are sent before the next tick.
		new ProcessBuilder(("xdotool " + arguments).split(" ")).inheritIO().start().waitFor();
	}

	public static void ticks(int count) {
		for (int tick = 0; tick < count; tick++) {
			client.runTick();
		}
	}

	public static void tickUntil(BooleanSupplier done) throws InterruptedException {
		// At most 400 ticks, with 5 ms between them so X key events can reach the client. On
		// timeout it returns quietly, and the caller's next check sees the unmet state.
		for (int tick = 0; tick < 400 && !done.getAsBoolean(); tick++) {
			client.runTick();
			Thread.sleep(5);
		}
	}

	public static Object last(List<?> messages) {
		// An empty list prints "(nothing)" instead of throwing.
		return messages.isEmpty() ? "(nothing)" : messages.get(messages.size() - 1);
	}

	private static void show(String label, Object value) {
		System.out.println(label + ": " + value);
	}
}
