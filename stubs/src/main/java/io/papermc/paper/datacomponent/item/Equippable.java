// Stand-in of the Paper server.
package io.papermc.paper.datacomponent.item;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Holds only slot and asset id, unlike Paper's Equippable interface, which has more fields.
 */
public record Equippable(EquipmentSlot slot, NamespacedKey assetId) {

    public static Builder equippable(EquipmentSlot slot) {
        return new Builder(slot);
    }

    public static final class Builder {

        private final EquipmentSlot slot;
        private NamespacedKey assetId;

        private Builder(EquipmentSlot slot) {
            this.slot = slot;
        }

        public Builder assetId(NamespacedKey assetId) {
            this.assetId = assetId;
            return this;
        }

        public Equippable build() {
            return new Equippable(slot, assetId);
        }
    }
}
