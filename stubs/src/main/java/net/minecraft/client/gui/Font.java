// Stand-in for Minecraft's font: every glyph is 6 wide, and text drawn into a recording buffer is recorded.
package net.minecraft.client.gui;

import java.util.Locale;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public int width(String text) {
        return 6 * text.codePointCount(0, text.length());
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** Records the text at its place in the world (the matrix applied to x, y); returns the end x as the game does. */
    public int drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                           MultiBufferSource buffer, DisplayMode displayMode, int backgroundColor, int packedLightCoords) {
        if (buffer instanceof MultiBufferSource.BufferSource source) {
            Vector3f at = matrix.transformPosition(x, y, 0f, new Vector3f());
            source.record(String.format(Locale.ROOT, "text \"%s\" at (%.2f, %.2f, %.2f) color #%08X %s",
                    text.getString(), at.x, at.y, at.z, color, displayMode.name().toLowerCase(Locale.ROOT)));
        }
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }

    public enum DisplayMode {
        SEE_THROUGH
    }
}
