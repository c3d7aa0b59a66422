// Stand-in of the Paper server.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HEAD, CHEST, LEGS, FEET
}
