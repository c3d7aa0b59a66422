// Stand-in of the Paper server.
package org.bukkit.event;

public interface Listener {
}
