// Stand-in of the Paper server.
package org.bukkit.command;

public abstract class Command {
}
