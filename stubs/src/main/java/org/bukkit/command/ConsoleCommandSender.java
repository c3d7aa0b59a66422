// Stand-in of the Paper server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class ConsoleCommandSender implements CommandSender {

    /**
     * A field Paper lacks: each message sent here is kept as plain text, in order.
     */
    public final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(Component message) {
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        messages.add(text);
        System.out.println("[Console] " + text);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
