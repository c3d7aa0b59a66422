/*
 * Checks the plug-in's start-up and shutdown, the give command with its messages and tab
 * completion, and the items ArmorManager builds, on a fresh stub server for each test. Commands
 * are sent from the stub console, and the tests compare the messages it receives. Tab completion
 * goes through the same command lookup.
 */
package dev.ray.elementalarmor;

import static org.junit.jupiter.api.Assertions.*;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.Equippable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ElementalArmorTest {

    /**
     * Printed to the sender whenever onCommand returns false.
     */
    private static final String USAGE = "/elementalarmor give <player> <helmet|chestplate|leggings|boots|all>";

    private Server server;
    private Player steve;
    private ArmorManager manager;

    @BeforeEach
    void start() throws Exception {
        server = Server.start();
        steve = server.join("Steve");
        manager = ArmorListenerTest.field(server.plugin, "armorManager");
    }

    private List<String> tab(String line) {
        // The line is split on single spaces and keeps a trailing empty part, so a final space
        // asks for the next argument.
        return server.tabComplete(server.console, line);
    }

    @Test
    void startWiresListenerCommandAndTaskAndLogs() throws Exception {
        List<String> log = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { log.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // The handler is attached before the second Server.start so the enable message is
        // captured; this start replaces the server from start().
        Logger.getLogger("ElementalArmor").addHandler(handler);
        server = Server.start();
        steve = server.join("Steve");
        server.dispatchCommand(server.console, "elementalarmor give Steve boots");
        // The given boots sit in the first storage slot of the empty inventory and are then worn.
        steve.getInventory().setBoots(steve.getInventory().getStorageContents()[0]);

        server.tick(39);
        // Nothing after 39 ticks and Speed III on the 40th show that the task first runs on tick
        // 40.
        assertNull(steve.getPotionEffect(PotionEffectType.SPEED));
        server.tick(1);
        assertEquals(2, steve.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        server.disable();
        Logger.getLogger("ElementalArmor").removeHandler(handler);
        // One message on enable and one on disable, in that order.
        assertEquals(List.of("ElementalArmor enabled.", "ElementalArmor disabled."), log);
    }

    @Test
    void giveHandsOutThePiecesToAnOnlinePlayer() {
        assertTrue(server.dispatchCommand(server.console, "elementalarmor give Steve all"));
        // A lowercase player name and an uppercase piece still work, because both are matched
        // ignoring case.
        assertTrue(server.dispatchCommand(server.console, "elementalarmor give steve BOOTS"));

        List<String> ids = Stream.of(steve.getInventory().getStorageContents())
                .filter(Objects::nonNull).map(manager::getArmorType).toList();
        // Storage order follows the commands: all gives helmet to boots, then the second command
        // adds another pair of boots.
        assertEquals(List.of(ArmorManager.HELMET_ID, ArmorManager.CHESTPLATE_ID, ArmorManager.LEGGINGS_ID,
                ArmorManager.BOOTS_ID, ArmorManager.BOOTS_ID), ids);
        assertEquals(List.of("Gave the full Elemental set to Steve.", "Gave Elemental boots to Steve."),
                server.console.messages);
    }

    @Test
    void giveAnswersEachWrongUse() {
        Player alex = server.join("Alex");
        // Every wrong use sends its answer to the console and gives nothing.
        server.dispatchCommand(server.console, "elementalarmor give Nobody all");
        server.dispatchCommand(server.console, "elementalarmor give Steve sword");
        // No argument, a wrong subcommand and a missing piece each return false, so each one adds
        // the usage line.
        assertFalse(server.dispatchCommand(server.console, "elementalarmor"));
        assertFalse(server.dispatchCommand(server.console, "elementalarmor take Steve all"));
        assertFalse(server.dispatchCommand(server.console, "elementalarmor give Steve"));
        // Alex lacks the permission, so the server refuses the command and Alex gets the refusal
        // message.
        server.dispatchCommand(alex, "elementalarmor give Alex all");

        assertEquals(List.of("Player not found: Nobody",
                "Unknown piece: sword. Use helmet, chestplate, leggings, boots or all.", USAGE, USAGE, USAGE),
                server.console.messages);
        assertEquals(List.of("You do not have permission to use /elementalarmor."), alex.messages);
        assertNull(steve.getInventory().getStorageContents()[0]);
        assertNull(alex.getInventory().getStorageContents()[0]);
    }

    @Test
    void giveCompletesEachArgument() {
        server.join("Alex");
        // G matches give ignoring case; s matches Steve and not Alex.
        assertEquals(List.of("give"), tab("elementalarmor G"));
        assertEquals(List.of("Steve"), tab("elementalarmor give s"));
        assertEquals(List.of("helmet", "chestplate", "leggings", "boots", "all"), tab("elementalarmor give Steve "));
        assertEquals(List.of("chestplate"), tab("elementalarmor give Steve C"));
        // A fourth argument gets no suggestions.
        assertEquals(List.of(), tab("elementalarmor give Steve all "));
    }

    @Test
    void eachPieceIsProtectedUnbreakableNetheriteWithItsSlotStyleAndId() {
        NamespacedKey asset = new NamespacedKey("elementalarmor", "elemental_armor");
        // Each piece is keyed by the slot it must equip to.
        Map<EquipmentSlot, ItemStack> pieces = Map.of(EquipmentSlot.HEAD, manager.createHelmet(),
                EquipmentSlot.CHEST, manager.createChestplate(), EquipmentSlot.LEGS, manager.createLeggings(),
                EquipmentSlot.FEET, manager.createBoots());
        pieces.forEach((slot, item) -> {
            ItemMeta meta = item.getItemMeta();
            assertTrue(item.getType().name().startsWith("NETHERITE_"));
            assertTrue(PlainTextComponentSerializer.plainText().serialize(meta.displayName()).startsWith("Elemental "));
            assertFalse(meta.lore().isEmpty());
            assertEquals(4, meta.getEnchantLevel(Enchantment.PROTECTION));
            assertTrue(meta.isUnbreakable());
            assertTrue(meta.hasItemFlag(ItemFlag.HIDE_UNBREAKABLE) && meta.hasItemFlag(ItemFlag.HIDE_ATTRIBUTES));
            // The equippable slot matches the piece, and its asset key
            // elementalarmor:elemental_armor is also used as the tooltip style.
            assertEquals(new Equippable(slot, asset), item.getData(DataComponentTypes.EQUIPPABLE));
            assertEquals(asset, item.getData(DataComponentTypes.TOOLTIP_STYLE));
        });

        // Recognised by the id alone: a plain helmet with the boots id is boots.
        ItemStack item = new ItemStack(Material.NETHERITE_HELMET);
        // A plain netherite helmet carries no id, so it is not an Elemental piece.
        assertFalse(manager.isElementalPiece(item));
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(manager.getArmorKey(), PersistentDataType.STRING, ArmorManager.BOOTS_ID);
        item.setItemMeta(meta);
        assertEquals(ArmorManager.BOOTS_ID, manager.getArmorType(item));
    }
}
