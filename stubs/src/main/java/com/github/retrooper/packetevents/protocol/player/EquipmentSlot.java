// Stand-in of PacketEvents.
package com.github.retrooper.packetevents.protocol.player;

public enum EquipmentSlot {
    MAIN_HAND, OFF_HAND, HELMET, CHEST_PLATE, LEGGINGS, BOOTS
}
