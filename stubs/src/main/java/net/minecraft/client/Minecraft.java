// Stand-in for Minecraft's client: starts the game (loading the mod), makes a real GLFW window
// whose key events feed the key mappings, runs the integrated server, and ticks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
	private static Minecraft instance;
	public final Options options = new Options();
	public final Font font = new Font();
	public final Gui gui = new Gui();
	public final Level level = new Level(true, null);
	public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
	/** The client command dispatcher, filled when the local player joins. */
	public final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
	public final MinecraftServer server = new MinecraftServer(level);
	public LocalPlayer player;
	public Screen screen;
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final Window window;

	private Minecraft() {
		GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_X11);
		if (!GLFW.glfwInit()) {
			throw new IllegalStateException("GLFW could not start; run under a display such as xvfb-run");
		}
		// No graphics context is made, unlike Minecraft, which creates an OpenGL one and renders
		// into it.
		GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
		window = new Window(GLFW.glfwCreateWindow(854, 480, "Minecraft", 0L, 0L));
		GLFW.glfwSetKeyCallback(window.handle(), (handle, key, scancode, action, mods) -> options.keyMappings.stream()
				.filter(mapping -> mapping.key == key && action != GLFW.GLFW_REPEAT)
				.forEach(mapping -> mapping.setDown(action == GLFW.GLFW_PRESS)));
		GLFW.glfwFocusWindow(window.handle());
	}

	/** Host: starts the game in gameDir: the mod's main and client entrypoints, the window, the integrated server. */
	public static Minecraft start(Path gameDir) {
		FabricLoader loader = FabricLoader.getInstance();
		loader.setGameDir(gameDir);
		loader.invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
		instance = new Minecraft();
		loader.invokeEntrypoints("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
		instance.server.start();
		return instance;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	public Window getWindow() {
		return window;
	}

	/** Runs the task on the client thread, at the next tick. */
	public void execute(Runnable task) {
		tasks.add(task);
	}

	/** Host: one server tick, then one client tick. */
	public void runTick() {
		// Both sides tick on the calling thread; Minecraft runs its integrated server on a thread
		// of its own.
		server.tick();
		tick();
	}

	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null; ) {
			task.run();
		}
		GLFW.glfwPollEvents();
		while (options.keyInventory.consumeClick()) {
			if (gameMode.isServerControlledInventory()) {
				player.sendOpenInventory();
			} else {
				screen = new InventoryScreen();
			}
		}
		if (player != null) {
			player.aiStep();
		}
		level.tick();
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** Host: a command typed in chat (without its slash): the client's commands first, else the server's. */
	public void sendCommand(String command) {
		try {
			if (commands.getRoot().getChild(command.split(" ")[0]) != null) {
				commands.execute(command, new FabricClientCommandSource(this));
			} else {
				server.runCommand(((ServerPlayer) player.mirror).createCommandSourceStack(), command);
			}
		} catch (CommandSyntaxException exception) {
			gui.getChat().addClientSystemMessage(Component.literal(exception.getMessage()).withStyle(ChatFormatting.RED));
		}
	}
}
