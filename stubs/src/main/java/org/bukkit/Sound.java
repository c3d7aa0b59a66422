// Stand-in of the Paper server.
package org.bukkit;

public enum Sound {
    ITEM_SHIELD_BLOCK, ENTITY_LIGHTNING_BOLT_THUNDER, ENTITY_GENERIC_EXTINGUISH_FIRE, BLOCK_FIRE_EXTINGUISH
}
