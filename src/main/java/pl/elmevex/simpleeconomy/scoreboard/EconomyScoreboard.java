package pl.elmevex.simpleeconomy.scoreboard;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import org.jetbrains.annotations.NotNull;

/**
 * Manages the scoreboard objectives for the economy system.
 */
public final class EconomyScoreboard {
    public static final String OBJECTIVE_ID = "money";

    private EconomyScoreboard() {
    }

    /**
     * Sets up the scoreboard objective if it doesn't already exist.
     */
    public static void setup(@NotNull MinecraftServer server) {
        Scoreboard scoreboard = server.getScoreboard();

        Objective obj = scoreboard.getObjective(OBJECTIVE_ID);
        if (obj == null) {
            // A dummy criterion means only code changes the score. The objective is kept in the
            // world scoreboard, so later starts reuse it with its stored title.
            obj = scoreboard.addObjective(
                    OBJECTIVE_ID,
                    ObjectiveCriteria.DUMMY,
                    Component.translatable("scoreboard.simpleeconomy.name"),
                    ObjectiveCriteria.RenderType.INTEGER,
                    false,
                    null
            );
        }

        // Use the list (Tab player list) display slot so balance appears in the player list.
        scoreboard.setDisplayObjective(DisplaySlot.LIST, obj);
    }

    /**
     * Updates a player's score to match their current balance.
     * The balance is clamped to the range of a 32-bit signed integer to fit scoreboard requirements.
     *
     * @param server  The Minecraft server instance.
     * @param player  The player whose score needs to be updated.
     * @param balance The new balance of the player.
     */
    public static void update(@NotNull MinecraftServer server, @NotNull ServerPlayer player, long balance) {
        Scoreboard scoreboard = server.getScoreboard();
        Objective obj = scoreboard.getObjective(OBJECTIVE_ID);

        if (obj == null) {
            // Objective not set up; nothing to update.
            return;
        }

        int score;
        // Example: a balance of 3_000_000_000 shows as 2147483647. Only the displayed score is
        // clamped, not the balance.
        if (balance > Integer.MAX_VALUE) {
            score = Integer.MAX_VALUE;
        } else if (balance < Integer.MIN_VALUE) {
            score = Integer.MIN_VALUE;
        } else {
            score = (int) balance;
        }

        // Creates the player's score entry on the first update.
        scoreboard.getOrCreatePlayerScore(player, obj).set(score);
    }
}
