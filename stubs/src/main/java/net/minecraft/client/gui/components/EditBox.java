// Stand-in for Minecraft's text field: value, max length, filter, editable; the focused box takes typed text and backspace.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Predicate;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EditBox extends AbstractWidget {
    private static final ResourceLocation SPRITE = ResourceLocation.withDefaultNamespace("widget/text_field");
    private static final ResourceLocation SPRITE_HIGHLIGHTED = ResourceLocation.withDefaultNamespace("widget/text_field_highlighted");

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean isEditable = true;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Text the filter refuses is ignored; longer text is cut to the max length. */
    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        }
    }

    public String getValue() {
        return value;
    }

    public void setFilter(Predicate<String> validator) {
        this.filter = validator;
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
        if (value.length() > length) value = value.substring(0, length);
    }

    public void setEditable(boolean enabled) {
        this.isEditable = enabled;
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && isEditable;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) return false;
        // The game's chat rule: no section sign, no control characters.
        if (codePoint == '\u00a7' || codePoint < ' ' || codePoint == 127) return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        if (keyCode == InputConstants.KEY_BACKSPACE) {
            if (!value.isEmpty()) {
                // Typing always adds at the end here, so backspace takes the last character.
                String shorter = value.substring(0, value.offsetByCodePoints(value.length(), -1));
                if (filter.test(shorter)) value = shorter;
            }
            return true;
        }
        return false;
    }

    private void insertText(String text) {
        int room = maxLength - value.length();
        if (room <= 0) return;
        String longer = value + (text.length() > room ? text.substring(0, room) : text);
        if (filter.test(longer)) value = longer;
    }

    /** Clicking a text field makes no sound. */
    @Override
    public void playDownSound(SoundManager handler) {
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.blitSprite(isFocused() && active ? SPRITE_HIGHLIGHTED : SPRITE, getX(), getY(), width, height);
        int textX = getX() + 4;
        int textY = getY() + (height - 8) / 2;
        int color = isEditable ? 0xE0E0E0 : 0x707070;
        int end = guiGraphics.drawString(font, Component.literal(value), textX, textY, color);
        // The cursor sits after the text of the box that takes input (it does not blink here).
        if (canConsumeInput()) guiGraphics.drawString(font, Component.literal("_"), end - 1, textY, color);
    }
}
