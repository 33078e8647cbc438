// Stand-in for Minecraft's item display context (where an item is being drawn).
package net.minecraft.world.item;

public enum ItemDisplayContext {
    GUI
}
