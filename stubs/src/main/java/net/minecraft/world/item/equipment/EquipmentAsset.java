// Stand-in for Minecraft's EquipmentAsset: the worn look an equipment asset key names.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
