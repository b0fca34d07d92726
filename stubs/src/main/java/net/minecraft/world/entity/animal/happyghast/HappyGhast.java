// Stand-in for Minecraft's HappyGhast: ridden when it wears something in BODY, moved by its
// rider's input each tick, its equipment kept in its save data.
package net.minecraft.world.entity.animal.happyghast;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class HappyGhast extends Entity {
	private static final String BODY_TAG = "body_armor_item";

	public HappyGhast(EntityType<? extends HappyGhast> type, Level level) {
		super(type, level);
	}

	/** Strafe, no climb, forward: the rider's input as a movement for one tick. */
	public Vec3 getRiddenInput(Player player, Vec3 travelVector) {
		// Here a ridden ghast only strafes and moves forward by the raw input values, while in
		// Minecraft it can also rise and sink.
		return new Vec3(player.xxa, 0.0, player.zza);
	}

	@Override
	public void tick() {
		if (getControllingPassenger() instanceof Player rider) {
			setPos(position().add(getRiddenInput(rider, Vec3.ZERO)));
		}
	}

	@Override
	public InteractionResult interact(Player player, InteractionHand hand) {
		InteractionResult result = super.interact(player, hand);
		if (result == InteractionResult.PASS && !getItemBySlot(EquipmentSlot.BODY).isEmpty()) {
			player.startRiding(this);
			return InteractionResult.SUCCESS;
		}
		return result;
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		ContainerHelper.saveAllItems(output.child(BODY_TAG), List.of(getItemBySlot(EquipmentSlot.BODY)), false);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		List<ItemStack> body = new ArrayList<>(List.of(ItemStack.EMPTY));
		input.child(BODY_TAG).ifPresent(bodyInput -> ContainerHelper.loadAllItems(bodyInput, body));
		setItemSlot(EquipmentSlot.BODY, body.get(0));
	}
}
