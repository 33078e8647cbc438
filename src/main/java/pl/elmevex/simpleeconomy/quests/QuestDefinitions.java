/*
 * Keeps the current quest definitions keyed by id in one static map that the reload listener swaps
 * out whole on each reload.
 */
package pl.elmevex.simpleeconomy.quests;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class QuestDefinitions {
    private QuestDefinitions() {
    }

    /**
     * Volatile so readers on other threads see the newest map; it stays empty until the first
     * reload.
     */
    private static volatile Map<String, QuestDefinition> DEFINITIONS = Map.of();

    @Nullable
    public static QuestDefinition get(@NotNull String questId) {
        return DEFINITIONS.get(questId);
    }

    @NotNull
    public static Map<String, QuestDefinition> all() {
        return DEFINITIONS;
    }

    static void replaceAll(@NotNull Map<String, QuestDefinition> defs) {
        // A fresh read-only copy is published in one assignment, so readers never see a
        // half-filled map.
        DEFINITIONS = Collections.unmodifiableMap(new HashMap<>(defs));
    }
}
