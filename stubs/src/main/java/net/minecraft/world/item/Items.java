// Stand-in for Minecraft's Items: air and the sixteen harnesses, each worn by a happy ghast in BODY.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.Equippable;

public final class Items {
	public static final Item AIR = register("air", new Item.Properties());
	public static final Item WHITE_HARNESS = harness("white");
	public static final Item ORANGE_HARNESS = harness("orange");
	public static final Item MAGENTA_HARNESS = harness("magenta");
	public static final Item LIGHT_BLUE_HARNESS = harness("light_blue");
	public static final Item YELLOW_HARNESS = harness("yellow");
	public static final Item LIME_HARNESS = harness("lime");
	public static final Item PINK_HARNESS = harness("pink");
	public static final Item GRAY_HARNESS = harness("gray");
	public static final Item LIGHT_GRAY_HARNESS = harness("light_gray");
	public static final Item CYAN_HARNESS = harness("cyan");
	public static final Item PURPLE_HARNESS = harness("purple");
	public static final Item BLUE_HARNESS = harness("blue");
	public static final Item BROWN_HARNESS = harness("brown");
	public static final Item GREEN_HARNESS = harness("green");
	public static final Item RED_HARNESS = harness("red");
	public static final Item BLACK_HARNESS = harness("black");
	/** The harnesses in the Tools & Utilities tab's order. */
	public static final List<Item> HARNESSES = List.of(WHITE_HARNESS, LIGHT_GRAY_HARNESS, GRAY_HARNESS, BLACK_HARNESS,
			BROWN_HARNESS, RED_HARNESS, ORANGE_HARNESS, YELLOW_HARNESS, LIME_HARNESS, GREEN_HARNESS, CYAN_HARNESS,
			LIGHT_BLUE_HARNESS, BLUE_HARNESS, PURPLE_HARNESS, MAGENTA_HARNESS, PINK_HARNESS);

	private Items() {
	}

	private static Item harness(String color) {
		// Sets no equip sound, asset or shearing, unlike Minecraft's harness equippable, which
		// also names a colored look and can be sheared off.
		return register(color + "_harness", new Item.Properties().stacksTo(1).component(DataComponents.EQUIPPABLE,
				Equippable.builder(EquipmentSlot.BODY).setAllowedEntities(EntityType.HAPPY_GHAST).setEquipOnInteract(true).build()));
	}

	private static Item register(String name, Item.Properties properties) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
		return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
	}
}
