// Stand-in of the Paper server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private static int nextId;

    private final UUID uniqueId = UUID.randomUUID();
    private final int entityId = ++nextId;
    private final Location location;

    public Entity(Location location) {
        this.location = location.clone();
        location.getWorld().entities.add(this);
    }

    public UUID getUniqueId() { return uniqueId; }
    public int getEntityId() { return entityId; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }

    // The other entities of the world within the given half-extents on each axis.
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity other : getWorld().entities) {
            // Only positions are compared; Paper tests bounding boxes, with this entity's box
            // grown by the given distances.
            if (other != this
                    && Math.abs(other.location.getX() - location.getX()) <= x
                    && Math.abs(other.location.getY() - location.getY()) <= y
                    && Math.abs(other.location.getZ() - location.getZ()) <= z) {
                nearby.add(other);
            }
        }
        return nearby;
    }
}
