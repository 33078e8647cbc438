// Stand-in for Minecraft's score holder.
package net.minecraft.world.scores;

public interface ScoreHolder {
    String getScoreboardName();
}
