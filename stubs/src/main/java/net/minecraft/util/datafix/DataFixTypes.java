// Stand-in for Minecraft's data-fixer kinds.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, SAVED_DATA_SCOREBOARD
}
