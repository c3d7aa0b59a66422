// Stand-in of the Paper server.
package org.bukkit.entity;

import org.bukkit.Location;

public class Projectile extends Entity {

    /**
     * Fixed here; Paper's setShooter can change it.
     */
    private final LivingEntity shooter;

    public Projectile(Location location, LivingEntity shooter) {
        super(location);
        this.shooter = shooter;
    }

    public LivingEntity getShooter() {
        return shooter;
    }
}
