/*
 * Registers sixteen cargo harness items, one per dye color, and adds each to the tools and
 * utilities creative tab right after the vanilla harness of the same color. Registration happens
 * in the static field initializers, so the items enter the item registry as soon as the class is
 * initialized. Each item is a single-stack body equippable limited to the happy ghast and tied to
 * an equipment asset key that shares its id. The immutable list of all sixteen drives both the
 * creative tab placement and the identity check other classes use to tell a cargo harness from any
 * other item.
 */
package eu.rennerel.happyghastcontrols.item;

import eu.rennerel.happyghastcontrols.HappyGhastControls;

import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;

public final class ModItems {

    /**
     * The creative tab event is keyed by resource key, so the vanilla tab is named here by its
     * default-namespace id.
     */
    private static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES_TAB = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB,
            Identifier.withDefaultNamespace("tools_and_utilities")
    );

    /**
     * Each initializer registers an item as a side effect, and the fields run top to bottom, which
     * fixes the order these items enter the registry.
     */
    public static final CargoHarness WHITE_CARGO_HARNESS = registerCargoHarness("white", Items.WHITE_HARNESS);
    public static final CargoHarness ORANGE_CARGO_HARNESS = registerCargoHarness("orange", Items.ORANGE_HARNESS);
    public static final CargoHarness MAGENTA_CARGO_HARNESS = registerCargoHarness("magenta", Items.MAGENTA_HARNESS);
    public static final CargoHarness LIGHT_BLUE_CARGO_HARNESS = registerCargoHarness("light_blue", Items.LIGHT_BLUE_HARNESS);
    public static final CargoHarness YELLOW_CARGO_HARNESS = registerCargoHarness("yellow", Items.YELLOW_HARNESS);
    public static final CargoHarness LIME_CARGO_HARNESS = registerCargoHarness("lime", Items.LIME_HARNESS);
    public static final CargoHarness PINK_CARGO_HARNESS = registerCargoHarness("pink", Items.PINK_HARNESS);
    public static final CargoHarness GRAY_CARGO_HARNESS = registerCargoHarness("gray", Items.GRAY_HARNESS);
    public static final CargoHarness LIGHT_GRAY_CARGO_HARNESS = registerCargoHarness("light_gray", Items.LIGHT_GRAY_HARNESS);
    public static final CargoHarness CYAN_CARGO_HARNESS = registerCargoHarness("cyan", Items.CYAN_HARNESS);
    public static final CargoHarness PURPLE_CARGO_HARNESS = registerCargoHarness("purple", Items.PURPLE_HARNESS);
    public static final CargoHarness BLUE_CARGO_HARNESS = registerCargoHarness("blue", Items.BLUE_HARNESS);
    public static final CargoHarness BROWN_CARGO_HARNESS = registerCargoHarness("brown", Items.BROWN_HARNESS);
    public static final CargoHarness GREEN_CARGO_HARNESS = registerCargoHarness("green", Items.GREEN_HARNESS);
    public static final CargoHarness RED_CARGO_HARNESS = registerCargoHarness("red", Items.RED_HARNESS);
    public static final CargoHarness BLACK_CARGO_HARNESS = registerCargoHarness("black", Items.BLACK_HARNESS);

    /**
     * Declared after the sixteen fields so every element is already set, and kept in color order,
     * which is also the order the tab listener inserts them.
     */
    public static final List<CargoHarness> CARGO_HARNESSES = List.of(
            WHITE_CARGO_HARNESS,
            ORANGE_CARGO_HARNESS,
            MAGENTA_CARGO_HARNESS,
            LIGHT_BLUE_CARGO_HARNESS,
            YELLOW_CARGO_HARNESS,
            LIME_CARGO_HARNESS,
            PINK_CARGO_HARNESS,
            GRAY_CARGO_HARNESS,
            LIGHT_GRAY_CARGO_HARNESS,
            CYAN_CARGO_HARNESS,
            PURPLE_CARGO_HARNESS,
            BLUE_CARGO_HARNESS,
            BROWN_CARGO_HARNESS,
            GREEN_CARGO_HARNESS,
            RED_CARGO_HARNESS,
            BLACK_CARGO_HARNESS
    );

    private ModItems() {
    }

    /**
     * Calling this static method initializes the class and so registers the items before the tab
     * listener is attached; the listener itself runs whenever the tab's contents are built.
     */
    public static void register() {
        // Each cargo harness is listed right after its vanilla harness of the same color
        CreativeModeTabEvents.modifyOutputEvent(TOOLS_AND_UTILITIES_TAB)
                .register(output -> CARGO_HARNESSES.forEach(harness -> output.insertAfter(
                        harness.vanillaHarness(),
                        harness.item()
                )));
        HappyGhastControls.LOGGER.info("Registered Happy Ghast Controls items");
    }

    /**
     * Linear scan comparing by identity, which works because each registered item is one shared
     * instance; vanilla harnesses and any other item, including null, give false.
     */
    public static boolean isCargoHarness(Item item) {
        return CARGO_HARNESSES.stream().anyMatch(harness -> harness.item() == item);
    }

    /**
     * For example, "red" yields the path "red_cargo_harness" under the mod namespace, used for
     * both the item key and the equipment asset key, so the asset must exist under that same name.
     */
    private static CargoHarness registerCargoHarness(String color, Item vanillaHarness) {
        Identifier id = id(color + "_cargo_harness");
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        ResourceKey<EquipmentAsset> equipment = ResourceKey.create(EquipmentAssets.ROOT_ID, id);
        Item item = register(key, new Item.Properties()
                .stacksTo(1)
                .component(DataComponents.EQUIPPABLE, cargoHarnessEquippable(equipment)));
        return new CargoHarness(color, item, vanillaHarness, equipment);
    }

    private static Item register(ResourceKey<Item> key, Item.Properties properties) {
        // The key is set on the properties before the Item is built, and the same key is used to
        // register it, so the item's own id and its registry entry agree.
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }

    /**
     * Worn in the body slot of happy ghasts only, equipped by interacting with the ghast and
     * removable with shears, using the harness equip and unequip sounds.
     */
    private static Equippable cargoHarnessEquippable(ResourceKey<EquipmentAsset> equipment) {
        return Equippable.builder(EquipmentSlot.BODY)
                .setEquipSound(SoundEvents.HARNESS_EQUIP)
                .setAsset(equipment)
                .setAllowedEntities(EntityType.HAPPY_GHAST)
                .setEquipOnInteract(true)
                .setCanBeSheared(true)
                .setShearingSound(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.HARNESS_UNEQUIP))
                .build();
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(HappyGhastControls.MOD_ID, path);
    }

    /**
     * Links a color to its registered item, the vanilla harness it is placed after in the creative
     * tab, and the key of its equipment asset.
     */
    public record CargoHarness(
            String color,
            Item item,
            Item vanillaHarness,
            ResourceKey<EquipmentAsset> equipment
    ) {
    }
}
