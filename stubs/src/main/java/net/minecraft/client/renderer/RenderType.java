// Stand-in for Minecraft's render type: only its name, which says the shader kind and texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType entityCutout(ResourceLocation location) {
        return new RenderType("entity_cutout(" + location + ")");
    }

    @Override
    public String toString() {
        return name;
    }
}
