// Stand-in for Minecraft's access to one score.
package net.minecraft.world.scores;

public interface ScoreAccess {
    int get();

    void set(int value);
}
