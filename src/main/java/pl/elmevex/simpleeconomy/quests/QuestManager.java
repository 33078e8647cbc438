/*
 * Assigns each player a fixed play-time quest plus one quest each for combat, crafting/building
 * and mining. It tracks progress from gameplay events and pays rewards through the economy hook.
 * Per-player state is a CompoundTag from QuestSavedData holding the epoch it was assigned for, the
 * quest in each category slot, progress counts, completion flags and rerolls left. serverTick
 * opens a new window when the configured period passes. Every event handler calls ensureAssigned
 * before reading active quests, so a missing or outdated assignment is replaced first. First picks
 * are seeded per player, window and category; rerolls use an unseeded generator.
 */
package pl.elmevex.simpleeconomy.quests;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.elmevex.simpleeconomy.ServerConfig;
import pl.elmevex.simpleeconomy.api.IEconomyHook;
import pl.elmevex.simpleeconomy.api.SimpleEconomyAPI;
import pl.elmevex.simpleeconomy.scoreboard.MoneyFormatter;

/**
 * Quest assignment and progress handling.
 *
 * Server-only. All persistence is via QuestSavedData.
 */
public final class QuestManager {

    private QuestManager() {}

    /**
     * Quest id written into the TIME slot of every assignment and advanced once per second by
     * serverTick.
     */
    private static final String TIME_QUEST_ID = "play_time";

    /**
     * Keys inside each player's tag: the reset epoch the assignment belongs to, the
     * category-to-quest map, per-quest progress, per-quest completion flags and the remaining
     * reroll count.
     */
    private static final String TAG_ASSIGNED_RESET_EPOCH_MS = "AssignedResetEpochMs";
    private static final String TAG_ACTIVE = "Active";
    private static final String TAG_PROGRESS = "Progress";
    private static final String TAG_COMPLETED = "Completed";
    private static final String TAG_REROLLS_LEFT = "RerollsLeft";

    public static boolean questsEnabled() {
        return ServerConfig.questsEnabled();
    }

    /**
     * Unknown quest ids fall back to the common rarity id instead of failing.
     */
    public static @NotNull String getRarityId(@NotNull String questId) {
        QuestDefinition def = QuestDefinitions.get(questId);
        if (def == null) {
            return QuestRarity.COMMON.id();
        }
        return def.rarity().id();
    }

    /**
     * Called once per server tick.
     */
    public static void serverTick(@NotNull MinecraftServer server) {
        if (!questsEnabled()) return;

        // The reset clock is read from and stored in the overworld's saved data.
        ServerLevel level = server.overworld();
        QuestSavedData data = QuestSavedData.get(level);

        long now = System.currentTimeMillis();
        long last = data.getLastResetEpochMs();
        // Example: 1440 minutes gives 86,400,000 ms, so a window ends once a full day of
        // wall-clock time has passed since the stored epoch.
        long resetEveryMs = ServerConfig.questsResetMinutes() * 60_000L;

        // First boot: set baseline.
        if (last <= 0) {
            // A stored value of 0 or less means no window has started yet, so the clock starts now
            // without clearing anything.
            data.setLastResetEpochMs(now);
            last = now;
        } else if (now - last >= resetEveryMs) {
            // Reset all quest progress.
            data.clearAllProgress();
            // The new epoch is stored before ensureAssigned runs, so every online player's stored
            // epoch no longer matches and assignNew gives them fresh quests.
            data.setLastResetEpochMs(now);
            last = now;

            // Notify players.
            server.getPlayerList().getPlayers().forEach(p ->
                    p.sendSystemMessage(Component.translatable("message.simpleeconomy.quests.reset")));

            // Assign quests for all online players.
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                ensureAssigned(p);
            }
        }

        // Play-time quest increments every 20 ticks (1s)
        if ((server.getTickCount() % 20) != 0) return;

