/*
 * Builds the four tagged netherite armor pieces and identifies them later by a string stored in
 * each item's persistent data container. Each create method fills the name and lore, then
 * applyBase tags the meta and makes it unbreakable with Protection IV. The meta is written back
 * before the equippable texture and tooltip style components are set on the item. getArmorType is
 * the single lookup the listener uses for every slot check, so the tag and the four ID constants
 * are what tie items to abilities.
 */
package dev.ray.elementalarmor;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.Equippable;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ArmorManager {

    /**
     * These strings are both stored on the items and compared against in the listener, so renaming
     * one breaks detection of pieces that were already handed out.
     */
    public static final String HELMET_ID     = "elemental_helmet";
    public static final String CHESTPLATE_ID = "elemental_chestplate";
    public static final String LEGGINGS_ID   = "elemental_leggings";
    public static final String BOOTS_ID      = "elemental_boots";

    /**
     * One asset key serves both as the worn-model asset id in Equippable and as the tooltip style.
     */
    private static final NamespacedKey ELEMENTAL_ASSET =
            new NamespacedKey("elementalarmor", "elemental_armor");

    private static final MiniMessage MM = MiniMessage.miniMessage();

    private final NamespacedKey armorKey;

    public ArmorManager(ElementalArmor plugin) {
        // The key's namespace comes from the plugin, so tags written under another namespace are
        // not recognised.
        this.armorKey = new NamespacedKey(plugin, "elemental_armor_type");
    }

    public NamespacedKey getArmorKey() {
        return armorKey;
    }

    // -------------------------------------------------------------------------
    // Detection
    // -------------------------------------------------------------------------

    public String getArmorType(ItemStack item) {
        // Returns null for a null item, an item without meta, or an untagged item. Callers compare
        // with ID.equals(...) so that null simply reads as not a match.
        if (item == null || !item.hasItemMeta()) return null;
        return item.getItemMeta().getPersistentDataContainer()
                .get(armorKey, PersistentDataType.STRING);
    }

    public boolean isElementalPiece(ItemStack item) {
        return getArmorType(item) != null;
    }

    // -------------------------------------------------------------------------
    // Color / Lore helpers
    // -------------------------------------------------------------------------

    private Component gradient(String text) {
        // The text is spliced into the MiniMessage markup before parsing, so any tags inside it
        // would be parsed too. Italic is switched off because custom names otherwise render in
        // italics.
        return MM.deserialize("<gradient:#0066FF:#00FFFF:#00FF00><bold>" + text + "</bold></gradient>")
                .decoration(TextDecoration.ITALIC, false);
    }

    private Component lore(String text, TextColor color) {
        // Lore lines are plain single-colour text, again with italics turned off.
        return Component.text(text, color).decoration(TextDecoration.ITALIC, false);
    }

    // -------------------------------------------------------------------------
    // Shared ItemMeta builder
    // -------------------------------------------------------------------------

    private void applyBase(ItemMeta meta, String id, List<Component> loreLines) {
        // This tag is what getArmorType reads back, and it is the only thing that marks an item as
        // elemental.
        meta.getPersistentDataContainer().set(armorKey, PersistentDataType.STRING, id);
        meta.setUnbreakable(true);
        // The true argument ignores the enchantment's level restriction when adding Protection IV.
        meta.addEnchant(Enchantment.PROTECTION, 4, true);
        // HIDE_ATTRIBUTES also hides the netherite armor attribute lines, so the tooltip shows
        // only the custom lore.
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES);
        meta.lore(loreLines);
    }

    private void applyTexture(ItemStack item, EquipmentSlot slot) {
        // Points the worn model for this slot at the elemental_armor equipment asset, which a
        // resource pack must provide to look different.
        Equippable equippable = Equippable.equippable(slot)
                .assetId(ELEMENTAL_ASSET)
                .build();
        item.setData(DataComponentTypes.EQUIPPABLE, equippable);
    }

    private void applyTooltip(ItemStack item) {
        item.setData(DataComponentTypes.TOOLTIP_STYLE, ELEMENTAL_ASSET);
    }

    // -------------------------------------------------------------------------
    // Helmet
    // -------------------------------------------------------------------------

    public ItemStack createHelmet() {
        // getItemMeta returns a copy, so all edits below take effect only once setItemMeta writes
        // it back.
        ItemStack item = new ItemStack(Material.NETHERITE_HELMET);
        ItemMeta meta = item.getItemMeta();

        meta.displayName(gradient("Elemental Helmet"));

        List<Component> lore = new ArrayList<>();
        lore.add(lore("⚔ Fire Resistance I (Constant)", TextColor.color(0xFF6600)));
        lore.add(lore("⚔ Strength I (Constant)",         TextColor.color(0xFF2222)));
        // Five hearts equals the 10.0 max-health modifier the listener adds.
        lore.add(lore("❤ +5 Max Hearts",                 TextColor.color(0xAA0000)));
        lore.add(Component.empty());
        // The same four-line set-bonus text is repeated in every piece's lore.
        lore.add(lore("◈ Full Set Bonus: Tempest Wrath", TextColor.color(0xFFDD00)));
        lore.add(lore("  Every 7 hits taken, lightning strikes",  TextColor.color(0xAAAAAA)));
        lore.add(lore("  all entities within 6 blocks. Damage",    TextColor.color(0xAAAAAA)));
        lore.add(lore("  mirrors your held weapon's power,",       TextColor.color(0xAAAAAA)));
        lore.add(lore("  including Sharpness & Strength bonus.",   TextColor.color(0xAAAAAA)));

        applyBase(meta, HELMET_ID, lore);
        item.setItemMeta(meta);
        applyTexture(item, EquipmentSlot.HEAD);
        applyTooltip(item);
        return item;
    }

    // -------------------------------------------------------------------------
    // Chestplate
    // -------------------------------------------------------------------------

    public ItemStack createChestplate() {
        ItemStack item = new ItemStack(Material.NETHERITE_CHESTPLATE);
        ItemMeta meta = item.getItemMeta();

        meta.displayName(gradient("Elemental Chestplate"));

        List<Component> lore = new ArrayList<>();
        lore.add(lore("⚔ Haste II (Constant)",                    TextColor.color(0xFFFF00)));
        // The stated 25% matches the 0.25 roll in the listener's chestplate dodge.
        lore.add(lore("🛡 25% Chance to Immune & Deflect Damage",  TextColor.color(0x00FFFF)));
        lore.add(Component.empty());
        lore.add(lore("◈ Full Set Bonus: Tempest Wrath", TextColor.color(0xFFDD00)));
        lore.add(lore("  Every 7 hits taken, lightning strikes",  TextColor.color(0xAAAAAA)));
        lore.add(lore("  all entities within 6 blocks. Damage",    TextColor.color(0xAAAAAA)));
        lore.add(lore("  mirrors your held weapon's power,",       TextColor.color(0xAAAAAA)));
        lore.add(lore("  including Sharpness & Strength bonus.",   TextColor.color(0xAAAAAA)));

        applyBase(meta, CHESTPLATE_ID, lore);
        item.setItemMeta(meta);
        applyTexture(item, EquipmentSlot.CHEST);
        applyTooltip(item);
        return item;
    }

    // -------------------------------------------------------------------------
    // Leggings
    // -------------------------------------------------------------------------

    public ItemStack createLeggings() {
        ItemStack item = new ItemStack(Material.NETHERITE_LEGGINGS);
        ItemMeta meta = item.getItemMeta();

        meta.displayName(gradient("Elemental Leggings"));

        List<Component> lore = new ArrayList<>();
        lore.add(lore("⚔ Weaving (Constant)",                    TextColor.color(0x00FF00)));
        // 3 seconds here matches the 60-tick invisibility in the listener.
        lore.add(lore("👁 Every 5 Hits Dealt → 3s Full Invisibility", TextColor.color(0x888888)));
        lore.add(Component.empty());
        lore.add(lore("◈ Full Set Bonus: Tempest Wrath", TextColor.color(0xFFDD00)));
        lore.add(lore("  Every 7 hits taken, lightning strikes",   TextColor.color(0xAAAAAA)));
        lore.add(lore("  all entities within 6 blocks. Damage",     TextColor.color(0xAAAAAA)));
        lore.add(lore("  mirrors your held weapon's power,",        TextColor.color(0xAAAAAA)));
        lore.add(lore("  including Sharpness & Strength bonus.",    TextColor.color(0xAAAAAA)));

        applyBase(meta, LEGGINGS_ID, lore);
        item.setItemMeta(meta);
        applyTexture(item, EquipmentSlot.LEGS);
        applyTooltip(item);
        return item;
    }

    // -------------------------------------------------------------------------
    // Boots
    // -------------------------------------------------------------------------

    public ItemStack createBoots() {
        ItemStack item = new ItemStack(Material.NETHERITE_BOOTS);
        ItemMeta meta = item.getItemMeta();

        meta.displayName(gradient("Elemental Boots"));

        List<Component> lore = new ArrayList<>();
        // Speed III corresponds to amplifier 2 in the listener.
        lore.add(lore("⚔ Speed III (Constant)",  TextColor.color(0xFF00FF)));
        lore.add(lore("🛡 Immune to Fall Damage", TextColor.color(0xAAAAAA)));
        lore.add(Component.empty());
        lore.add(lore("◈ Full Set Bonus: Tempest Wrath", TextColor.color(0xFFDD00)));
        lore.add(lore("  Every 7 hits taken, lightning strikes",  TextColor.color(0xAAAAAA)));
        lore.add(lore("  all entities within 6 blocks. Damage",    TextColor.color(0xAAAAAA)));
        lore.add(lore("  mirrors your held weapon's power,",       TextColor.color(0xAAAAAA)));
        lore.add(lore("  including Sharpness & Strength bonus.",   TextColor.color(0xAAAAAA)));

        applyBase(meta, BOOTS_ID, lore);
        item.setItemMeta(meta);
        applyTexture(item, EquipmentSlot.FEET);
        applyTooltip(item);
        return item;
    }
}
