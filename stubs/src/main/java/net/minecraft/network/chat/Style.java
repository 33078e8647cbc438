// Stand-in for Minecraft's text style (font and colour are kept).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public record Style(@Nullable ResourceLocation getFont, @Nullable ChatFormatting getColor) {
    public static final Style EMPTY = new Style(null, null);

    public Style withFont(@Nullable ResourceLocation font) {
        return new Style(font, getColor);
    }

    /**
     * Any format, even bold, becomes the colour, unlike Minecraft.
     */
    public Style applyFormat(ChatFormatting format) {
        return new Style(getFont, format);
    }
}
