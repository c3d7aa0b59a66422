// Stand-in of the Paper server.
package org.bukkit;

public enum Particle {
    CRIT, ELECTRIC_SPARK, SMOKE, CLOUD
}
