/*
 * Keeps quest state for the whole server as world saved data: a last-reset time in epoch
 * milliseconds and one NBT compound per player UUID. get finds the instance through the
 * Overworld's data storage, which either loads it through load or builds an empty one.
 * setLastResetEpochMs and clearAllProgress call setDirty so the storage writes the data on its
 * next save. save writes the time and a "Players" compound keyed by UUID string, and load reads
 * that same layout back.
 */
package pl.elmevex.simpleeconomy.quests;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

public class QuestSavedData extends SavedData {
    private static final String NAME = "simpleeconomyQuestData";

    /**
     * Zero on a fresh instance, and also after loading a save that lacks the key, because getLong
     * gives 0 for a missing entry.
     */
    private long lastResetEpochMs = 0L;
    /**
     * Maps each player to the live compound handed out by getOrCreatePlayer, which save writes out
     * unchanged.
     */
    private final Map<UUID, CompoundTag> playerData = new HashMap<>();

    public long getLastResetEpochMs() {
        return lastResetEpochMs;
    }

    public void setLastResetEpochMs(long lastResetEpochMs) {
        this.lastResetEpochMs = lastResetEpochMs;
        setDirty();
    }

    @NotNull
    public CompoundTag getOrCreatePlayer(@NotNull UUID uuid) {
        // Repeated calls for one UUID return the same stored instance, so edits made to it are
        // what save later writes.
        return playerData.computeIfAbsent(uuid, u -> new CompoundTag());
    }

    public void clearAllProgress() {
        playerData.clear();
        setDirty();
    }

    @Override
    public @NotNull CompoundTag save(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        tag.putLong("LastResetEpochMs", lastResetEpochMs);
        CompoundTag players = new CompoundTag();
        for (Map.Entry<UUID, CompoundTag> e : playerData.entrySet()) {
            // The key is UUID.toString(), the same form that load parses back with
            // UUID.fromString.
            players.put(e.getKey().toString(), e.getValue());
        }
        tag.put("Players", players);
        return tag;
    }

    public static @NotNull QuestSavedData load(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        QuestSavedData data = new QuestSavedData();
        data.lastResetEpochMs = tag.getLong("LastResetEpochMs");
        // getCompound gives an empty compound when "Players" is missing, so the loop then runs
        // zero times and no players are loaded.
        CompoundTag players = tag.getCompound("Players");
        for (String key : players.getAllKeys()) {
            try {
                UUID uuid = UUID.fromString(key);
                data.playerData.put(uuid, players.getCompound(key));
            } catch (IllegalArgumentException ignored) {
                // Keys that are not valid UUIDs are skipped.
            }
        }
        return data;
    }

    public static Factory<QuestSavedData> factory() {
        // Passes the no-argument constructor for a new world and load for an existing save; the
        // null is the data-fixer type, so stored data gets no datafixing.
        return new Factory<>(QuestSavedData::new, QuestSavedData::load, null);
    }

    public static @NotNull QuestSavedData get(@NotNull ServerLevel level) {
        // Every level hands back the one instance kept in the Overworld's storage, so quests are
        // the same in every dimension.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(factory(), NAME);
    }
}
