// Stand-in for Blaze3D's keyboard constants and key state (no window: the host says which keys are held).
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    public static final int KEY_B = 66;
    public static final int KEY_E = 69;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_RCONTROL = 345;

    /** Keys the host holds down, since there is no keyboard to poll. */
    private static final Set<Integer> HELD = new HashSet<>();

    private InputConstants() {
    }

    /** The window handle is ignored: there is one pretend keyboard. */
    public static boolean isKeyDown(long window, int key) {
        return HELD.contains(key);
    }

    /** Host hook: hold or release a key (e.g. shift or ctrl for a click). */
    public static void setKeyDown(int key, boolean down) {
        if (down) {
            HELD.add(key);
        } else {
            HELD.remove(key);
        }
    }

    public enum Type {
        KEYSYM
    }
}
