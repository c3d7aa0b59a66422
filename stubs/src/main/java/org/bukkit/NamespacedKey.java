// Stand-in of the Paper server.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Makes no character checks, unlike Bukkit, which rejects invalid keys.
 */
public record NamespacedKey(String namespace, String key) {

    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    public static NamespacedKey fromString(String string) {
        String[] parts = string.split(":", 2);
        return parts.length == 2 ? new NamespacedKey(parts[0], parts[1]) : new NamespacedKey("minecraft", string);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
