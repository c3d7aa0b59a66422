// Stand-in of the Paper server.
package org.bukkit;

public enum Material {
    AIR, NETHERITE_HELMET, NETHERITE_CHESTPLATE, NETHERITE_LEGGINGS, NETHERITE_BOOTS, DIAMOND_SWORD;

    public boolean isAir() {
        return this == AIR;
    }
}
