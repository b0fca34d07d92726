/*
 * Gives each happy ghast its own storage container, exposed through HappyGhastInventoryAccess, and
 * persists it in the entity's save data under a nested child. After every tick the body item is
 * checked, and on the server the stored items are dropped into the world and cleared on the tick a
 * cargo harness stops being worn. A flag holding the previous tick's state makes that happen once
 * per removal, and loading resyncs the flag so a freshly loaded ghast is never mistaken for one
 * that just lost its harness.
 */
package eu.rennerel.happyghastcontrols.mixin;

import eu.rennerel.happyghastcontrols.item.ModItems;
import eu.rennerel.happyghastcontrols.storage.HappyGhastInventory;
import eu.rennerel.happyghastcontrols.storage.HappyGhastInventoryAccess;

import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HappyGhast.class)
public class HappyGhastStorageMixin implements HappyGhastInventoryAccess {

    /**
     * Name of the child entry under which the stored items are nested in the ghast's save data.
     */
    @Unique
    private static final String HAPPYGHASTCONTROLS_INVENTORY_TAG = "HappyGhastControlsInventory";

    /**
     * Created with the entity itself, so every happy ghast has its own container referring back to
     * that ghast.
     */
    @Unique
    private final HappyGhastInventory happyghastcontrols$inventory = new HappyGhastInventory((HappyGhast) (Object) this);

    /**
     * Body-slot state seen on the previous tick; comparing it with the current state detects the
     * moment of removal.
     */
    @Unique
    private boolean happyghastcontrols$hadCargoHarness;

    @Override
    public Container happyghastcontrols$inventory() {
        return happyghastcontrols$inventory;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void happyghastcontrols$saveInventory(ValueOutput output, CallbackInfo ci) {
        ContainerHelper.saveAllItems(output.child(HAPPYGHASTCONTROLS_INVENTORY_TAG), happyghastcontrols$inventory.getItems(), false);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void happyghastcontrols$loadInventory(ValueInput input, CallbackInfo ci) {
        // A save without this child leaves the inventory as it was, empty for a new entity.
        input.child(HAPPYGHASTCONTROLS_INVENTORY_TAG)
                .ifPresent(inventoryInput -> ContainerHelper.loadAllItems(inventoryInput, happyghastcontrols$inventory.getItems()));
        // Matching the flag to the loaded body item means loading alone never counts as removing
        // the harness.
        happyghastcontrols$hadCargoHarness = happyghastcontrols$hasCargoHarness();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void happyghastcontrols$dropStorageWhenCargoHarnessRemoved(CallbackInfo ci) {
        HappyGhast ghast = (HappyGhast) (Object) this;
        boolean hasCargoHarness = happyghastcontrols$hasCargoHarness();

        // Spill the storage once the cargo harness has been taken off
        if (!ghast.level().isClientSide() && happyghastcontrols$hadCargoHarness && !hasCargoHarness) {
            Containers.dropContents(ghast.level(), ghast, happyghastcontrols$inventory);
            // Cleared after dropping so the storage starts empty if a cargo harness is put back
            // on.
            happyghastcontrols$inventory.clearContent();
        }

        // Updated on every tick on both sides, so each removal triggers the drop only once.
        happyghastcontrols$hadCargoHarness = hasCargoHarness;
    }

    @Unique
    private boolean happyghastcontrols$hasCargoHarness() {
        HappyGhast ghast = (HappyGhast) (Object) this;
        return ModItems.isCargoHarness(ghast.getItemBySlot(EquipmentSlot.BODY).getItem());
    }
}
