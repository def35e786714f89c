// Stand-in for Paper's Material (not Paper): only the materials the plug-in and its tests use.
package org.bukkit;

public enum Material {
    AIR, PAPER, STONE;

    public boolean isAir() {
        return this == AIR;
    }
}
