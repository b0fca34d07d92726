// Stand-in for Minecraft's Entity: position, riding, equipment, use and save data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class Entity {
	/** Host: the same entity on the other side (the integrated server's or the local client's), if any. */
	public Entity mirror;
	protected UUID uuid = UUID.randomUUID();
	private final EntityType<?> type;
	private final Level level;
	private final List<Entity> passengers = new ArrayList<>();
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private Vec3 position = Vec3.ZERO;
	private Entity vehicle;
	private boolean alive = true;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
	}

	public EntityType<?> getType() {
		return type;
	}

	public Level level() {
		return level;
	}

	public UUID getUUID() {
		return uuid;
	}

	/** A rider sits with its vehicle. */
	public Vec3 position() {
		return vehicle != null ? vehicle.position() : position;
	}

	public void setPos(Vec3 position) {
		this.position = position;
	}

	public boolean closerThan(Entity other, double distance) {
		return position().distanceTo(other.position()) < distance;
	}

	public boolean isAlive() {
		return alive;
	}

	public void discard() {
		alive = false;
	}

	public Entity getVehicle() {
		return vehicle;
	}

	public Entity getControllingPassenger() {
		return passengers.isEmpty() ? null : passengers.get(0);
	}

	public void startRiding(Entity vehicle) {
		stopRiding();
		this.vehicle = vehicle;
		vehicle.passengers.add(this);
	}

	public void stopRiding() {
		if (vehicle != null) {
			position = vehicle.position();
			vehicle.passengers.remove(this);
			vehicle = null;
		}
	}

	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return equipment.getOrDefault(slot, ItemStack.EMPTY);
	}

	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		equipment.put(slot, stack);
	}

	/**
	 * Does nothing here, while Minecraft's Entity runs its base tick.
	 */
	public void tick() {
	}

	/** Puts the held item into its equippable slot where this entity may wear it and the slot is empty. */
	public InteractionResult interact(Player player, InteractionHand hand) {
		ItemStack held = player.getItemInHand(hand);
		Equippable equippable = held.getItem().get(DataComponents.EQUIPPABLE);
		if (equippable != null && equippable.equipOnInteract() && equippable.canBeEquippedBy(type)
				&& getItemBySlot(equippable.slot()).isEmpty()) {
			setItemSlot(equippable.slot(), held.split(1));
			return InteractionResult.SUCCESS;
		}
		return InteractionResult.PASS;
	}

	/**
	 * Saves only the subclass data, while Minecraft also saves position, motion, UUID and more.
	 */
	public void saveWithoutId(ValueOutput output) {
		addAdditionalSaveData(output);
	}

	public void load(ValueInput input) {
		readAdditionalSaveData(input);
	}

	protected void addAdditionalSaveData(ValueOutput output) {
	}

	protected void readAdditionalSaveData(ValueInput input) {
	}

	/**
	 * Host: sends this server entity's state to its client mirror; a vehicle that the local client's
	 * player steers sends its position the other way, as the game's client does.
	 */
	public void sync() {
		if (mirror == null) {
			return;
		}
		mirror.alive = alive;
		mirror.equipment.clear();
		equipment.forEach((slot, stack) -> mirror.equipment.put(slot, stack.copy()));
		mirror.vehicle = vehicle == null ? null : vehicle.mirror;
		mirror.passengers.clear();
		passengers.stream().filter(passenger -> passenger.mirror != null).forEach(passenger -> mirror.passengers.add(passenger.mirror));
		if (getControllingPassenger() instanceof Player rider && rider.mirror != null) {
			position = mirror.position;
		} else {
			mirror.position = position;
		}
	}
}
