// Stand-in of the Paper server.
package org.bukkit.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class AttributeInstance {

    private final Attribute attribute;
    private final LivingEntity owner;
    private final double base;
    private final List<AttributeModifier> modifiers = new ArrayList<>();

    public AttributeInstance(Attribute attribute, LivingEntity owner) {
        this.attribute = attribute;
        this.owner = owner;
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

    // Every operation here is ADD_NUMBER. As on the server, Strength adds 3 a level to attack damage.
    public double getValue() {
        // Strength never shows in getModifiers here, whereas the server lists it as a modifier.
        PotionEffect strength = attribute == Attribute.ATTACK_DAMAGE
                ? owner.getPotionEffect(PotionEffectType.STRENGTH) : null;
        // No clamping to the attribute's range, unlike the server.
        return base + modifiers.stream().mapToDouble(AttributeModifier::amount).sum()
                + (strength == null ? 0 : 3.0 * (strength.amplifier() + 1));
    }
}
