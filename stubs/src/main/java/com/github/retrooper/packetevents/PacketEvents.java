// Stand-in of PacketEvents.
package com.github.retrooper.packetevents;

import org.bukkit.entity.Player;

public final class PacketEvents {

    private static final PacketEvents API = new PacketEvents();
    private final PlayerManager playerManager = new PlayerManager();

    public static PacketEvents getAPI() {
        return API;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public static final class PlayerManager {

        // Delivers the packet to the viewer's client, which keeps it.
        public void sendPacket(Object player, Object packet) {
            ((Player) player).packets.add(packet);
        }
    }
}
