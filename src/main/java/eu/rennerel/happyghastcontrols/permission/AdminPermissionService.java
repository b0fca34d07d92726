/*
 * Decides whether a server player holds a permission by combining groups from a JSON config with
 * the player's own permission check. loadPermissions reads the file, migrating older versions or
 * writing defaults when it is absent, and apply turns the result into normalized immutable lookup
 * tables that every later check reads. A check unions the player's default, UUID and name groups,
 * then asks checkPermission, then accepts admin in place of any other permission.
 */
package eu.rennerel.happyghastcontrols.permission;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class AdminPermissionService {
	public static final String ADMIN_PERMISSION = "happyghastcontrols.admin";
	public static final String SPEED_PERMISSION = "happyghastcontrols.command.speed";
	public static final String STORAGE_OPEN_PERMISSION = "happyghastcontrols.storage.open";
	public static final String CARGO_HARNESS_CRAFT_PERMISSION = "happyghastcontrols.cargo_harness.craft";
	public static final String UPDATE_NOTIFY_PERMISSION = "happyghastcontrols.update.notify";

	/**
	 * Files with a lower or missing version pass through migrate, which rewrites them at this
	 * version.
	 */
	private static final int PERMISSION_CONFIG_VERSION = 2;
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Written when no file exists. Every player gets the Default group, which grants storage,
	 * cargo harness crafting and update notices; the speed permission is in no group here.
	 */
	private static final PermissionFile DEFAULT_PERMISSIONS = new PermissionFile(
			PERMISSION_CONFIG_VERSION,
			List.of("Default"),
			Map.of(
					"Default", List.of(
							STORAGE_OPEN_PERMISSION,
							CARGO_HARNESS_CRAFT_PERMISSION,
							UPDATE_NOTIFY_PERMISSION
					),
					"Admin", List.of(ADMIN_PERMISSION)
			),
			new PlayerGroups(Map.of(), Map.of())
	);

	/**
	 * Empty until loadPermissions runs, so before that only checkPermission can grant anything.
	 */
	private Set<String> defaultGroups = Set.of();
	private Map<String, Set<String>> groupPermissions = Map.of();
	private Map<UUID, Set<String>> uuidGroups = Map.of();
	private Map<String, Set<String>> nameGroups = Map.of();

	public void loadPermissions() {
		Path path = FabricLoader.getInstance().getConfigDir().resolve("happyghastcontrols").resolve("permissions.json");
		// A missing file is written with the defaults; if that write fails, the defaults still
		// apply in memory.
		if (!Files.exists(path)) {
			writePermissions(path, DEFAULT_PERMISSIONS);
			apply(DEFAULT_PERMISSIONS);
			return;
		}

		try (Reader reader = Files.newBufferedReader(path)) {
			PermissionFile loaded = GSON.fromJson(reader, PermissionFile.class);
			// An empty file parses to null and becomes the defaults, which are already at the
			// current version, so migrate rewrites nothing.
			apply(migrate(loaded == null ? DEFAULT_PERMISSIONS : loaded, path));
		} catch (IOException | RuntimeException exception) {
			apply(DEFAULT_PERMISSIONS);
		}
	}

	public int groupCount() {
		return groupPermissions.size();
	}

	public int playerGroupAssignmentCount() {
		return uuidGroups.size() + nameGroups.size();
	}

	public boolean canSetSpeed(ServerPlayer player) {
		return hasPermission(player, SPEED_PERMISSION);
	}

	public boolean canOpenStorage(ServerPlayer player) {
		return hasPermission(player, STORAGE_OPEN_PERMISSION);
	}

	public boolean canCraftCargoHarness(ServerPlayer player) {
		return hasPermission(player, CARGO_HARNESS_CRAFT_PERMISSION);
	}

	public boolean canReceiveUpdateNotifications(ServerPlayer player) {
		return hasPermission(player, UPDATE_NOTIFY_PERMISSION);
	}

	/**
	 * Admin is never tested against itself, so asking for ADMIN_PERMISSION cannot loop. Any other
	 * permission also passes when admin is held from either source; for example, a member of the
	 * Admin group passes canSetSpeed.
	 */
	public boolean hasPermission(ServerPlayer player, String permission) {
		return hasConfiguredPermission(player, permission)
				|| hasFabricPermission(player, permission)
				|| (!ADMIN_PERMISSION.equals(permission) && (hasConfiguredPermission(player, ADMIN_PERMISSION) || hasFabricPermission(player, ADMIN_PERMISSION)));
	}

	private boolean hasConfiguredPermission(ServerPlayer player, String permission) {
		String normalizedPermission = normalizePermission(permission);
		for (String group : configuredGroups(player)) {
			Set<String> permissions = groupPermissions.get(group);
			// Group names with no definition are skipped; a * entry grants everything, admin
			// included.
			if (permissions != null && (permissions.contains(normalizedPermission) || permissions.contains("*"))) {
				return true;
			}
		}
		return false;
	}

	private Set<String> configuredGroups(ServerPlayer player) {
		Set<String> groups = new HashSet<>(defaultGroups);
		Set<String> uuidAssignedGroups = uuidGroups.get(player.getUUID());
		if (uuidAssignedGroups != null) {
			groups.addAll(uuidAssignedGroups);
		}
		// Matched after trimming and lowercasing, so the config name "Steve" matches the
		// scoreboard name "steve".
		Set<String> nameAssignedGroups = nameGroups.get(normalizeName(player.getScoreboardName()));
		if (nameAssignedGroups != null) {
			groups.addAll(nameAssignedGroups);
		}
		return groups;
	}

	private boolean hasFabricPermission(ServerPlayer player, String permission) {
		return player.checkPermission(identifier(permission), false);
	}

	/**
	 * Splits at the first dot: "happyghastcontrols.command.speed" becomes namespace
	 * happyghastcontrols with path command.speed. With no dot, or a dot at either end, the whole
	 * string becomes a path under minecraft.
	 */
	private static Identifier identifier(String permission) {
		int separator = permission.indexOf('.');
		if (separator <= 0 || separator == permission.length() - 1) {
			return Identifier.fromNamespaceAndPath("minecraft", permission);
		}
		return Identifier.fromNamespaceAndPath(permission.substring(0, separator), permission.substring(separator + 1));
	}

	/**
	 * Group keys that differ only by case or spacing collide in toUnmodifiableMap and throw. Blank
	 * group and permission names are dropped.
	 */
	private void apply(PermissionFile file) {
		defaultGroups = safeList(file.defaultGroups()).stream()
				.map(AdminPermissionService::normalizeGroup)
				.filter(group -> !group.isBlank())
				.collect(Collectors.toUnmodifiableSet());
		groupPermissions = safeMap(file.groups()).entrySet().stream()
				.collect(Collectors.toUnmodifiableMap(
						entry -> normalizeGroup(entry.getKey()),
						entry -> safeList(entry.getValue()).stream()
								.map(AdminPermissionService::normalizePermission)
								.filter(permission -> !permission.isBlank())
								.collect(Collectors.toUnmodifiableSet())
				));

		PlayerGroups players = file.players() == null ? new PlayerGroups(Map.of(), Map.of()) : file.players();
		uuidGroups = new HashMap<>();
		for (Map.Entry<String, List<String>> entry : safeMap(players.uuids()).entrySet()) {
			// Keys that are not valid UUID strings are skipped silently.
			UUID uuid = parseUuid(entry.getKey());
			if (uuid != null) {
				uuidGroups.put(uuid, normalizeGroups(entry.getValue()));
			}
		}
		uuidGroups = Map.copyOf(uuidGroups);
		// Unlike group keys, name keys that collide after normalizing are merged: "Steve" with
		// [vip] and "steve " with [mod] yield steve -> {vip, mod}.
		nameGroups = safeMap(players.names()).entrySet().stream()
				.collect(Collectors.toUnmodifiableMap(
						entry -> normalizeName(entry.getKey()),
						entry -> normalizeGroups(entry.getValue()),
						(first, second) -> {
							HashSet<String> merged = new HashSet<>(first);
							merged.addAll(second);
							return Set.copyOf(merged);
						}
				));
	}

	private PermissionFile migrate(PermissionFile file, Path path) {
		// A missing version counts as version 1; current or newer files are returned unchanged and
		// never rewritten.
		int configVersion = file.configVersion() == null ? 1 : file.configVersion();
		if (configVersion >= PERMISSION_CONFIG_VERSION) {
			return file;
		}

		List<String> defaultGroups = safeList(file.defaultGroups()).isEmpty() ? List.of("Default") : file.defaultGroups();
		Map<String, List<String>> groups = new HashMap<>(safeMap(file.groups()));
		// Prefers a default group named default in any case, otherwise the first one listed; for
		// example, [Players, Staff] picks Players.
		String defaultGroup = defaultGroups.stream()
				.filter(group -> "default".equals(normalizeGroup(group)))
				.findFirst()
				.orElseGet(() -> defaultGroups.stream().findFirst().orElse("Default"));
		// Finds the existing group key case-insensitively, so groups {players: [...]} gets the
		// update permission added. If no key matches, a new group holding only that permission is
		// created under the default group's spelling.
		String groupKey = groups.keySet().stream()
				.filter(group -> normalizeGroup(group).equals(normalizeGroup(defaultGroup)))
				.findFirst()
				.orElse(defaultGroup);
		List<String> permissions = new ArrayList<>(safeList(groups.get(groupKey)));
		boolean hasUpdatePermission = permissions.stream()
				.map(AdminPermissionService::normalizePermission)
				.anyMatch(permission -> UPDATE_NOTIFY_PERMISSION.equals(permission));
		if (!hasUpdatePermission) {
			permissions.add(UPDATE_NOTIFY_PERMISSION);
		}
		groups.put(groupKey, List.copyOf(permissions));
		PermissionFile migrated = new PermissionFile(
				PERMISSION_CONFIG_VERSION,
				defaultGroups,
				Map.copyOf(groups),
				file.players()
		);
		// Persists the migrated file so the next load is already current; if the write fails, the
		// migrated values are still used.
		writePermissions(path, migrated);
		return migrated;
	}

	private static List<String> safeList(List<String> value) {
		return value == null ? List.of() : value;
	}

	private static <K, V> Map<K, V> safeMap(Map<K, V> value) {
		return value == null ? Map.of() : value;
	}

	private static UUID parseUuid(String value) {
		try {
			return UUID.fromString(value);
		} catch (IllegalArgumentException | NullPointerException exception) {
			return null;
		}
	}

	private static String normalizeName(String name) {
		return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
	}

	private static String normalizeGroup(String group) {
		return group == null ? "" : group.trim().toLowerCase(Locale.ROOT);
	}

	private static String normalizePermission(String permission) {
		return permission == null ? "" : permission.trim().toLowerCase(Locale.ROOT);
	}

	private static Set<String> normalizeGroups(List<String> groups) {
		return safeList(groups).stream()
				.map(AdminPermissionService::normalizeGroup)
				.filter(group -> !group.isBlank())
				.collect(Collectors.toUnmodifiableSet());
	}

	/**
	 * Creates the config directory as needed and overwrites the file. IO errors are swallowed, so
	 * callers cannot tell whether anything was written.
	 */
	private static void writePermissions(Path path, PermissionFile permissions) {
		try {
			Files.createDirectories(path.getParent());
			try (Writer writer = Files.newBufferedWriter(path)) {
				GSON.toJson(permissions, writer);
			}
		} catch (IOException ignored) {
		}
	}

	/**
	 * Mirrors the JSON layout. Gson leaves absent keys null, which is why configVersion is boxed
	 * and every reader goes through safeList, safeMap or a null check.
	 */
	private record PermissionFile(Integer configVersion, List<String> defaultGroups, Map<String, List<String>> groups, PlayerGroups players) {
	}

	private record PlayerGroups(Map<String, List<String>> uuids, Map<String, List<String>> names) {
	}
}
