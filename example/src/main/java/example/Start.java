// The start: does the host's part (game, integrated server, players, keys) once through the mod's
// jobs and prints what each step did. Run it under Xvfb with the mixin agent (see README).
package example;

import eu.rennerel.happyghastcontrols.HappyGhastControls;
import eu.rennerel.happyghastcontrols.item.ModItems;
import eu.rennerel.happyghastcontrols.speed.HappyGhastSpeed;
import eu.rennerel.happyghastcontrols.storage.HappyGhastInventoryAccess;
import eu.rennerel.happyghastcontrols.update.ModrinthUpdateChecker;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import modrinth.ModrinthStandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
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

public final class Start {
    private static final String RESTRICTED = "{\"configVersion\": 2, \"defaultGroups\": [\"Default\"], \"groups\": "
            + "{\"Default\": [], \"Admin\": [\"happyghastcontrols.admin\"]}, "
            + "\"players\": {\"names\": {\"Alex\": [\"Admin\"]}}}";
    private static Minecraft client;
    private static MinecraftServer server;
    private static Path config;

    private Start() {
    }

    public static void main(String[] args) throws Exception {
        Path game = Path.of(args.length > 0 ? "restart" : "game").toAbsolutePath();
        config = game.resolve("config/happyghastcontrols");
        deleteTree(game);
        Files.createDirectories(config);
        Path versions = game.resolve("modrinth.json");
        String published = args.length > 0 ? "1.0.0" : "1.1.0";
        Files.writeString(versions, "{\"happy-ghast-controls\": [{\"version_number\": \"" + published + "\"}, {\"version_number\": \"1.0.0\"}]}");
        if (args.length > 0) {
            Files.writeString(config.resolve("speed.json"), args[0]);
        }
        try (ModrinthStandIn modrinth = new ModrinthStandIn(versions)) {
            System.setProperty(ModrinthUpdateChecker.API_PROPERTY, modrinth.apiUrl());
            client = Minecraft.start(game);
            server = client.server;
            if (args.length > 0) {
                restart(args[0], published);
            } else {
                tour();
            }
        }
        System.exit(0);
    }

    /** Another start: speed.json as written, Modrinth serving the running version. */
    private static void restart(String speedJson, String published) throws Exception {
        ServerPlayer steve = join("Steve", true);
        tickUntil(() -> false, 40);
        show("restart with speed.json " + speedJson + ": multiplier", HappyGhastSpeed.getMultiplier());
        show("Modrinth publishes " + published + ", Steve's chat", steve.chat);
    }

    private static void tour() throws Exception {
        show("speed.json written", Files.readString(config.resolve("speed.json")).replaceAll("\\s+", " "));
        show("permissions.json written", Files.readString(config.resolve("permissions.json")).replaceAll("\\s+", " "));
        ServerPlayer steve = join("Steve", true);
        ServerPlayer alex = join("Alex", false);
        tickUntil(() -> !steve.chat.isEmpty() && !alex.chat.isEmpty(), 200);
        show("update notice for Steve", steve.chat);
        show("update notice for Alex (vanilla client)", alex.chat);
        permissions(RESTRICTED);
        ServerPlayer cleo = join("Cleo", false);
        tickUntil(() -> false, 20);
        show("Cleo joins without update.notify, her chat", cleo.chat);

        section("Cargo Harness items");
        List<Item> tab = CreativeModeTab.buildContents(ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("tools_and_utilities")));
        show("Tools & Utilities", tab.subList(0, 6) + " ... (" + tab.size() + " items)");
        HappyGhast cargoGhast = spawn(0);
        HappyGhast plainGhast = spawn(20);
        hold(steve, ModItems.WHITE_CARGO_HARNESS.item());
        use(cargoGhast, false);
        show("Steve uses a white cargo harness on a ghast, its BODY", cargoGhast.getItemBySlot(EquipmentSlot.BODY));
        hold(steve, ModItems.RED_CARGO_HARNESS.item());
        use(cargoGhast, false);
        show("a red cargo harness on that ghast: Steve's hand, Steve rides", steve.getItemInHand(InteractionHand.MAIN_HAND) + ", " + (steve.getVehicle() == cargoGhast));
        steve.stopRiding();
        hold(steve, Items.AIR);
        use(cargoGhast, false);
        show("an empty hand: Steve rides", steve.getVehicle() == cargoGhast);
        steve.stopRiding();
        plainGhast.setItemSlot(EquipmentSlot.BODY, new ItemStack(Items.BLUE_HARNESS));

        section("Cargo Harness crafting permission (Default without cargo_harness.craft, Alex is Admin)");
        Container grid = new net.minecraft.world.SimpleContainer(1);
        grid.setItem(0, new ItemStack(ModItems.BLUE_CARGO_HARNESS.item()));
        show("Steve takes a cargo harness", new ResultSlot(grid, 0).mayPickup(steve) + " " + last(steve.chat));
        show("Alex takes a cargo harness", new ResultSlot(grid, 0).mayPickup(alex));
        grid.setItem(0, new ItemStack(Items.BLUE_HARNESS));
        show("Steve takes a vanilla harness", new ResultSlot(grid, 0).mayPickup(steve));

