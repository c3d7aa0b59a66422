// Stand-in of the Paper server.
package org.bukkit.inventory.meta;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {

    private PersistentDataContainer container = new PersistentDataContainer();
    private Component displayName;
    private List<Component> lore;
    private boolean unbreakable;
    private final Map<Enchantment, Integer> enchants = new EnumMap<>(Enchantment.class);
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public ItemMeta copy() {
        ItemMeta copy = new ItemMeta();
        copy.container = container.copy();
        copy.displayName = displayName;
        copy.lore = lore;
        copy.unbreakable = unbreakable;
        copy.enchants.putAll(enchants);
        copy.flags.addAll(flags);
        return copy;
    }

    public PersistentDataContainer getPersistentDataContainer() { return container; }
    public Component displayName() { return displayName; }
    public void displayName(Component displayName) { this.displayName = displayName; }
    public List<Component> lore() { return lore; }
    public void lore(List<Component> lore) { this.lore = List.copyOf(lore); }
    public boolean isUnbreakable() { return unbreakable; }
    public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }
    public int getEnchantLevel(Enchantment enchantment) { return enchants.getOrDefault(enchantment, 0); }
    public boolean hasItemFlag(ItemFlag flag) { return flags.contains(flag); }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The level is stored with no bounds check and true returned; Paper refuses levels outside
        // the enchantment's range unless told to ignore it, and returns whether anything changed.
        enchants.put(enchantment, level);
        return true;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }
}
