// Stand-in of the Paper server.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_UNBREAKABLE, HIDE_ATTRIBUTES
}
