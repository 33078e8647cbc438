// Stand-in for Minecraft's scoreboard number format.
package net.minecraft.network.chat.numbers;

public interface NumberFormat {
}
