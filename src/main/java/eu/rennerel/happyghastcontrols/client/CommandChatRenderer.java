/*
 * Builds the boxed chat messages used for command feedback, both for local client commands and for
 * feedback payloads from the server. Each entry point picks the lines for one message, and
 * renderBox sends a divider, those lines, then the same divider to the caller's consumer, so the
 * caller decides where the text goes. The divider width comes from the client font and the
 * player's chat width setting, so rendering needs a running Minecraft client. No state is kept
 * between calls.
 */
package eu.rennerel.happyghastcontrols.client;

import eu.rennerel.happyghastcontrols.ChatPalette;
import eu.rennerel.happyghastcontrols.ModInfo;
import eu.rennerel.happyghastcontrols.network.CommandFeedbackPayload;

import java.net.URI;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

@Environment(EnvType.CLIENT)
final class CommandChatRenderer {
    private static final String TITLE = "Happy Ghast Controls";
    /**
     * Subtracted from the chat width so the divider sits a little inside the chat box rather than
     * touching its edge.
     */
    private static final int CHAT_PADDING_PIXELS = 8;
    /**
     * Lower and upper bounds for the divider target width, in font pixels; the lower bound can
     * still be raised by the width of the title frame.
     */
    private static final int MIN_DIVIDER_PIXELS = 120;
    private static final int MAX_DIVIDER_PIXELS = 320;

    private CommandChatRenderer() {
    }

    /**
     * The meaning of value depends on kind: it is the version for ABOUT and the multiplier for
     * SPEED and SPEED_SET, and HELP, SPEED_DENIED and TIMER_SERVER_NOTICE ignore it.
     */
    static void render(CommandFeedbackPayload.Kind kind, String value, Consumer<Component> sender) {
        switch (kind) {
            case HELP -> renderBox(sender, List.of(
                Component.literal("Full command: ").withStyle(ChatPalette.LABEL)
                    .append(Component.literal("/happyghast").withStyle(ChatPalette.WARNING)),
                usageLine("/hg speed <multiplier>", "show or set ridden speed multiplier"),
                usageLine("/hg timer [seconds]", "show or set Shift + forward toggle timer"),
                usageLine("/hg about", "show mod information"),
                usageLine("/hg help", "show this help")
            ));
            // The empty literal further down adds a blank chat line between the links and the
            // author line.
            case ABOUT -> renderBox(sender, List.of(
                Component.literal(TITLE + " ").withStyle(ChatPalette.TITLE)
                    .append(Component.literal(value).withStyle(ChatPalette.SUCCESS)),
                Component.literal("Studio: ").withStyle(ChatPalette.LABEL)
                    .append(Component.literal(ModInfo.STUDIO).withStyle(ChatPalette.VALUE)),
                Component.literal("Modrinth: ").withStyle(ChatPalette.LABEL)
                    .append(link("Modrinth Page", ModInfo.MODRINTH_URL)),
                Component.literal("Report: ").withStyle(ChatPalette.LABEL)
                    .append(link("Issues", ModInfo.ISSUES_URL)),
                Component.literal(""),
                Component.literal("Author: ").withStyle(ChatPalette.LABEL)
                    .append(Component.literal(ModInfo.AUTHOR).withStyle(ChatPalette.VALUE))
            ));
            // The caller passes the multiplier as plain text, and an "x" suffix is added, so "1.5"
            // shows as "1.5x".
            case SPEED -> renderBox(sender, List.of(speedLine(value)));
            case SPEED_SET -> renderBox(sender, List.of(
                Component.literal("Set Happy Ghast speed multiplier to ").withStyle(ChatPalette.LABEL)
                    .append(Component.literal(value + "x").withStyle(ChatPalette.SUCCESS))
            ));
            case SPEED_DENIED -> renderBox(sender, List.of(
                Component.literal("You do not have permission to change Happy Ghast speed.").withStyle(ChatPalette.ERROR)
            ));
            case TIMER_SERVER_NOTICE -> renderBox(sender, List.of(
                Component.literal("Happy Ghast Shift + forward toggle timer is a client-side setting.")
                    .withStyle(ChatPalette.WARNING)
            ));
            // Any other kind sends nothing at all, not even the dividers.
            default -> {
            }
        }
    }

