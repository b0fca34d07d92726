// Stand-in for Fabric API's permission check on a player.
package net.fabricmc.fabric.api.permission.v1;

import net.minecraft.resources.Identifier;

public interface PermissionContextOwner {
	boolean checkPermission(Identifier permission, boolean defaultValue);
}
