// Stand-in for Minecraft's key binding: the host presses it by name, the mod consumes the presses.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import org.jetbrains.annotations.Nullable;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();

    private int clickCount;

    /** The key type, code and category only matter with a keyboard, so they are not kept. */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        ALL.put(name, this);
    }

    /** Host hook: the mapping with that name (e.g. "key.simpleeconomy.open_quests"), or null. */
    public static @Nullable KeyMapping get(String name) {
        return ALL.get(name);
    }

    /** Host hook: one press of the key. */
    public void click() {
        clickCount++;
    }

    /** Takes one queued press, if there is one. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
