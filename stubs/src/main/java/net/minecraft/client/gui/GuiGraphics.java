// Stand-in for Minecraft's GUI drawing context: records each draw (text, fills, textures, items, tooltips) as a printable line.
package net.minecraft.client.gui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

public class GuiGraphics {
    /** LightTexture.FULL_BRIGHT and OverlayTexture.NO_OVERLAY, as the game passes them for items in a screen. */
    private static final int FULL_BRIGHT = 15728880;
    private static final int NO_OVERLAY = 655360;

    private final List<String> drawn = new ArrayList<>();

    /** Host hook: what was drawn, in order. */
    public List<String> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawn.add("text \"" + text.getString() + "\" at " + x + "," + y + " color " + String.format("#%06X", color & 0xFFFFFF));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        // Corners given the wrong way round are swapped, as the game does.
        drawn.add("fill " + Math.min(minX, maxX) + "," + Math.min(minY, maxY) + " to " + Math.max(minX, maxX) + ","
                + Math.max(minY, maxY) + " color " + String.format("#%08X", color));
    }

    /** A region of a 256x256 texture. */
    public void blit(ResourceLocation atlasLocation, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
        blit(atlasLocation, x, y, uOffset, vOffset, uWidth, vHeight, 256, 256);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, float uOffset, float vOffset, int width, int height,
                     int textureWidth, int textureHeight) {
        drawn.add("blit " + atlasLocation + " at " + x + "," + y + " size " + width + "x" + height + " from "
                + (int) uOffset + "," + (int) vOffset);
    }

    /** A GUI sprite such as a widget background. */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        drawn.add("sprite " + sprite + " at " + x + "," + y + " size " + width + "x" + height);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!"builtin/entity".equals(modelParent(id))) {
            drawn.add("item " + stack.getCount() + " " + id + " at " + x + "," + y);
            return;
        }
        // As the game does, an item whose model is builtin/entity is drawn by its custom renderer, in a 16x16 box at the slot.
        PoseStack poseStack = new PoseStack();
        poseStack.translate(x, y + 16, 0);
        poseStack.scale(16f, -16f, 16f);
        MultiBufferSource.BufferSource buffer = new MultiBufferSource.BufferSource();
        IClientItemExtensions.of(stack.getItem()).getCustomRenderer()
                .renderByItem(stack, ItemDisplayContext.GUI, poseStack, buffer, FULL_BRIGHT, NO_OVERLAY);
        drawn.add("item " + stack.getCount() + " " + id + " at " + x + "," + y + " by its renderer:");
        buffer.drawn().forEach(l -> drawn.add("  " + l));
    }

    /** The parent named by assets/<namespace>/models/item/<path>.json, or null when there is no such model. */
    private static @Nullable String modelParent(ResourceLocation id) {
        String path = "assets/" + id.getNamespace() + "/models/item/" + id.getPath() + ".json";
        try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            JsonElement parent = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("parent");
            return parent == null ? null : parent.getAsString();
        } catch (IOException e) {
            return null;
        }
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> tooltipLines, int mouseX, int mouseY) {
        drawn.add("tooltip at " + mouseX + "," + mouseY + ": "
                + tooltipLines.stream().map(FormattedCharSequence::text).collect(Collectors.joining(" | ")));
    }

    /** The image part (bundle contents and the like) is not drawn. */
    public void renderTooltip(Font font, List<Component> tooltipLines, Optional<TooltipComponent> visualTooltipComponent,
                              int mouseX, int mouseY) {
        renderTooltip(font, tooltipLines.stream().map(Component::getVisualOrderText).toList(), mouseX, mouseY);
    }
}
