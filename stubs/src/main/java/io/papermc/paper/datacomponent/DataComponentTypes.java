// Stand-in of the Paper server.
package io.papermc.paper.datacomponent;

import io.papermc.paper.datacomponent.item.Equippable;

import org.bukkit.NamespacedKey;

public final class DataComponentTypes {

    public static final DataComponentType<Equippable> EQUIPPABLE = new DataComponentType<>();
    public static final DataComponentType<NamespacedKey> TOOLTIP_STYLE = new DataComponentType<>();
}
