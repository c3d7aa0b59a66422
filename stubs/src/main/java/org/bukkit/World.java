// Stand-in of the Paper server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

public class World {

    // A lightning effect (kind "lightning"), a particle or a sound, and where it happened.
    public record Effect(Object kind, Location at) {}

    public final List<Entity> entities = new ArrayList<>();
    public final List<Effect> effects = new ArrayList<>();

    public void strikeLightningEffect(Location location) {
        effects.add(new Effect("lightning", location.clone()));
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        effects.add(new Effect(particle, location.clone()));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        effects.add(new Effect(sound, location.clone()));
    }
}
