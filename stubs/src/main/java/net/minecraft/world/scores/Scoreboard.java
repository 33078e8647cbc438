// Stand-in for Minecraft's scoreboard: objectives, display slots and scores by holder name.
package net.minecraft.world.scores;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import org.jetbrains.annotations.Nullable;

public class Scoreboard {
    protected final Map<String, Objective> objectives = new LinkedHashMap<>();
    protected final Map<DisplaySlot, Objective> displays = new EnumMap<>(DisplaySlot.class);
    protected final Map<String, Map<Objective, Integer>> scores = new LinkedHashMap<>();

    public @Nullable Objective getObjective(String name) {
        return objectives.get(name);
    }

    /**
     * The display-auto-update flag and the number format are ignored here, whereas the game's
     * Scoreboard stores both on the new objective.
     */
    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType,
                                  boolean displayAutoUpdate, @Nullable NumberFormat numberFormat) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        Objective objective = new Objective(name, criteria, displayName, renderType);
        objectives.put(name, objective);
        return objective;
    }

    public void setDisplayObjective(DisplaySlot slot, @Nullable Objective objective) {
        if (objective == null) {
            displays.remove(slot);
        } else {
            displays.put(slot, objective);
        }
    }

    public @Nullable Objective getDisplayObjective(DisplaySlot slot) {
        return displays.get(slot);
    }

    public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective) {
        Map<Objective, Integer> byObjective = scores.computeIfAbsent(holder.getScoreboardName(), k -> new HashMap<>());
        byObjective.putIfAbsent(objective, 0);
        return new ScoreAccess() {
            @Override
            public int get() {
                return byObjective.get(objective);
            }

            @Override
            public void set(int value) {
                byObjective.put(objective, value);
                onScoreChanged();
            }
        };
    }

    /** Scores of one objective, by holder name. */
    public Map<String, Integer> listScores(Objective objective) {
        Map<String, Integer> out = new LinkedHashMap<>();
        scores.forEach((holder, byObjective) -> {
            Integer v = byObjective.get(objective);
            if (v != null) out.put(holder, v);
        });
        return out;
    }

    /**
     * Takes no arguments here and runs only from ScoreAccess.set, unlike the game's hook, which
     * receives the holder, the objective and the score.
     */
    protected void onScoreChanged() {
    }
}
