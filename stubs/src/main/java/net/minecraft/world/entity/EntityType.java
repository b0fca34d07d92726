// Stand-in for Minecraft's EntityType: creates entities of one kind.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
	public static final EntityType<HappyGhast> HAPPY_GHAST = new EntityType<>(HappyGhast::new);
	private final BiFunction<EntityType<T>, Level, T> factory;

	private EntityType(BiFunction<EntityType<T>, Level, T> factory) {
		this.factory = factory;
	}

	/**
	 * Never null and takes no spawn reason, unlike Minecraft's.
	 */
	public T create(Level level) {
		return factory.apply(this, level);
	}
}
