/*
 * Fakes and restores a player's visible gear for everyone else through PacketEvents, without
 * touching the real inventory. hideEquipment sends one equipment packet with all six slots set to
 * empty, and restoreEquipment later resends the actual items converted from Bukkit stacks. The
 * listener calls them in that order around its invisibility window. Only the packets other clients
 * receive change, so a later equipment update sent for the player would show the real gear again.
 */
package dev.ray.elementalarmor;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.protocol.item.ItemStack;
import com.github.retrooper.packetevents.protocol.player.Equipment;
import com.github.retrooper.packetevents.protocol.player.EquipmentSlot;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityEquipment;

import io.github.retrooper.packetevents.util.SpigotConversionUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

public class EquipmentPacketUtil {

    // Sends fake empty equipment to all other online players who can see this target.
    // Used to make the player visually naked during invisibility.
    public static void hideEquipment(Player target) {
        List<Equipment> emptySlots = buildEmptyEquipment(target);
        sendEquipmentToViewers(target, emptySlots);
    }

    // Sends the target's real equipment back to all other online players who can see them.
    public static void restoreEquipment(Player target) {
        List<Equipment> realSlots = buildRealEquipment(target);
        sendEquipmentToViewers(target, realSlots);
    }

    private static void sendEquipmentToViewers(Player target, List<Equipment> slots) {
        // The packet is built once and sent unchanged to every qualifying viewer.
        int entityId = target.getEntityId();
        WrapperPlayServerEntityEquipment packet =
                new WrapperPlayServerEntityEquipment(entityId, slots);

        for (Player viewer : Bukkit.getOnlinePlayers()) {
            // The target is skipped so their own client keeps showing their real gear.
            if (viewer.getUniqueId().equals(target.getUniqueId())) continue;
            // Viewers who cannot see the target get no packet.
            if (!viewer.canSee(target)) continue;
            PacketEvents.getAPI().getPlayerManager().sendPacket(viewer, packet);
        }
    }

    private static List<Equipment> buildEmptyEquipment(Player target) {
        List<Equipment> slots = new ArrayList<>();
        ItemStack air = ItemStack.EMPTY;

        // All six slots are cleared, including both hands, so held items vanish along with the
        // armor.
        slots.add(new Equipment(EquipmentSlot.MAIN_HAND, air));
        slots.add(new Equipment(EquipmentSlot.OFF_HAND,  air));
        slots.add(new Equipment(EquipmentSlot.HELMET,     air));
        slots.add(new Equipment(EquipmentSlot.CHEST_PLATE, air));
        slots.add(new Equipment(EquipmentSlot.LEGGINGS,   air));
        slots.add(new Equipment(EquipmentSlot.BOOTS,      air));
        return slots;
    }

    private static List<Equipment> buildRealEquipment(Player target) {
        List<Equipment> slots = new ArrayList<>();
        PlayerInventory inv = target.getInventory();

        // The slots are sent in the same order as the empty list, so each one overwrites its faked
        // counterpart.
        slots.add(new Equipment(EquipmentSlot.MAIN_HAND,   toPacket(inv.getItemInMainHand())));
        slots.add(new Equipment(EquipmentSlot.OFF_HAND,    toPacket(inv.getItemInOffHand())));
        slots.add(new Equipment(EquipmentSlot.HELMET,      toPacket(inv.getHelmet())));
        slots.add(new Equipment(EquipmentSlot.CHEST_PLATE, toPacket(inv.getChestplate())));
        slots.add(new Equipment(EquipmentSlot.LEGGINGS,    toPacket(inv.getLeggings())));
        slots.add(new Equipment(EquipmentSlot.BOOTS,       toPacket(inv.getBoots())));
        return slots;
    }

    private static ItemStack toPacket(org.bukkit.inventory.ItemStack bukkit) {
        // Null and air both map to the packet-side EMPTY instead of being passed to the converter.
        if (bukkit == null || bukkit.getType().isAir()) return ItemStack.EMPTY;
        return SpigotConversionUtil.fromBukkitItemStack(bukkit);
    }
}
