/*
 * Opens a Happy Ghast's storage as a six-row chest screen for a server player. openRiddenInventory
 * takes the ghast the player is riding and hands it to openInventory. openInventory then checks,
 * in turn, for storage permission, a Cargo Harness in the ghast's body slot, an attached container
 * and reach. The first failing check sends the player a styled chat message and returns false, so
 * a player without permission sees only that message. Only when every check passes is the menu
 * opened and true returned.
 */
package eu.rennerel.happyghastcontrols.storage;

import eu.rennerel.happyghastcontrols.ChatPalette;
import eu.rennerel.happyghastcontrols.HappyGhastControls;
import eu.rennerel.happyghastcontrols.item.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;

public final class HappyGhastStorageService {
    private HappyGhastStorageService() {
    }

    /**
     * Returns false with a warning when the player's vehicle is not a Happy Ghast, including when
     * the player rides nothing.
     */
    public static boolean openRiddenInventory(ServerPlayer player) {
        if (player.getVehicle() instanceof HappyGhast ghast) {
            return openInventory(player, ghast);
        }

        player.sendSystemMessage(Component.literal("Ride a Happy Ghast to open its inventory with this key.")
                .withStyle(ChatPalette.WARNING));
        return false;
    }

    public static boolean openInventory(ServerPlayer player, HappyGhast ghast) {
        if (!HappyGhastControls.ADMIN_PERMISSIONS.canOpenStorage(player)) {
            player.sendSystemMessage(Component.literal("You do not have permission to open Happy Ghast storage.")
                    .withStyle(ChatPalette.ERROR));
            return false;
        }

        if (!hasCargoHarness(ghast)) {
            player.sendSystemMessage(Component.literal("Equip a Cargo Harness to access Happy Ghast storage.")
                    .withStyle(ChatPalette.WARNING));
            return false;
        }

        // A ghast without the storage interface cannot supply a container, so it is turned away
        // here before any container is read.
        if (!(ghast instanceof HappyGhastInventoryAccess inventoryAccess)) {
            player.sendSystemMessage(Component.literal("This Happy Ghast has no storage attached.")
                    .withStyle(ChatPalette.ERROR));
            return false;
        }

        Container inventory = inventoryAccess.happyghastcontrols$inventory();
        // For a HappyGhastInventory this fails when the ghast is dead or the player is 8 or more
        // blocks away.
        if (!inventory.stillValid(player)) {
            player.sendSystemMessage(Component.literal("You are too far away from that Happy Ghast.")
                    .withStyle(ChatPalette.WARNING));
            return false;
        }

        player.openMenu(menuProvider(inventory));
        return true;
    }

    private static boolean hasCargoHarness(HappyGhast ghast) {
        return ModItems.isCargoHarness(ghast.getItemBySlot(EquipmentSlot.BODY).getItem());
    }

    private static MenuProvider menuProvider(Container inventory) {
        return new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.literal("Happy Ghast Storage");
            }

            @Override
            public ChestMenu createMenu(int syncId, Inventory playerInventory, Player player) {
                // The six-row chest layout expects 54 slots, which matches
                // HappyGhastInventory.SIZE.
                return ChestMenu.sixRows(syncId, playerInventory, inventory);
            }
        };
    }
}
