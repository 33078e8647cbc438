// Stand-in for Minecraft's chat component: literal or translatable text with siblings and a style.
package net.minecraft.network.chat;

import java.util.List;

import com.mojang.brigadier.Message;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends Message {
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    /**
     * Style is dropped here; Minecraft's sequence keeps each character's style in display order.
     */
    default FormattedCharSequence getVisualOrderText() {
        String text = getString();
        return () -> text;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
