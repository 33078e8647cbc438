/*
 * Holds the quest id list for each category, as published by the reload listener, for QuestManager
 * to draw from.
 */
package pl.elmevex.simpleeconomy.quests;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Quest pools loaded from datapack.
 *
 * Datapack path:
 * data/<namespace>/quest_categories/<name>.json
 */
public final class QuestPools {
    private QuestPools() {}

    /**
     * Replaced as a whole rather than mutated, and volatile so reading threads see a reload's new
     * map at once.
     */
    private static volatile Map<QuestCategory, List<String>> POOLS = Map.of();

    public static @NotNull List<String> getPool(@NotNull QuestCategory category) {
        return POOLS.getOrDefault(category, List.of());
    }

    public static boolean hasAnyPools() {
        return !POOLS.isEmpty();
    }

    /**
     * Internal: replace all pools (called by datapack reload listener).
     */
    static void replaceAll(@NotNull Map<QuestCategory, List<String>> pools) {
        Map<QuestCategory, List<String>> copy = new HashMap<>();
        for (var e : pools.entrySet()) {
            // Each list becomes an immutable copy, so later changes to the caller's map or lists
            // do not affect lookups.
            copy.put(e.getKey(), List.copyOf(e.getValue()));
        }
        POOLS = Collections.unmodifiableMap(copy);
    }
}
