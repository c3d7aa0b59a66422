// Stand-in of PacketEvents.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.protocol.player.Equipment;

import java.util.List;

/**
 * A plain record, unlike PacketEvents, whose wrapper is a packet written to the client.
 */
public record WrapperPlayServerEntityEquipment(int entityId, List<Equipment> equipment) {
}
