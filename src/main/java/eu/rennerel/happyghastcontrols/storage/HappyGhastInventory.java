/*
 * Gives each Happy Ghast a 54-slot container of six rows of nine, which stays usable only while
 * the ghast is alive and the player is within 8 blocks of it.
 */
package eu.rennerel.happyghastcontrols.storage;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.player.Player;

public final class HappyGhastInventory extends SimpleContainer {
    public static final int SIZE = 54;
    public static final int ROWS = 6;
    private final HappyGhast ghast;

    public HappyGhastInventory(HappyGhast ghast) {
        super(SIZE);
        this.ghast = ghast;
    }

    @Override
    public boolean stillValid(Player player) {
        return ghast.isAlive() && player.closerThan(ghast, 8.0);
    }
}
