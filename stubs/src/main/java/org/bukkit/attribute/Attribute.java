// Stand-in of the Paper server.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH(20), ATTACK_DAMAGE(1);

    final double base;

    Attribute(double base) {
        this.base = base;
    }
}
