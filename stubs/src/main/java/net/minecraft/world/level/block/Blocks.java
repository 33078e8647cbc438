// Stand-in for Minecraft's block constants.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Blocks {
    public static final Block AIR = BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace("air"));
}
