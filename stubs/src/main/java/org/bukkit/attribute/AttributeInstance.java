// Stand-in of the Paper server.
package org.bukkit.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AttributeInstance {

    private final double base;
    private final List<AttributeModifier> modifiers = new ArrayList<>();

    public AttributeInstance(Attribute attribute) {
        this.base = attribute.base;
    }

    public Collection<AttributeModifier> getModifiers() {
        return List.copyOf(modifiers);
    }

    public void addModifier(AttributeModifier modifier) {
        if (modifiers.stream().anyMatch(m -> m.key().equals(modifier.key()))) {
            throw new IllegalArgumentException("Modifier is already applied: " + modifier.key());
        }
        modifiers.add(modifier);
    }

    public void removeModifier(AttributeModifier modifier) {
        modifiers.remove(modifier);
    }

    // Every operation here is ADD_NUMBER.
    public double getValue() {
        return base + modifiers.stream().mapToDouble(AttributeModifier::amount).sum();
    }
}
