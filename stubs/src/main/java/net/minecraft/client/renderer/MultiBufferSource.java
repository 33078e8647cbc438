// Stand-in for Minecraft's buffer source: BufferSource records quads and text as printable lines instead of drawing.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final List<String> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return new QuadRecorder(renderType);
        }

        /** Takes one drawn line; the font records a text run this way rather than as glyph quads. */
        public void record(String line) {
            drawn.add(line);
        }

        /** Host hook: what was drawn, in order. */
        public List<String> drawn() {
            return Collections.unmodifiableList(drawn);
        }

        /** Collects positions and records one line per finished quad; colour, UV, light and normal are dropped. */
        private final class QuadRecorder implements VertexConsumer {
            private final RenderType renderType;
            private final StringBuilder corners = new StringBuilder();
            private int vertices;

            QuadRecorder(RenderType renderType) {
                this.renderType = renderType;
            }

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                corners.append(String.format(Locale.ROOT, " (%.2f, %.2f, %.2f)", x, y, z));
                if (++vertices == 4) {
                    record("quad " + renderType + corners);
                    corners.setLength(0);
                    vertices = 0;
                }
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setUv1(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setUv2(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(float normalX, float normalY, float normalZ) {
                return this;
            }
        }
    }
}
