/*
 * Exposes the storage container attached to a Happy Ghast.
 */
package eu.rennerel.happyghastcontrols.storage;

import net.minecraft.world.Container;

public interface HappyGhastInventoryAccess {
    Container happyghastcontrols$inventory();
}
