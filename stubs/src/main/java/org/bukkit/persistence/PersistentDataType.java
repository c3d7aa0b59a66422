// Stand-in of the Paper server.
package org.bukkit.persistence;

public record PersistentDataType<T>(Class<T> complexType) {

    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
}
