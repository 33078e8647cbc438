// Stand-in for Minecraft's map colours.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor STONE = new MapColor();
    public static final MapColor WOOD = new MapColor();
}