        section("Happy ghast storage");
        use(cargoGhast, true);
        show("Steve sneak-uses without storage.open", last(steve.chat));
        permissions(null);
        show("permissions.json removed and reloaded: Default", Files.readString(config.resolve("permissions.json")).contains("storage.open"));
        use(cargoGhast, true);
        show("Steve sneak-uses the cargo ghast", steve.menuTitle.getString() + ", " + steve.containerMenu.slots.size() + " slots");
        Container storage = ((HappyGhastInventoryAccess) cargoGhast).happyghastcontrols$inventory();
        storage.setItem(0, new ItemStack(Items.RED_HARNESS));
        storage.setItem(53, new ItemStack(Items.LIME_HARNESS));
        alex.setShiftKeyDown(true);
        alex.interactOn(plainGhast, InteractionHand.MAIN_HAND);
        show("Alex sneak-uses a ghast with a vanilla harness", last(alex.chat));
        alex.setPos(new Vec3(10, 0, 0));
        alex.interactOn(cargoGhast, InteractionHand.MAIN_HAND);
        show("Alex sneak-uses the cargo ghast 10 blocks away", last(alex.chat));
        Map<String, Object> saved = new LinkedHashMap<>();
        cargoGhast.saveWithoutId(new ValueOutput(saved));
        HappyGhast loaded = EntityType.HAPPY_GHAST.create(server.level);
        loaded.load(new ValueInput(saved));
        show("saved ghast", saved);
        show("loaded into a new ghast: slots 0, 53", ((HappyGhastInventoryAccess) loaded).happyghastcontrols$inventory().getItem(0)
                + ", " + ((HappyGhastInventoryAccess) loaded).happyghastcontrols$inventory().getItem(53));

        section("Server commands");
        for (String name : List.of("hg", "happyghast", "happyghost")) {
            for (String command : List.of("", " help", " about", " speed", " timer 30", " speed 101", " timer -2")) {
                server.runCommand(server.createCommandSourceStack(), name + command);
                alex.chat.clear();
                server.runCommand(alex.createCommandSourceStack(), name + command);
                show("console /" + name + command, last(server.log) + "  | vanilla Alex: " + alex.chat);
            }
            client.gui.getChat().messages.clear();
            server.runCommand(steve.createCommandSourceStack(), name + " about");
            client.tick();
            show("modded Steve /" + name + " about, his client's chat", client.gui.getChat().messages);
            client.gui.getChat().messages.clear();
            show("Steve /" + name + " speed 2 result", server.runCommand(steve.createCommandSourceStack(), name + " speed 2"));
            client.tick();
            show("his client's chat", client.gui.getChat().messages);
        }
        server.runCommand(server.createCommandSourceStack(), "hg speed 1.5");
        show("console /hg speed 1.5, speed.json", Files.readString(config.resolve("speed.json")).replaceAll("\\s+", " "));

        section("Client commands");
        for (String command : List.of("hg timer", "happyghast timer 30", "hg timer 1", "happyghost timer 0", "hg speed 3", "hg speed", "hg about", "hg timer 90000")) {
            client.gui.getChat().messages.clear();
            client.sendCommand(command);
            show("typed /" + command, client.gui.getChat().messages.size() > 1 ? client.gui.getChat().messages.get(1) : last(client.gui.getChat().messages));
        }

        section("Speed multiplier");
        use(cargoGhast, false);
        for (String speed : List.of("1", "2", "0")) {
            client.sendCommand("hg speed " + speed);
            show("W held 20 ticks at /hg speed " + speed + ", the ghast moved", holdForward(cargoGhast));
        }
        client.sendCommand("hg speed 1");

        section("Shift + forward toggle");
        HappyGhast riddenGhast = (HappyGhast) client.player.getVehicle();
        client.sendCommand("hg timer -1");
        press("shift", "w");
        show("Shift + W pressed, overlay", last(client.gui.overlay));
        Vec3 start = riddenGhast.position();
        tickUntil(() -> false, 40);
        show("keys released, after 40 ticks the ghast moved", riddenGhast.position().distanceTo(start));
        press("shift", "w");
        show("Shift + W again, overlay", last(client.gui.overlay));
        start = riddenGhast.position();
        tickUntil(() -> false, 20);
        show("20 ticks later it moved", riddenGhast.position().distanceTo(start));
        client.sendCommand("hg timer 2");
        press("shift", "w");
        tickUntil(() -> false, 40);
        show("with /hg timer 2, overlays after 40 ticks", client.gui.overlay.subList(client.gui.overlay.size() - 3, client.gui.overlay.size()));
        client.sendCommand("hg timer 0");
        press("shift", "w");
        show("with /hg timer 0, overlay", last(client.gui.overlay) + ", toggled: " + eu.rennerel.happyghastcontrols.client.HappyGhastControlsClient.isForwardToggled());

