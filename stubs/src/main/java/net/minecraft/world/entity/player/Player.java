// Stand-in for Minecraft's Player: hands, sneaking, movement input, chat, overlay and open menu.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class Player extends Entity {
	public final List<Component> chat;
	public final List<Component> overlay;
	public float xxa;
	public float zza;
	public AbstractContainerMenu containerMenu;
	public Component menuTitle;
	private final Inventory inventory = new Inventory();
	private final String name;
	private boolean shiftKeyDown;
	private int menuId;

	protected Player(Level level, String name, UUID uuid, List<Component> chat, List<Component> overlay) {
		super(null, level);
		this.name = name;
		this.uuid = uuid;
		this.chat = chat;
		this.overlay = overlay;
	}

	public String getScoreboardName() {
		return name;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand(InteractionHand hand) {
		return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
	}

	public boolean isShiftKeyDown() {
		return shiftKeyDown;
	}

	public void setShiftKeyDown(boolean shiftKeyDown) {
		this.shiftKeyDown = shiftKeyDown;
	}

	public boolean isSecondaryUseActive() {
		return isShiftKeyDown();
	}

	public void sendSystemMessage(Component message) {
		chat.add(message);
	}

	public void sendOverlayMessage(Component message) {
		overlay.add(message);
	}

	public void openMenu(MenuProvider provider) {
		// Menu ids count up without bound here, while Minecraft's server player wraps its counter
		// within 1 to 100.
		containerMenu = provider.createMenu(++menuId, inventory, this);
		menuTitle = provider.getDisplayName();
	}

	/** Uses an entity on this side: UseEntityCallback first, then the entity's own use when it passes. */
	public InteractionResult interactOn(Entity target, InteractionHand hand) {
		InteractionResult result = UseEntityCallback.EVENT.invoker().interact(this, level(), hand, target, new EntityHitResult(target));
		return result != InteractionResult.PASS ? result : target.interact(this, hand);
	}
}