    /**
     * The value is shown exactly as given, so the caller formats it first, for example "infinite"
     * or "5 seconds".
     */
    static void renderTimer(String value, Consumer<Component> sender) {
        renderBox(sender, List.of(
            Component.literal("Happy Ghast Shift + forward toggle timer: ").withStyle(ChatPalette.LABEL)
                .append(Component.literal(value).withStyle(ChatPalette.SUCCESS))
        ));
    }

    static void renderTimerSet(String value, Consumer<Component> sender) {
        renderBox(sender, List.of(
            Component.literal("Set Happy Ghast Shift + forward toggle timer to ").withStyle(ChatPalette.LABEL)
                .append(Component.literal(value).withStyle(ChatPalette.SUCCESS))
        ));
    }

    private static MutableComponent usageLine(String usage, String description) {
        return Component.literal(usage).withStyle(ChatPalette.WARNING)
            .append(Component.literal(" - ").withStyle(ChatPalette.LABEL))
            .append(Component.literal(description).withStyle(ChatPalette.TEXT));
    }

    private static MutableComponent speedLine(String value) {
        return Component.literal("Happy Ghast speed multiplier: ").withStyle(ChatPalette.LABEL)
            .append(Component.literal(value + "x").withStyle(ChatPalette.SUCCESS));
    }

    /**
     * URI.create throws IllegalArgumentException on a malformed URL. Clicking opens the URL and
     * hovering shows it as text.
     */
    private static MutableComponent link(String label, String url) {
        return Component.literal(label).withStyle(style -> style
            .withColor(ChatPalette.LINK)
            .withUnderlined(true)
            .withClickEvent(new ClickEvent.OpenUrl(URI.create(url)))
            .withHoverEvent(new HoverEvent.ShowText(Component.literal(url))));
    }

    /**
     * The same divider component is sent above and below the lines, so both frame lines have the
     * same width.
     */
    private static void renderBox(Consumer<Component> sender, List<Component> lines) {
        MutableComponent divider = defaultDivider();
        sender.accept(divider);
        lines.forEach(sender);
        sender.accept(divider);
    }

    private static MutableComponent defaultDivider() {
        return divider(defaultDividerWidth());
    }

    /**
     * Example: if the framed title measures 150 px and the chat gives 200 - 8 = 192 px, the result
     * is max(150, min(192, 320)) = 192. A very narrow chat never goes below max(120, title width),
     * and a wide chat stops at 320 unless the title is wider.
     */
    private static int defaultDividerWidth() {
        Minecraft client = Minecraft.getInstance();
        int titleWidth = client.font.width("| -- <[ " + TITLE + " ]> -- |");
        int chatWidth = ChatComponent.getWidth(client.options.chatWidth().get()) - CHAT_PADDING_PIXELS;
        int wantedWidth = Math.max(MIN_DIVIDER_PIXELS, titleWidth);
        return Math.max(wantedWidth, Math.min(chatWidth, MAX_DIVIDER_PIXELS));
    }

    /**
     * The spaces in fixed stand for the spaces sent next to each rail, so only the dashes are left
     * to fill. Example: target 320, fixed text 200 px, dash 6 px gives 120 / 12 = 10 dashes per
     * side. Integer division can leave the result up to two dash widths short. The minimum of one
     * dash can push it past the target.
     */
    private static MutableComponent divider(int targetWidth) {
        Minecraft client = Minecraft.getInstance();
        String left = "| ";
        String open = "<[ ";
        String close = " ]>";
        String right = " |";
        String fixed = left + " " + open + TITLE + close + " " + right;
        int remaining = Math.max(0, targetWidth - client.font.width(fixed));
        // Clamped to 1 so a font that reports zero width for "-" cannot cause a division by zero
        // below.
        int dashWidth = Math.max(1, client.font.width("-"));
        // The leftover width is shared by the two dash rails around the title.
        int dashCount = Math.max(1, remaining / (dashWidth * 2));
        String rail = "-".repeat(dashCount);

        return Component.literal(left).withStyle(ChatPalette.FRAME)
            .append(Component.literal(rail + " ").withStyle(ChatPalette.FRAME))
            .append(Component.literal(open).withStyle(ChatPalette.ACCENT))
            .append(Component.literal(TITLE).withStyle(ChatPalette.TITLE))
            .append(Component.literal(close).withStyle(ChatPalette.ACCENT))
            .append(Component.literal(" " + rail).withStyle(ChatPalette.FRAME))
            .append(Component.literal(right).withStyle(ChatPalette.FRAME));
    }
}