        section("Inventory key while riding");
        steve.containerMenu = null;
        press("e");
        show("E riding the cargo ghast: Steve's menu on the server", steve.menuTitle.getString() + ", " + (steve.containerMenu != null) + "; screen " + client.screen);
        steve.startRiding(plainGhast);
        client.runTick();
        press("e");
        show("E riding a ghast with a vanilla harness: client screen", client.screen.title.getString());

        section("Harness off");
        cargoGhast.setItemSlot(EquipmentSlot.BODY, new ItemStack(Items.WHITE_HARNESS));
        client.runTick();
        client.runTick();
        List<ItemStack> drops = new ArrayList<>();
        server.level.entities.stream().filter(ItemEntity.class::isInstance).forEach(entity -> drops.add(((ItemEntity) entity).getItem()));
        show("swapped for a vanilla harness: drops, storage slot 0", drops + ", " + storage.getItem(0));

        for (String speedJson : List.of("{\"configVersion\": 1, \"multiplier\": 3.5}", "{\"multiplier\": 500}")) {
            List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
            command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
            command.addAll(List.of("-cp", System.getProperty("java.class.path"), Start.class.getName(), speedJson));
            new ProcessBuilder(command).inheritIO().start().waitFor();
        }
        System.out.println("Done.");
    }

    private static ServerPlayer join(String name, boolean localClient) {
        return server.joinPlayer(name, UUID.nameUUIDFromBytes(name.getBytes()), localClient ? client : null);
    }

    private static HappyGhast spawn(double x) {
        HappyGhast ghast = EntityType.HAPPY_GHAST.create(server.level);
        ghast.setPos(new Vec3(x, 0, 0));
        server.level.addFreshEntity(ghast);
        return ghast;
    }

    private static void hold(ServerPlayer player, Item item) {
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item));
        client.runTick();
    }

    /** Steve uses the ghast from his client, sneaking (Shift held) or not. */
    private static void use(HappyGhast ghast, boolean sneaking) throws Exception {
        if (sneaking) {
            xdotool("keydown", "shift");
            tickUntil(() -> client.player.isShiftKeyDown(), 200);
        }
        client.gameMode.interact(client.player, ghast.mirror, InteractionHand.MAIN_HAND);
        if (sneaking) {
            xdotool("keyup", "shift");
            tickUntil(() -> !client.player.isShiftKeyDown(), 200);
        }
        client.runTick();
    }

    /** Writes permissions.json (null: none) and loads it as the server does at start. */
    private static void permissions(String json) throws Exception {
        Files.deleteIfExists(config.resolve("permissions.json"));
        if (json != null) {
            Files.writeString(config.resolve("permissions.json"), json);
        }
        HappyGhastControls.ADMIN_PERMISSIONS.loadPermissions();
    }

    private static double holdForward(HappyGhast ghast) throws Exception {
        xdotool("keydown", "w");
        tickUntil(() -> client.options.keyUp.isDown(), 200);
        Vec3 start = ghast.position();
        tickUntil(() -> false, 20);
        xdotool("keyup", "w");
        double moved = ghast.position().distanceTo(start);
        tickUntil(() -> !client.options.keyUp.isDown(), 200);
        return moved;
    }

    /** Presses and releases the keys together, ticking until the client has seen both. */
    private static void press(String... keys) throws Exception {
        List<String> down = new ArrayList<>(List.of("keydown"));
        down.addAll(List.of(keys));
        xdotool(down.toArray(String[]::new));
        tickUntil(() -> client.options.keyUp.isDown() || client.options.keyInventory.isDown(), 200);
        down.set(0, "keyup");
        xdotool(down.toArray(String[]::new));
        tickUntil(() -> !client.options.keyUp.isDown() && !client.options.keyInventory.isDown(), 200);
    }

    private static void xdotool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        new ProcessBuilder(command).inheritIO().start().waitFor();
    }

    private static void tickUntil(BooleanSupplier done, int maxTicks) throws InterruptedException {
        for (int tick = 0; tick < maxTicks && !done.getAsBoolean(); tick++) {
            client.runTick();
            Thread.sleep(5);
        }
    }

    private static Object last(List<Component> messages) {
        return messages.isEmpty() ? "(nothing)" : messages.get(messages.size() - 1);
    }

    private static void section(String title) {
        System.out.println();
        System.out.println("== " + title + " ==");
    }

    private static void show(String label, Object value) {
        System.out.println(label + ": " + value);
    }

    private static void deleteTree(Path path) throws Exception {
        if (Files.isDirectory(path)) {
            try (var children = Files.list(path)) {
                for (Path child : children.toList()) {
                    deleteTree(child);
                }
            }
        }
        Files.deleteIfExists(path);
    }
}