        // Reached only on ticks divisible by 20, about once per second at the normal tick rate.
        // Creative players count here; only spectators are skipped. ensureAssigned runs first so
        // the player holds an assignment for the current window and the isActive guard in
        // incrementProgress can pass.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.isSpectator()) continue;
            ensureAssigned(p);
            incrementProgress(p, TIME_QUEST_ID, 1);
        }
    }

    /**
     * Ensure the player has quests assigned for the current reset epoch.
     */
    public static void ensureAssigned(@NotNull ServerPlayer player) {
        if (!questsEnabled()) return;

        // Starts the reset clock itself if serverTick has not yet done so, so players handled
        // before the first tick still get a valid epoch.
        QuestSavedData data = QuestSavedData.get(player.serverLevel());
        long resetEpochMs = data.getLastResetEpochMs();
        if (resetEpochMs <= 0) {
            resetEpochMs = System.currentTimeMillis();
            data.setLastResetEpochMs(resetEpochMs);
        }

        CompoundTag pTag = data.getOrCreatePlayer(player.getUUID());
        // getLong yields 0 for a missing key, so a player never assigned before cannot match a
        // positive epoch and goes to assignNew.
        long assigned = pTag.getLong(TAG_ASSIGNED_RESET_EPOCH_MS);

        // A match means the assignment is current, and progress and rerolls are left as they are.
        if (assigned == resetEpochMs) {
            return;
        }

        assignNew(player, resetEpochMs);
    }

    /**
     * Ids come back in a fixed order: play-time first, then combat, crafting/building and mining.
     */
    public static @NotNull List<String> getActiveQuests(@NotNull ServerPlayer player) {
        ensureAssigned(player);
        return getActiveQuestsNoEnsure(player);
    }

    /**
     * Reads the Active map without reassigning, for callers that have already called
     * ensureAssigned.
     */
    private static @NotNull List<String> getActiveQuestsNoEnsure(@NotNull ServerPlayer player) {
        List<String> out = new ArrayList<>();
        QuestSavedData data = QuestSavedData.get(player.serverLevel());
        CompoundTag pTag = data.getOrCreatePlayer(player.getUUID());
        CompoundTag active = pTag.getCompound(TAG_ACTIVE);

        // TIME is always active and fixed.
        if (QuestDefinitions.get(TIME_QUEST_ID) != null) {
            // The play-time quest is listed whenever it is defined, without reading its slot from
            // Active.
            out.add(TIME_QUEST_ID);
        }

        for (QuestCategory cat : new QuestCategory[]{QuestCategory.COMBAT, QuestCategory.CRAFTING_BUILDING, QuestCategory.MINING}) {
            // getString yields an empty string for a missing slot, which the blank check skips.
            // Ids with no definition, for example after a reload, are skipped too.
            String q = active.getString(cat.id());
            if (q != null && !q.isBlank() && QuestDefinitions.get(q) != null) {
                out.add(q);
            }
        }
        return out;
    }

    /**
     * Each active KILL_ENTITY quest gains 1 when both filters pass. monsterOnly requires a Monster
     * instance. A non-null entity id must equal the killed entity's registry key, and a null one
     * accepts any type. Creative and spectator players earn nothing.
     */
    public static void onHostileKilled(@NotNull ServerPlayer killer, @NotNull LivingEntity killed) {
        if (!questsEnabled()) return;
        if (killer.isCreative() || killer.isSpectator()) return;

        ensureAssigned(killer);

        for (String questId : getActiveQuestsNoEnsure(killer)) {
            QuestDefinition def = QuestDefinitions.get(questId);
            if (def == null) continue;
            if (def.type() != QuestType.KILL_ENTITY) continue;

            if (def.monsterOnly() && !(killed instanceof Monster)) {
                continue;
            }

            if (def.entity() != null) {
                ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(killed.getType());
                if (!def.entity().equals(id)) {
                    continue;
                }
            }
            incrementProgress(killer, questId, 1);
        }
    }

    /**
     * Each active MINE_BLOCK quest whose block filter accepts the broken state gains 1; creative
     * and spectator players are ignored.
     */
    public static void onBlockBroken(@NotNull ServerPlayer player, @NotNull BlockState state) {
        if (!questsEnabled()) return;
        if (player.isCreative() || player.isSpectator()) return;

        ensureAssigned(player);
        for (String questId : getActiveQuestsNoEnsure(player)) {
            QuestDefinition def = QuestDefinitions.get(questId);
            if (def == null) continue;
            if (def.type() != QuestType.MINE_BLOCK) continue;

            if (!matchesBlock(def, state)) continue;
            incrementProgress(player, questId, 1);
        }
    }

    /**
     * Each active PLACE_BLOCK quest whose block filter accepts the placed state gains 1.
     */
    public static void onBlockPlaced(@NotNull ServerPlayer player, @NotNull BlockState placedState) {
        if (!questsEnabled()) return;
        if (player.isCreative() || player.isSpectator()) return;

        ensureAssigned(player);
        for (String questId : getActiveQuestsNoEnsure(player)) {
            QuestDefinition def = QuestDefinitions.get(questId);
            if (def == null) continue;
            if (def.type() != QuestType.PLACE_BLOCK) continue;

            if (!matchesBlock(def, placedState)) continue;
            incrementProgress(player, questId, 1);
        }
    }

    /**
     * The seed mixes both UUID halves, the window's epoch and the category ordinal times a fixed
     * constant. Each call for the same player, window and category therefore returns the same
     * pick, as long as pools and weights are unchanged.
     */
    private static @Nullable String pickFromPool(@NotNull ServerPlayer player, long resetEpochMs,
                                                 @NotNull QuestCategory category, @NotNull List<? extends String> pool) {
        // Deterministic per player + reset + category
        long seed = player.getUUID().getMostSignificantBits() ^ player.getUUID().getLeastSignificantBits()
                ^ resetEpochMs ^ (category.ordinal() * 0x9E3779B97F4A7C15L);
        Random rng = new Random(seed);
        return pickFromPoolWeighted(rng, category, pool, null);
    }

    /**
     * Sorts the pool into rarity tiers, chooses a tier by the configured weights, then picks an
     * entry uniformly within that tier. Entries that are blank, excluded, undefined or from
     * another category are dropped. Duplicates stay in, which raises their odds. Returns null when
     * nothing is left.
     */
    private static @Nullable String pickFromPoolWeighted(@NotNull Random rng,
                                                         @NotNull QuestCategory category,
                                                         @NotNull List<? extends String> pool,
                                                         @Nullable String excludeQuestId) {
        List<String> common = new ArrayList<>();
        List<String> rare = new ArrayList<>();
        List<String> epic = new ArrayList<>();

        for (String id : pool) {
            if (id == null || id.isBlank()) continue;
            if (excludeQuestId != null && excludeQuestId.equals(id)) continue;
            QuestDefinition def = QuestDefinitions.get(id);
            if (def == null) continue;
            if (def.category() != category) continue;

            switch (def.rarity()) {
                case EPIC -> epic.add(def.id());
                case RARE -> rare.add(def.id());
                // COMMON and any other rarity go into the common tier.
                default -> common.add(def.id());
            }
        }

        if (common.isEmpty() && rare.isEmpty() && epic.isEmpty()) {
            return null;
        }

        // Clamp weights to non-negative values
        int wCommon = Math.max(0, ServerConfig.questsWeightCommon());
        int wRare = Math.max(0, ServerConfig.questsWeightRare());
        int wEpic = Math.max(0, ServerConfig.questsWeightEpic());

        // With every weight at zero, the tiers are drawn evenly: one third each when all three
        // hold quests.
        if (wCommon == 0 && wRare == 0 && wEpic == 0) {
            // Sensible defaults if someone sets all to 0
            wCommon = 1;
            wRare = 1;
            wEpic = 1;
        }

        // If a tier is empty, treat its weight as 0 for this category.
        if (common.isEmpty()) wCommon = 0;
        // Example: weights 70/25/5 with no epic quests in this category give a total of 95, so a
        // roll can never land on the empty epic list.
        if (rare.isEmpty()) wRare = 0;
        if (epic.isEmpty()) wEpic = 0;

        int total = wCommon + wRare + wEpic;
        // Reached when every non-empty tier has weight 0, e.g. weights 0/1/0 with no rare quests;
        // any remaining entry is then chosen uniformly.
        if (total <= 0) {
            // Last resort: any non-empty tier.
            List<String> any = new ArrayList<>(common.size() + rare.size() + epic.size());
            any.addAll(common);
            any.addAll(rare);
            any.addAll(epic);
            return any.get(rng.nextInt(any.size()));
        }

        // Example: with weights 70/25/5, roll 80 is not below 70 and becomes 10 after subtracting.
        // 10 < 25 selects the rare tier. Rolls 95 to 99 fall through to epic.
        int roll = rng.nextInt(total);
        if (roll < wCommon) {
            return common.get(rng.nextInt(common.size()));
        }
        roll -= wCommon;
        if (roll < wRare) {
            return rare.get(rng.nextInt(rare.size()));
        }
        return epic.get(rng.nextInt(epic.size()));
    }

    public static void onItemCrafted(@NotNull ServerPlayer player, @NotNull ItemStack craftedStack) {
        if (!questsEnabled()) return;
        if (player.isCreative() || player.isSpectator()) return;

        // Progress grows by the stack count, so a craft yielding 4 items adds 4. Empty stacks
        // return before any assignment work.
        int craftedCount = craftedStack.getCount();
        if (craftedCount <= 0) return;

        ensureAssigned(player);
        for (String questId : getActiveQuestsNoEnsure(player)) {
            QuestDefinition def = QuestDefinitions.get(questId);
            if (def == null) continue;
            if (def.type() != QuestType.CRAFT_ITEM) continue;

            if (!matchesItem(def, craftedStack)) continue;
            incrementProgress(player, questId, craftedCount);
        }
    }

    /**
     * With neither an item nor a tag, any item counts. Otherwise an exact registry id match or
     * membership in the tag is enough. With only an item id set, a different item returns false.
     */
    private static boolean matchesItem(@NotNull QuestDefinition def, @NotNull ItemStack stack) {
        if (def.item() == null && def.itemTag() == null) {
            return true;
        }

        if (def.item() != null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (def.item().equals(id)) return true;
        }

        if (def.itemTag() != null) {
            TagKey<Item> tag = TagKey.create(Registries.ITEM, def.itemTag());
            return stack.is(tag);
        }
        return false;
    }

    /**
     * With no tag and an empty block list, every block counts. Otherwise membership in the tag or
     * any listed block id is enough.
     */
    private static boolean matchesBlock(@NotNull QuestDefinition def, @NotNull BlockState state) {
        if (def.blockTag() == null && def.blocks().isEmpty()) {
            return true;
        }

        if (def.blockTag() != null) {
            TagKey<Block> tag = TagKey.create(Registries.BLOCK, def.blockTag());
            if (state.is(tag)) return true;
        }
        if (!def.blocks().isEmpty()) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            for (ResourceLocation b : def.blocks()) {
                if (b.equals(id)) return true;
            }
        }
        return false;
    }

    /**
     * Unknown ids report target 1 and reward 1; incrementProgress does not use these, as it
     * returns early for unknown ids.
     */
    public static int getTarget(@NotNull String questId) {
        QuestDefinition def = QuestDefinitions.get(questId);
        return def != null ? def.target() : 1;
    }

    public static long getReward(@NotNull String questId) {
        QuestDefinition def = QuestDefinitions.get(questId);
        return def != null ? def.reward() : 1L;
    }

    /**
     * Missing progress reads as 0 and a missing flag as false, so untouched quests show zero and
     * incomplete.
     */
    public static int getProgress(@NotNull ServerPlayer player, @NotNull String questId) {
        ensureAssigned(player);
        QuestSavedData data = QuestSavedData.get(player.serverLevel());
        CompoundTag pTag = data.getOrCreatePlayer(player.getUUID());
        CompoundTag progress = pTag.getCompound(TAG_PROGRESS);
        return progress.getInt(questId);
    }

    public static boolean isCompleted(@NotNull ServerPlayer player, @NotNull String questId) {
        ensureAssigned(player);
        QuestSavedData data = QuestSavedData.get(player.serverLevel());
        CompoundTag pTag = data.getOrCreatePlayer(player.getUUID());
        CompoundTag completed = pTag.getCompound(TAG_COMPLETED);
        return completed.getBoolean(questId);
    }

    /**
     * Builds a new Active map with the play-time quest in the TIME slot and one weighted pick per
     * other category. A category whose pool yields nothing leaves its slot absent. Progress,
     * completion flags and the reroll count are replaced, so earlier progress is dropped even for
     * a quest picked again.
     */
    private static void assignNew(@NotNull ServerPlayer player, long resetEpochMs) {
        QuestSavedData data = QuestSavedData.get(player.serverLevel());
        CompoundTag pTag = data.getOrCreatePlayer(player.getUUID());

        CompoundTag active = new CompoundTag();
        active.putString(QuestCategory.TIME.id(), TIME_QUEST_ID);

        // COMBAT (1)
        String combat = pickFromPool(player, resetEpochMs, QuestCategory.COMBAT, getPoolForCategory(QuestCategory.COMBAT));
        if (combat != null) active.putString(QuestCategory.COMBAT.id(), combat);

        // CRAFTING / BUILDING (1)
        String cb = pickFromPool(player, resetEpochMs, QuestCategory.CRAFTING_BUILDING, getPoolForCategory(QuestCategory.CRAFTING_BUILDING));
        if (cb != null) active.putString(QuestCategory.CRAFTING_BUILDING.id(), cb);

        // MINING (1)
        String mining = pickFromPool(player, resetEpochMs, QuestCategory.MINING, getPoolForCategory(QuestCategory.MINING));
        if (mining != null) active.putString(QuestCategory.MINING.id(), mining);

        // Storing the epoch makes later ensureAssigned calls return early until the next reset.
        pTag.putLong(TAG_ASSIGNED_RESET_EPOCH_MS, resetEpochMs);
        pTag.put(TAG_ACTIVE, active);
        pTag.put(TAG_PROGRESS, new CompoundTag());
        pTag.put(TAG_COMPLETED, new CompoundTag());

        // Reset rerolls for this reset window.
        pTag.putInt(TAG_REROLLS_LEFT, ServerConfig.questsRerollsPerReset());

        // Tags were changed in place, so the saved data is marked for writing.
        data.setDirty();
    }

    // ---------------------------------------------------------------------
    // Rerolls (quest replacement)
    // ---------------------------------------------------------------------

    public static int getRerollsLeft(@NotNull ServerPlayer player) {
        // Reads the count after ensureAssigned, so a new window shows the configured per-reset
        // value.
        ensureAssigned(player);
        QuestSavedData data = QuestSavedData.get(player.serverLevel());
        CompoundTag pTag = data.getOrCreatePlayer(player.getUUID());
        return pTag.getInt(TAG_REROLLS_LEFT);
    }

    /**
     * Rerolls a currently active quest (Combat / Crafting-Building / Mining).
     *
     * Rules:
     * - TIME cannot be rerolled.
     * - Only active quests can be rerolled.
     * - Completed quests cannot be rerolled.
     * - Consumes 1 reroll use.
     */
    public static boolean rerollQuest(@NotNull ServerPlayer player, @NotNull String oldQuestId) {
        if (!questsEnabled()) return false;

        ensureAssigned(player);

        // Unknown ids are refused; the old quest's category selects the slot that is checked and
        // refilled.
        QuestDefinition oldDef = QuestDefinitions.get(oldQuestId);
        if (oldDef == null) return false;
        if (oldDef.category() == QuestCategory.TIME) return false;

        QuestSavedData data = QuestSavedData.get(player.serverLevel());
        CompoundTag pTag = data.getOrCreatePlayer(player.getUUID());

        CompoundTag active = pTag.getCompound(TAG_ACTIVE);
        String activeId = active.getString(oldDef.category().id());
        // The id must be the one stored in its category slot, so an id from an earlier window or
        // another slot is rejected.
        if (!oldQuestId.equals(activeId)) {
            return false;
        }

        CompoundTag completed = pTag.getCompound(TAG_COMPLETED);
        if (completed.getBoolean(oldQuestId)) {
            return false;
        }

        int rerollsLeft = pTag.getInt(TAG_REROLLS_LEFT);
        if (rerollsLeft <= 0) {
            return false;
        }

        List<? extends String> pool = getPoolForCategory(oldDef.category());
        // An unseeded generator makes rerolls unrepeatable, unlike the seeded first pick.
        // Excluding the old id ensures the replacement differs.
        Random rng = new Random();
        String newQuestId = pickFromPoolWeighted(rng, oldDef.category(), pool, oldQuestId);

        // A pool with no other eligible quest returns null, and the reroll is refused before any
        // state or reroll count changes.
        if (newQuestId == null) {
            return false;
        }

        // Update active.
        active.putString(oldDef.category().id(), newQuestId);
        // Putting tags back stores them even when getCompound returned a new empty tag for a
        // missing key.
        pTag.put(TAG_ACTIVE, active);

        // Reset progress/completed for this category slot.
        CompoundTag progress = pTag.getCompound(TAG_PROGRESS);
        // Both ids are cleared, so the new quest starts at 0 even if it held progress or a
        // completion flag earlier in this window.
        progress.remove(oldQuestId);
        progress.remove(newQuestId);
        pTag.put(TAG_PROGRESS, progress);

        completed.remove(oldQuestId);
        completed.remove(newQuestId);
        pTag.put(TAG_COMPLETED, completed);

        // The count drops only after a successful swap.
        pTag.putInt(TAG_REROLLS_LEFT, rerollsLeft - 1);

        data.setDirty();
        return true;
    }

    /**
     * TIME gets a one-entry list; other categories come from the loaded pools, which give an empty
     * list when none was loaded.
     */
    private static @NotNull List<? extends String> getPoolForCategory(@NotNull QuestCategory category) {
        // TIME is special: fixed quest.
        if (category == QuestCategory.TIME) {
            return List.of(TIME_QUEST_ID);
        }
        return QuestPools.getPool(category);
    }

    /**
     * Adds delta to a quest's progress and pays the reward once the target is reached. Only
     * PLAY_TIME quests repeat: they keep the excess and are never left completed. Other quests are
     * flagged completed and ignored afterwards.
     */
    private static void incrementProgress(@NotNull ServerPlayer player, @NotNull String questId, int delta) {
        QuestDefinition def = QuestDefinitions.get(questId);
        if (def == null) return;

        QuestSavedData data = QuestSavedData.get(player.serverLevel());
        CompoundTag pTag = data.getOrCreatePlayer(player.getUUID());

        // Guard: ensure quest is currently active.
        if (!isActive(pTag, questId)) {
            // Events for quests no longer in any slot, for example after a reroll, are dropped.
            return;
        }

        CompoundTag progress = pTag.getCompound(TAG_PROGRESS);
        CompoundTag completed = pTag.getCompound(TAG_COMPLETED);

        boolean repeatable = def.type() == QuestType.PLAY_TIME;

        // A repeatable quest marked completed is cleared so it can continue.
        if (repeatable && completed.getBoolean(questId)) {
            completed.remove(questId);
            pTag.put(TAG_COMPLETED, completed);
            data.setDirty();
        }

        // The reward is not paid again for a non-repeatable quest while its completed flag stays
        // set.
        if (!repeatable && completed.getBoolean(questId)) return;

        int cur = progress.getInt(questId);
        // Example: target 10, progress 8, a craft of 4 stores 12; the quest completes and, being
        // non-repeatable, keeps 12.
        int next = cur + delta;
        progress.putInt(questId, next);
        pTag.put(TAG_PROGRESS, progress);
        data.setDirty();

        int target = def.target();
        // Below the target nothing else happens; reaching or passing it triggers the payout.
        if (next < target) return;

        // Reward
        IEconomyHook eco = SimpleEconomyAPI.ECONOMY;
        // Without an economy hook no money or message is given, but the quest is still marked
        // completed below.
        if (eco != null) {
            long reward = def.reward();
            eco.deposit(player, reward);
            player.sendSystemMessage(Component.translatable("message.simpleeconomy.quest.completed",
                    Component.translatable("quest.simpleeconomy." + questId),
                    MoneyFormatter.formatWithCurrencyComponent(reward)));
        }

        if (repeatable) {
            // Keep the remainder beyond the target.
            int remainder = next - target;
            progress.putInt(questId, Math.max(0, remainder));
            pTag.put(TAG_PROGRESS, progress);
            data.setDirty();
            return;
        }

        completed.putBoolean(questId, true);
        pTag.put(TAG_COMPLETED, completed);
        data.setDirty();
    }

    /**
     * Scans every category slot for the id, TIME included; assignNew always fills the TIME slot
     * with the play-time quest.
     */
    private static boolean isActive(@NotNull CompoundTag pTag, @NotNull String questId) {
        CompoundTag active = pTag.getCompound(TAG_ACTIVE);
        for (QuestCategory cat : QuestCategory.values()) {
            String q = active.getString(cat.id());
            if (questId.equals(q)) return true;
        }
        return false;
    }
}
