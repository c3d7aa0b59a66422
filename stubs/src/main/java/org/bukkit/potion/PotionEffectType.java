// Stand-in of the Paper server.
package org.bukkit.potion;

public enum PotionEffectType {
    FIRE_RESISTANCE, STRENGTH, HASTE, WEAVING, SPEED, INVISIBILITY
}
