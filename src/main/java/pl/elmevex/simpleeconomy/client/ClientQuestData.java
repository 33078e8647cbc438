/*
 * Caches the latest quest status payload for reading on the client. set copies each payload field
 * into a static volatile field, and the getters return those fields. Until set is first called,
 * hasData is false and every value is zero, false or an empty list.
 */
package pl.elmevex.simpleeconomy.client;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.network.payload.client.QuestStatusPayload;

public final class ClientQuestData {
    private ClientQuestData() {}

    /**
     * Turns true on the first set and is never reset, so callers can tell default values from
     * values the server sent.
     */
    private static volatile boolean hasData = false;
    private static volatile boolean questsEnabled = false;
    private static volatile long resetEpochMs = 0L;
    private static volatile long resetEveryMs = 0L;
    private static volatile int rerollsLeft = 0;

    private static volatile int weightCommon = 0;
    private static volatile int weightRare = 0;
    private static volatile int weightEpic = 0;

    /**
     * Starts as an empty immutable list, so getQuests never returns null before data arrives.
     */
    private static volatile List<QuestStatusPayload.Entry> quests = List.of();

    public static void set(@NotNull QuestStatusPayload payload) {
        hasData = true;
        questsEnabled = payload.questsEnabled();
        resetEpochMs = payload.resetEpochMs();
        resetEveryMs = payload.resetEveryMs();
        rerollsLeft = payload.rerollsLeft();
        weightCommon = payload.weightCommon();
        weightRare = payload.weightRare();
        weightEpic = payload.weightEpic();
        // Wraps the payload's list read-only, so callers of getQuests cannot add or remove entries
        // through it.
        quests = Collections.unmodifiableList(payload.quests());
    }

    public static boolean hasData() {
        return hasData;
    }

    public static boolean isQuestsEnabled() {
        return questsEnabled;
    }

    public static long getResetEpochMs() {
        return resetEpochMs;
    }

    public static long getResetEveryMs() {
        return resetEveryMs;
    }

    public static int getRerollsLeft() {
        return rerollsLeft;
    }

    public static int getWeightCommon() {
        return weightCommon;
    }

    public static int getWeightRare() {
        return weightRare;
    }

    public static int getWeightEpic() {
        return weightEpic;
    }

    public static @NotNull List<QuestStatusPayload.Entry> getQuests() {
        return quests;
    }
}
