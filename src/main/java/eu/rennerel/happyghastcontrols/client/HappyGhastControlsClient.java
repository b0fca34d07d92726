/*
 * Client entry point for Shift + forward auto-forward while riding a happy ghast, client-side
 * commands under three aliases, and a receiver that turns server feedback payloads into boxed chat
 * messages. Each end-of-tick callback checks whether the player is riding, toggles on the press
 * edge of the combo, and counts down an optional timer, clearing the toggle when it runs out or
 * the player dismounts. All state is in static fields shared by the tick callback, the command
 * handlers and the public static getters. A separate public method asks the server to open the
 * ridden ghast's storage.
 */
package eu.rennerel.happyghastcontrols.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import eu.rennerel.happyghastcontrols.ChatPalette;
import eu.rennerel.happyghastcontrols.item.ModItems;
import eu.rennerel.happyghastcontrols.network.CommandFeedbackPayload;
import eu.rennerel.happyghastcontrols.network.OpenGhastInventoryPayload;
import eu.rennerel.happyghastcontrols.speed.HappyGhastSpeed;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class HappyGhastControlsClient implements ClientModInitializer {
    private static final String MOD_ID = "happyghastcontrols";
    /**
     * True while auto-forward is active. It is set only by toggleAutoForward and cleared by
     * clearToggles.
     */
    private static boolean forwardToggled = false;
    private static boolean previousToggleComboDown = false;
    /**
     * -1 means no time limit, 0 means the toggle is disabled, and a positive value is a duration
     * in seconds. The timer command allows -1 to 86400.
     */
    private static int timerSeconds = -1;
    /**
     * Countdown in ticks for the active toggle, or -1 when there is none. At most 86400 * 20 =
     * 1,728,000, which fits in an int.
     */
    private static int timerTicksRemaining = -1;

    @Override
    public void onInitializeClient() {
        // Loads the stored speed multiplier before any command or overlay message reads it.
        HappyGhastSpeed.load();

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Input handling runs before the countdown, so a toggle made this tick starts counting
            // on the same tick.
            if (isRidingHappyGhast(client)) {
                handleShiftToggle(client);
            } else {
                clearToggles(true, client);
                // Resetting the edge state means that if the player mounts again with the combo
                // still held, it counts as a new press and toggles.
                clearComboState();
            }

            // Example: a 3 second timer seeds 60 ticks. The overlay shows "3s left" while 60 down
            // to 41 ticks remain, then "2s", and after 60 ticks the count reaches 0 and the toggle
            // is cleared. A -1 count never enters this block.
            if (hasToggledInput() && timerTicksRemaining > 0) {
                showCountdownMessage(client);
                timerTicksRemaining--;
                if (timerTicksRemaining == 0) {
                    clearToggles(true, client);
                }
            }
        });

        ClientCommandRegistrationCallback.EVENT.register(HappyGhastControlsClient::registerClientCommands);
        // The payload handler is moved onto the client thread with execute before it touches the
        // chat.
        ClientPlayNetworking.registerGlobalReceiver(CommandFeedbackPayload.TYPE, (payload, context) ->
            context.client().execute(() -> CommandChatRenderer.render(
                payload.kind(),
                payload.value(),
                message -> context.client().gui.getChat().addClientSystemMessage(message)
            ))
        );
    }

    /**
     * Returns false only when the player is not riding a ghast with a cargo harness. Otherwise the
     * request counts as handled, even when the server cannot receive it and only an error is
     * shown.
     */
    public static boolean openRiddenInventory(Minecraft client) {
        if (!shouldOpenRiddenInventory(client)) {
            return false;
        }

        // canSend is false when the server has not registered this payload channel.
        if (!ClientPlayNetworking.canSend(OpenGhastInventoryPayload.TYPE)) {
            if (client.player != null) {
                client.player.sendSystemMessage(Component.literal("The server does not support Happy Ghast storage.")
                    .withStyle(ChatPalette.ERROR));
            }
            return true;
        }

        ClientPlayNetworking.send(OpenGhastInventoryPayload.INSTANCE);

        return true;
    }

    public static boolean shouldOpenRiddenInventory(Minecraft client) {
        return isRidingHappyGhast(client) && riddenGhastHasCargoHarness(client);
    }

    public static boolean isForwardToggled() {
        return forwardToggled;
    }

    /**
     * Only forward has a toggle, so the other three directions always report false.
     */
    public static boolean isBackwardToggled() {
        return false;
    }

    public static boolean isLeftToggled() {
        return false;
    }

    public static boolean isRightToggled() {
        return false;
    }

    /**
     * All three aliases get identical subcommand trees.
     */
    private static void registerClientCommands(CommandDispatcher<FabricClientCommandSource> dispatcher, CommandBuildContext buildContext) {
        registerCommandTree(dispatcher, "hg");
        registerCommandTree(dispatcher, "happyghast");
        registerCommandTree(dispatcher, "happyghost");
    }

    private static void registerCommandTree(CommandDispatcher<FabricClientCommandSource> dispatcher, String name) {
        dispatcher.register(ClientCommands.literal(name)
            .executes(context -> showHelp(context.getSource(), name))
            .then(ClientCommands.literal("help")
                .executes(context -> showHelp(context.getSource(), name)))
            .then(ClientCommands.literal("about")
                .executes(context -> showAbout(context.getSource())))
            .then(ClientCommands.literal("speed")
                .executes(context -> showSpeed(context.getSource()))
                .then(ClientCommands.argument("multiplier", DoubleArgumentType.doubleArg(0.0D, 100.0D))
                    .executes(context -> setSpeed(context.getSource(), DoubleArgumentType.getDouble(context, "multiplier")))))
            .then(ClientCommands.literal("timer")
                .executes(context -> showTimer(context.getSource()))
                .then(ClientCommands.argument("seconds", IntegerArgumentType.integer(-1, 86400))
                    .executes(context -> setTimer(context.getSource(), IntegerArgumentType.getInteger(context, "seconds"))))));
    }

    /**
     * Each handler returns 1, which Brigadier counts as one successful execution.
     */
    private static int showHelp(FabricClientCommandSource source, String name) {
        CommandChatRenderer.render(CommandFeedbackPayload.Kind.HELP, "", source::sendFeedback);
        return 1;
    }

    private static int showAbout(FabricClientCommandSource source) {
        CommandChatRenderer.render(CommandFeedbackPayload.Kind.ABOUT, version(), source::sendFeedback);
        return 1;
    }

    private static int showSpeed(FabricClientCommandSource source) {
        CommandChatRenderer.render(
            CommandFeedbackPayload.Kind.SPEED,
            String.valueOf(HappyGhastSpeed.getMultiplier()),
            source::sendFeedback
        );
        return 1;
    }

    /**
     * The multiplier is stored first, then echoed as a Java double string, so 2 shows as "2.0x".
     */
    private static int setSpeed(FabricClientCommandSource source, double multiplier) {
        HappyGhastSpeed.setMultiplier(multiplier);
        CommandChatRenderer.render(
            CommandFeedbackPayload.Kind.SPEED_SET,
            String.valueOf(multiplier),
            source::sendFeedback
        );
        return 1;
    }

    private static int showTimer(FabricClientCommandSource source) {
        CommandChatRenderer.renderTimer(formatToggleDuration(timerSeconds), source::sendFeedback);
        return 1;
    }

    /**
     * 0 switches off an active toggle and blocks new ones. A nonzero value while toggled restarts
     * the countdown at the new full length, and -1 removes the limit. When no toggle is active,
     * the value is only stored for the next toggle.
     */
    private static int setTimer(FabricClientCommandSource source, int seconds) {
        timerSeconds = seconds;
        if (seconds == 0) {
            clearToggles(true, Minecraft.getInstance());
        } else if (forwardToggled) {
            timerTicksRemaining = ticksForDuration(seconds);
        }
        CommandChatRenderer.renderTimerSet(formatToggleDuration(seconds), source::sendFeedback);
        return 1;
    }

    private static void handleShiftToggle(Minecraft client) {
        boolean toggleComboDown = isToggleComboDown(client);
        // The combo state is still recorded while a screen is open, so closing the screen with the
        // combo held does not toggle.
        if (client.screen != null) {
            previousToggleComboDown = toggleComboDown;
            return;
        }

        // Toggle only on the press edge of the combo, not while it is held.
        if (toggleComboDown && !previousToggleComboDown) {
            toggleAutoForward(client);
        }
        previousToggleComboDown = toggleComboDown;
    }

    private static boolean isToggleComboDown(Minecraft client) {
        // keyUp is the forward key binding, so rebinding it changes the combo. Shift is read
        // directly from GLFW so either physical Shift key counts.
        return isShiftDown(client) && client.options.keyUp.isDown();
    }

    private static boolean isShiftDown(Minecraft client) {
        long window = client.getWindow().handle();
        return GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
            || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
    }

    /**
     * Turning on seeds the countdown from the current timer, and turning off resets it to -1.
     */
    private static void toggleAutoForward(Minecraft client) {
        if (timerSeconds == 0) {
            showDisabledMessage(client);
            return;
        }

        forwardToggled = !forwardToggled;
        timerTicksRemaining = forwardToggled ? ticksForDuration(timerSeconds) : -1;
        showToggleMessage(hasToggledInput(), client);
    }

    /**
     * The OFF message appears only if something was actually on, so the call made on every tick
     * while not riding stays silent.
     */
    private static void clearToggles(boolean showMessage, Minecraft client) {
        boolean hadToggledInput = hasToggledInput();
        forwardToggled = false;
        timerTicksRemaining = -1;
        if (showMessage && hadToggledInput) {
            showToggleMessage(false, client);
        }
    }

    private static void showToggleMessage(boolean enabled, Minecraft client) {
        // OFF messages still appear after dismounting, but ON messages appear only while riding.
        if (client.player == null || enabled && !isRidingHappyGhast(client)) {
            return;
        }

        String state = enabled ? "ON" : "OFF";
        client.player.sendOverlayMessage(Component.literal("Happy Ghast toggled ").withStyle(ChatPalette.LABEL)
            .append(Component.literal(state).withStyle(enabled ? ChatPalette.SUCCESS : ChatPalette.ERROR))
            .append(Component.literal(" @ ").withStyle(ChatPalette.LABEL))
            .append(Component.literal(HappyGhastSpeed.getMultiplier() + "x").withStyle(ChatPalette.VALUE))
            .append(Component.literal(" speed").withStyle(ChatPalette.LABEL)));
    }

    private static void showCountdownMessage(Minecraft client) {
        if (client.player == null || !isRidingHappyGhast(client)) {
            return;
        }

        // Ticks rounded up to whole seconds (20 ticks per second).
        int secondsRemaining = Math.max(1, (timerTicksRemaining + 19) / 20);
        client.player.sendOverlayMessage(Component.literal("Happy Ghast toggled ").withStyle(ChatPalette.LABEL)
            .append(Component.literal("ON").withStyle(ChatPalette.SUCCESS))
            .append(Component.literal(" - ").withStyle(ChatPalette.LABEL))
            .append(Component.literal(secondsRemaining + "s left").withStyle(ChatPalette.WARNING))
            .append(Component.literal(" @ ").withStyle(ChatPalette.LABEL))
            .append(Component.literal(HappyGhastSpeed.getMultiplier() + "x").withStyle(ChatPalette.VALUE))
            .append(Component.literal(" speed").withStyle(ChatPalette.LABEL)));
    }

    private static void showDisabledMessage(Minecraft client) {
        if (client.player == null || !isRidingHappyGhast(client)) {
            return;
        }

        client.player.sendOverlayMessage(Component.literal("Happy Ghast toggle disabled").withStyle(ChatPalette.ERROR));
    }

    public static boolean hasToggledInput() {
        return forwardToggled;
    }

    private static void clearComboState() {
        previousToggleComboDown = false;
    }

    // A negative duration means no time limit.
    private static int ticksForDuration(int seconds) {
        // Example: 5 becomes 100 ticks and -1 stays -1. Callers handle 0 separately.
        return seconds < 0 ? -1 : seconds * 20;
    }

    /**
     * Examples: -1 gives "infinite", 0 gives "disabled", 1 gives "1 second" and 30 gives "30
     * seconds".
     */
    private static String formatToggleDuration(int seconds) {
        if (seconds < 0) {
            return "infinite";
        }
        if (seconds == 0) {
            return "disabled";
        }
        return seconds + " second" + (seconds == 1 ? "" : "s");
    }

    private static boolean isRidingHappyGhast(Minecraft client) {
        return client.player != null && client.player.getVehicle() instanceof HappyGhast;
    }

    /**
     * Checks the item in the ghast's body slot against the harness test in ModItems.
     */
    private static boolean riddenGhastHasCargoHarness(Minecraft client) {
        return client.player != null
            && client.player.getVehicle() instanceof HappyGhast ghast
            && ModItems.isCargoHarness(ghast.getItemBySlot(EquipmentSlot.BODY).getItem());
    }

    /**
     * Reads the version from the mod's loader metadata, or returns "unknown" if no container with
     * this id is loaded.
     */
    private static String version() {
        return FabricLoader.getInstance()
            .getModContainer(MOD_ID)
            .map(ModContainer::getMetadata)
            .map(ModMetadata::getVersion)
            .map(Object::toString)
            .orElse("unknown");
    }
}
