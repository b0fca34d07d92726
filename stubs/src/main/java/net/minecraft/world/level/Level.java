// Stand-in for Minecraft's Level: one side's entities. The integrated server's level hands each new
// entity to the local client's level as a mirror.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public class Level {
	public final List<Entity> entities = new ArrayList<>();
	private final boolean clientSide;
	private final Level clientLevel;

	public Level(boolean clientSide, Level clientLevel) {
		this.clientSide = clientSide;
		this.clientLevel = clientLevel;
	}

	public boolean isClientSide() {
		return clientSide;
	}

	public void addFreshEntity(Entity entity) {
		entities.add(entity);
		if (clientLevel != null && entity.getType() != null) {
			Entity mirror = entity.getType().create(clientLevel);
			mirror.mirror = entity;
			entity.mirror = mirror;
			entity.sync();
			clientLevel.entities.add(mirror);
		}
	}

	/** Host: ticks every entity, sends the server's state to the client's mirrors, then removes the dead. */
	public void tick() {
		new ArrayList<>(entities).forEach(Entity::tick);
		if (!clientSide) {
			entities.forEach(Entity::sync);
		}
		entities.removeIf(entity -> !entity.isAlive());
	}
}
