// Stand-in for Minecraft's text colours (only those the stand-in prints differently).
package net.minecraft;

public enum ChatFormatting {
    RED, GRAY
}
