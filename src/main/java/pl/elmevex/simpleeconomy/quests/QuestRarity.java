/*
 * Quest rarity tiers, each carrying a lowercase id.
 */
package pl.elmevex.simpleeconomy.quests;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public enum QuestRarity {
    COMMON("common"),
    RARE("rare"),
    EPIC("epic");

    private final String id;

    QuestRarity(String id) {
        this.id = id;
    }

    public @NotNull String id() {
        return id;
    }

    /**
     * Trims and lowercases first, so " Rare " gives RARE; any unrecognised text falls back to
     * COMMON.
     */
    public static @NotNull QuestRarity fromId(@NotNull String raw) {
        String s = raw.trim().toLowerCase(Locale.ROOT);
        return switch (s) {
            case "common" -> COMMON;
            case "rare" -> RARE;
            case "epic" -> EPIC;
            default -> COMMON;
        };
    }
}
