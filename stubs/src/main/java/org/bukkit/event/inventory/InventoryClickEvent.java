// Stand-in of the Paper server.
package org.bukkit.event.inventory;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class InventoryClickEvent extends Event {

    private final LivingEntity whoClicked;

    public InventoryClickEvent(LivingEntity whoClicked) {
        this.whoClicked = whoClicked;
    }

    /**
     * Paper returns HumanEntity here, not LivingEntity.
     */
    public LivingEntity getWhoClicked() {
        return whoClicked;
    }
}
