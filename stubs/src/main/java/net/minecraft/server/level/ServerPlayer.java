// Stand-in for Minecraft's ServerPlayer: a joined player, on the local modded client or on a
// vanilla client elsewhere, with the permissions a permission provider grants it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.permission.v1.PermissionContextOwner;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements PermissionContextOwner {
	/** Host: the local client this player plays on, or null for one who joined with a vanilla client. */
	public final Minecraft client;
	/** Host: what the permission provider grants this player. */
	public final Set<Identifier> grantedPermissions = new HashSet<>();

	public ServerPlayer(MinecraftServer server, String name, UUID uuid, Minecraft client) {
		super(server.level, name, uuid, client != null ? client.gui.getChat().messages : new ArrayList<>(), new ArrayList<>());
		this.client = client;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this, chat);
	}

	@Override
	public boolean checkPermission(Identifier permission, boolean defaultValue) {
		return grantedPermissions.contains(permission) || defaultValue;
	}
}
