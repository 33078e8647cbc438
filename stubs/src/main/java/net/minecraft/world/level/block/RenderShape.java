// Stand-in for Minecraft's render shape (how the game draws a block).
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL,
    ENTITYBLOCK_ANIMATED
}
