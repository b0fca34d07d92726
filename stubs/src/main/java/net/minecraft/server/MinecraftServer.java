// Stand-in for Minecraft's integrated server: start, joins, commands, tasks and ticks.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;

public class MinecraftServer {
	public final Level level;
	public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
	/** The console's log. */
	public final List<Component> log = new ArrayList<>();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public MinecraftServer(Level clientLevel) {
		level = new Level(false, clientLevel);
	}

	/** Host: registers the commands, then tells the mods the server has started. */
	public void start() {
		// The CommandBuildContext passed is null, where Fabric API passes the server's.
		CommandRegistrationCallback.EVENT.invoker().register(commands, null, Commands.CommandSelection.INTEGRATED);
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
	}

	/** Runs the task on the server thread, at the next tick. */
	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null; ) {
			task.run();
		}
		level.tick();
	}

	/** Host: a player joins, on the given local client or, with null, on a vanilla client. */
	public ServerPlayer joinPlayer(String name, UUID uuid, Minecraft client) {
		ServerPlayer player = new ServerPlayer(this, name, uuid, client);
		level.entities.add(player);
		if (client != null) {
			client.player = new LocalPlayer(client, name, uuid);
			client.player.mirror = player;
			player.mirror = client.player;
			ClientCommandRegistrationCallback.EVENT.invoker().register(client.commands, null);
		}
		// The packet sender is null, where Fabric API passes one.
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player), null, this);
		return player;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(null, log);
	}

	/** Host: runs a command as the source; a syntax error is replied as a failure and gives 0. */
	public int runCommand(CommandSourceStack source, String command) {
		try {
			return commands.execute(command, source);
		} catch (CommandSyntaxException exception) {
			source.sendFailure(Component.literal(exception.getMessage()));
			return 0;
		}
	}
}
