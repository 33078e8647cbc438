// Stand-in for Minecraft's block entity renderer factory and the context it gets.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /** The game's context also carries the other renderers and the model set; renderers here read only the font. */
    class Context {
        private final Font font;

        public Context(Font font) {
            this.font = font;
        }

        public Font getFont() {
            return font;
        }
    }
}
