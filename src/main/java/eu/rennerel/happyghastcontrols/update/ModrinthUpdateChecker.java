package eu.rennerel.happyghastcontrols.update;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import eu.rennerel.happyghastcontrols.ChatPalette;
import eu.rennerel.happyghastcontrols.HappyGhastControls;
import eu.rennerel.happyghastcontrols.ModInfo;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Tells permitted players on join when Modrinth has a newer version than the running one. Modrinth
 * is asked once per start, off the server thread; later joins reuse the answer.
 */
public final class ModrinthUpdateChecker {
	/** System property that points the checker at another Modrinth API, e.g. a local stand-in. */
	public static final String API_PROPERTY = "happyghastcontrols.modrinth.api";
	private static final String DEFAULT_API = "https://api.modrinth.com/v2";
	/**
	 * The slug is the last path segment of MODRINTH_URL.
	 */
	private static final String PROJECT_SLUG = ModInfo.MODRINTH_URL.substring(ModInfo.MODRINTH_URL.lastIndexOf('/') + 1);

	/**
	 * Stays null until the first permitted join, so a server where no permitted player joins never
	 * asks Modrinth.
	 */
	private CompletableFuture<Optional<String>> latestVersion;

	public void notifyIfUpdateAvailable(ServerPlayer player, MinecraftServer server) {
		// Checking permission first means unpermitted joins never trigger the request.
		if (!HappyGhastControls.ADMIN_PERMISSIONS.canReceiveUpdateNotifications(player)) {
			return;
		}

		String currentVersion = HappyGhastControls.version();
		latestVersion().thenAccept(latest -> latest
			.filter(version -> isNewer(version, currentVersion))
			// Chat is only touched on the server thread.
			.ifPresent(version -> server.execute(() -> player.sendSystemMessage(updateMessage(currentVersion, version)))));
	}

	/**
	 * Synchronized so two joins at the same moment share one request instead of sending two.
	 */
	private synchronized CompletableFuture<Optional<String>> latestVersion() {
		if (latestVersion == null) {
			HttpRequest request = HttpRequest.newBuilder(URI.create(
				System.getProperty(API_PROPERTY, DEFAULT_API) + "/project/" + PROJECT_SLUG + "/version"
			)).GET().build();
			// A failed request is logged once and then counts as no update.
			latestVersion = HttpClient.newHttpClient()
				.sendAsync(request, HttpResponse.BodyHandlers.ofString())
				.thenApply(ModrinthUpdateChecker::newestVersion)
				.exceptionally(exception -> {
					HappyGhastControls.LOGGER.warn("Could not check Modrinth for Happy Ghast Controls updates", exception);
					return Optional.empty();
				});
		}
		return latestVersion;
	}

	// Modrinth lists the versions newest first.
	private static Optional<String> newestVersion(HttpResponse<String> response) {
		// Throwing here routes a non-200 answer to exceptionally, where it is logged and counts as
		// no update. An unparsable body or a missing version_number fails the same way.
		if (response.statusCode() != 200) {
			throw new IllegalStateException("Modrinth answered HTTP " + response.statusCode());
		}
		JsonArray versions = JsonParser.parseString(response.body()).getAsJsonArray();
		return versions.isEmpty()
			? Optional.empty()
			: Optional.of(versions.get(0).getAsJsonObject().get("version_number").getAsString());
	}

	/**
	 * Compares dot-separated parts as numbers, reading each part's leading digits, with missing
	 * parts as 0; so 1.10.0 is newer than 1.9.2.
	 */
	static boolean isNewer(String candidate, String current) {
		String[] candidateParts = candidate.split("\\.");
		String[] currentParts = current.split("\\.");
		for (int index = 0; index < Math.max(candidateParts.length, currentParts.length); index++) {
			// Example: "1.0" against "1.0.0" compares 0 to a missing 0, so it is not newer.
			// "1.2.0-beta" reads "0-beta" as 0, so it is not newer than 1.2.0.
			int comparison = Integer.compare(versionPart(candidateParts, index), versionPart(currentParts, index));
			if (comparison != 0) {
				return comparison > 0;
			}
		}
		return false;
	}

	private static int versionPart(String[] parts, int index) {
		// Drops everything from the first non-digit: "3rc1" gives 3, and "rc1" gives an empty
		// string, which counts as 0.
		String digits = index < parts.length ? parts[index].replaceAll("\\D.*", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private static Component updateMessage(String currentVersion, String latestVersion) {
		return Component.literal("Happy Ghast Controls update available: ").withStyle(ChatPalette.TITLE)
			.append(Component.literal(currentVersion).withStyle(ChatPalette.VALUE))
			.append(Component.literal(" -> ").withStyle(ChatPalette.LABEL))
			.append(Component.literal(latestVersion).withStyle(ChatPalette.SUCCESS))
			.append(Component.literal(" "))
			.append(HappyGhastControls.link("Modrinth Page", ModInfo.MODRINTH_URL));
	}
}
