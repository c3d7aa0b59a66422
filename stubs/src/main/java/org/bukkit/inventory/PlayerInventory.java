// Stand-in of the Paper server.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory {

    private final ItemStack[] storage = new ItemStack[36];
    private ItemStack helmet;
    private ItemStack chestplate;
    private ItemStack leggings;
    private ItemStack boots;
    private ItemStack mainHand = new ItemStack(Material.AIR);
    private final ItemStack offHand = new ItemStack(Material.AIR);

    public ItemStack getHelmet() { return helmet; }
    public ItemStack getChestplate() { return chestplate; }
    public ItemStack getLeggings() { return leggings; }
    public ItemStack getBoots() { return boots; }
    public ItemStack getItemInMainHand() { return mainHand; }
    public ItemStack getItemInOffHand() { return offHand; }
    public void setHelmet(ItemStack item) { helmet = item; }
    public void setChestplate(ItemStack item) { chestplate = item; }
    public void setLeggings(ItemStack item) { leggings = item; }
    public void setBoots(ItemStack item) { boots = item; }
    public void setItemInMainHand(ItemStack item) { mainHand = item; }

    public ItemStack[] getStorageContents() {
        return storage.clone();
    }

    // Each item takes the first empty storage slot; what does not fit is returned by its index.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // Items never merge into matching stacks here; Paper fills partial stacks of the same
            // item before using empty slots.
            int slot = Arrays.asList(storage).indexOf(null);
            if (slot < 0) leftover.put(i, items[i]);
            else storage[slot] = items[i];
        }
        return leftover;
    }
}
