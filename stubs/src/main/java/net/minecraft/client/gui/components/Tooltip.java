// Stand-in for Minecraft's widget tooltip (one line, no wrapping).
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * toCharSequence ignores its Minecraft argument, which the game uses to wrap the message by font
 * width.
 */
public class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    public List<FormattedCharSequence> toCharSequence(Minecraft minecraft) {
        return List.of(message.getVisualOrderText());
    }
}
