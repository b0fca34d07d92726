/*
 * Runs once when the mod initializes and wires up items, the stored speed setting, network
 * payloads, entity interaction, join-time update notices, permissions and one command tree under
 * three aliases. Each command handler first tries to send a CommandFeedbackPayload that the
 * player's client renders itself. It falls back to styled chat text only when the source is not a
 * player or the client cannot receive that payload. Sneak-clicking a HappyGhast, or receiving an
 * open-inventory payload, hands off to HappyGhastStorageService. Speed changes by players are
 * gated by ADMIN_PERMISSIONS, which loads only once the server has started.
 */
package eu.rennerel.happyghastcontrols;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import eu.rennerel.happyghastcontrols.item.ModItems;
import eu.rennerel.happyghastcontrols.network.CommandFeedbackPayload;
import eu.rennerel.happyghastcontrols.network.OpenGhastInventoryPayload;
import eu.rennerel.happyghastcontrols.permission.AdminPermissionService;
import eu.rennerel.happyghastcontrols.speed.HappyGhastSpeed;
import eu.rennerel.happyghastcontrols.storage.HappyGhastStorageService;
import eu.rennerel.happyghastcontrols.update.ModrinthUpdateChecker;

import java.net.URI;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HappyGhastControls implements ModInitializer {
	public static final String MOD_ID = "happyghastcontrols";
	public static final Logger LOGGER = LoggerFactory.getLogger("Happy Ghast Controls");
	public static final AdminPermissionService ADMIN_PERMISSIONS = new AdminPermissionService();
	private static final ModrinthUpdateChecker UPDATE_CHECKER = new ModrinthUpdateChecker();

	@Override
	public void onInitialize() {
		ModItems.register();
		// Loads the multiplier before any command tree exists, so /hg speed reads the stored value
		// rather than an unset one.
		HappyGhastSpeed.load();
		registerNetworking();
		registerEntityInteractions();
		registerUpdateNotifications();
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			// This reload runs on every SERVER_STARTED, so each new server start within one game
			// session reloads the permission data.
			ADMIN_PERMISSIONS.loadPermissions();
			LOGGER.info(
				"Happy Ghast Controls permissions ready: {} groups, {} player group assignments; admin node {}; permissions {}",
				ADMIN_PERMISSIONS.groupCount(),
				ADMIN_PERMISSIONS.playerGroupAssignmentCount(),
				"happyghastcontrols.admin",
				"happyghastcontrols.command.speed, happyghastcontrols.storage.open, happyghastcontrols.cargo_harness.craft, happyghastcontrols.update.notify"
			);
		});

		// Three aliases share one tree.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			registerCommandTree(dispatcher, "hg");
			registerCommandTree(dispatcher, "happyghast");
			registerCommandTree(dispatcher, "happyghost");
		});
	}

	private static void registerNetworking() {
		// Both payload types must be registered before the receiver below or any canSend/send call
		// uses them.
		PayloadTypeRegistry.clientboundPlay().register(CommandFeedbackPayload.TYPE, CommandFeedbackPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(OpenGhastInventoryPayload.TYPE, OpenGhastInventoryPayload.CODEC);
		// The payload's contents are not read; the server opens the storage of whatever the
		// sending player is riding.
		ServerPlayNetworking.registerGlobalReceiver(OpenGhastInventoryPayload.TYPE, (payload, context) ->
			HappyGhastStorageService.openRiddenInventory(context.player())
		);
	}

	private static void registerEntityInteractions() {
		UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
			// The callback fires once per hand, so filtering to MAIN_HAND keeps one sneak-click
			// from opening the storage twice.
			if (hand != InteractionHand.MAIN_HAND) {
				return InteractionResult.PASS;
			}
			if (entity instanceof HappyGhast ghast && player.isSecondaryUseActive()) {
				// A non-PASS result stops further interaction handling, so returning SUCCESS on
				// the client as well keeps the sneak-click from also reaching the ghast's normal
				// use.
				if (level.isClientSide()) {
					return InteractionResult.SUCCESS;
				}
				if (player instanceof ServerPlayer serverPlayer) {
					HappyGhastStorageService.openInventory(serverPlayer, ghast);
				}
				// The click is still consumed when the player is not a ServerPlayer, even though
				// nothing opens.
				return InteractionResult.SUCCESS;
			}
			// Non-ghast entities and clicks made without sneaking fall through to normal handling.
			return InteractionResult.PASS;
		});
	}

	private static void registerUpdateNotifications() {
		// The check is made on every player join.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
			UPDATE_CHECKER.notifyIfUpdateAvailable(handler.player, server)
		);
	}

	private static void registerCommandTree(
		CommandDispatcher<CommandSourceStack> dispatcher,
		String name
	) {
		// The bare name and "help" both show help. "speed" shows the value without an argument and
		// sets it with one. "timer" gives the same notice with or without seconds.
		dispatcher.register(
			Commands.literal(name)
				.executes(context -> showHelp(context.getSource(), name))
				.then(Commands.literal("help").executes(context -> showHelp(context.getSource(), name)))
				.then(Commands.literal("about").executes(context -> showAbout(context.getSource())))
				.then(
					Commands.literal("speed")
						.executes(context -> showSpeed(context.getSource()))
						.then(
							Commands.argument("multiplier", DoubleArgumentType.doubleArg(0.0, 100.0))
								.executes(context -> setSpeed(
									context.getSource(),
									DoubleArgumentType.getDouble(context, "multiplier")
								))
						)
				)
				.then(
					Commands.literal("timer")
						.executes(context -> showServerTimerNotice(context.getSource()))
						.then(
							Commands.argument("seconds", IntegerArgumentType.integer(-1, 86400))
								.executes(context -> showServerTimerNotice(
									context.getSource(),
									IntegerArgumentType.getInteger(context, "seconds")
								))
						)
				)
		);
	}

	private static int showHelp(CommandSourceStack source, String name) {
		if (sendFeedback(source, CommandFeedbackPayload.Kind.HELP, "")) {
			return 1;
		}
		// This chat fallback is sent when the source is not a player or the client cannot receive
		// CommandFeedbackPayload.
		send(source, Component.literal("Happy Ghast Controls: /hg help, /hg about, /hg speed <multiplier>")
			.withStyle(ChatPalette.WARNING));
		return 1;
	}

	private static int showAbout(CommandSourceStack source) {
		if (sendFeedback(source, CommandFeedbackPayload.Kind.ABOUT, version())) {
			return 1;
		}
		send(source, Component.literal("Happy Ghast Controls " + version()).withStyle(ChatPalette.TITLE));
		send(source, Component.literal("Studio: ").withStyle(ChatPalette.LABEL)
			.append(Component.literal(ModInfo.STUDIO).withStyle(ChatPalette.VALUE)));
		send(source, Component.literal("Modrinth: ").withStyle(ChatPalette.LABEL)
			.append(link("Modrinth Page", ModInfo.MODRINTH_URL)));
		send(source, Component.literal("Report: ").withStyle(ChatPalette.LABEL)
			.append(link("Issues", ModInfo.ISSUES_URL)));
		// An empty literal prints a blank spacer line between the links and the author.
		send(source, Component.literal(""));
		send(source, Component.literal("Author: ").withStyle(ChatPalette.LABEL)
			.append(Component.literal(ModInfo.AUTHOR).withStyle(ChatPalette.VALUE)));
		return 1;
	}

	private static int showSpeed(CommandSourceStack source) {
		// String.valueOf gives "1.5" for 1.5 and "2.0" for 2, so chat shows "2.0x".
		String multiplier = String.valueOf(HappyGhastSpeed.getMultiplier());
		if (sendFeedback(source, CommandFeedbackPayload.Kind.SPEED, multiplier)) {
			return 1;
		}
		send(source, Component.literal("Happy Ghast speed multiplier: ").withStyle(ChatPalette.LABEL)
			.append(Component.literal(multiplier + "x").withStyle(ChatPalette.SUCCESS)));
		return 1;
	}

	private static int setSpeed(
		CommandSourceStack source,
		double multiplier
	) {
		// Returning 0 marks the command as failed, and the multiplier stays unchanged.
		if (!canSetSpeed(source)) {
			if (!sendFeedback(source, CommandFeedbackPayload.Kind.SPEED_DENIED, "")) {
				source.sendFailure(Component.literal("You do not have permission to change Happy Ghast speed.").withStyle(ChatPalette.ERROR));
			}
			return 0;
		}

		// The change is applied before feedback, so it takes effect whichever feedback path
		// follows.
		HappyGhastSpeed.setMultiplier(multiplier);
		if (!sendFeedback(source, CommandFeedbackPayload.Kind.SPEED_SET, String.valueOf(multiplier))) {
			// Passing true also broadcasts the change to operators as admin feedback, unlike
			// send(), which passes false.
			source.sendSuccess(
				() -> Component.literal("Set Happy Ghast speed multiplier to ").withStyle(ChatPalette.LABEL)
					.append(Component.literal(multiplier + "x").withStyle(ChatPalette.SUCCESS)),
				true
			);
		}
		return 1;
	}

	// Non-player sources (console, command blocks) are always allowed.
	private static boolean canSetSpeed(CommandSourceStack source) {
		// Only player sources go through the permission check; other sources reach the true below.
		if (source.getEntity() instanceof ServerPlayer player) {
			return ADMIN_PERMISSIONS.canSetSpeed(player);
		}
		return true;
	}

	private static int showServerTimerNotice(CommandSourceStack source) {
		if (!sendFeedback(source, CommandFeedbackPayload.Kind.TIMER_SERVER_NOTICE, "")) {
			send(source, Component.literal("Happy Ghast Shift + forward toggle timer is a client-side setting.").withStyle(ChatPalette.WARNING));
		}
		return 1;
	}

	private static int showServerTimerNotice(CommandSourceStack source, int seconds) {
		return showServerTimerNotice(source);
	}

	private static void send(CommandSourceStack source, Component message) {
		// The message is wrapped in a supplier, and false keeps it from being broadcast to
		// operators.
		source.sendSuccess(() -> message, false);
	}

	/**
	 * URI.create throws IllegalArgumentException on a malformed URL. The hover text shows the raw
	 * URL.
	 */
	public static MutableComponent link(String label, String url) {
		return Component.literal(label).withStyle(style -> style
			.withColor(ChatPalette.LINK)
			.withUnderlined(true)
			.withClickEvent(new ClickEvent.OpenUrl(URI.create(url)))
			.withHoverEvent(new HoverEvent.ShowText(Component.literal(url))));
	}

	// Lets clients with the mod render the feedback themselves; returns false when chat fallback is needed.
	private static boolean sendFeedback(
		CommandSourceStack source,
		CommandFeedbackPayload.Kind kind,
		String value
	) {
		// canSend holds only when the client has registered this payload channel, so console
		// sources, command blocks and clients without the mod all fall back to chat.
		if (source.getEntity() instanceof ServerPlayer player
			&& ServerPlayNetworking.canSend(player, CommandFeedbackPayload.TYPE)) {
			ServerPlayNetworking.send(player, new CommandFeedbackPayload(kind, value));
			return true;
		}
		return false;
	}

	public static String version() {
		// Returns "unknown" when no mod container matches MOD_ID. Otherwise it returns the
		// metadata version's string form.
		return FabricLoader.getInstance()
			.getModContainer(MOD_ID)
			.map(container -> container.getMetadata())
			.map(metadata -> metadata.getVersion())
			.map(Object::toString)
			.orElse("unknown");
	}
}
