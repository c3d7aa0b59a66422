// Stand-in of the Paper server.
package org.bukkit.enchantments;

public enum Enchantment {
    PROTECTION, SHARPNESS
}
