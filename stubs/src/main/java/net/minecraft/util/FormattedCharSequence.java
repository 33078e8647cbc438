// Stand-in for Minecraft's laid-out text sequence (kept as its plain string).
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();
}
