// Stand-in for Minecraft's baked entity model set; there are no models to bake here.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
