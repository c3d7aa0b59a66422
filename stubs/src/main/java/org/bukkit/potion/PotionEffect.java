// Stand-in of the Paper server.
package org.bukkit.potion;

/**
 * Paper's getType and getDuration getters are absent here.
 */
public record PotionEffect(PotionEffectType type, int duration, int amplifier,
                           boolean ambient, boolean particles, boolean icon) {

    public int getAmplifier() {
        return amplifier;
    }
}
