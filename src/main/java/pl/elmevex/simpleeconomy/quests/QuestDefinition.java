/*
 * Holds one parsed quest: its category, type, rarity, required count, reward, a monster-only flag
 * and optional entity, block, tag and item filters. The compact constructor rejects a null rarity
 * and a target or reward below 1, and stores the block list as an immutable copy, so a built
 * instance does not change.
 */
package pl.elmevex.simpleeconomy.quests;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record QuestDefinition(
        @NotNull String id,
        @NotNull QuestCategory category,
        @NotNull QuestType type,
        @NotNull QuestRarity rarity,
        int target,
        long reward,
        boolean monsterOnly,
        @Nullable ResourceLocation entity,
        @Nullable ResourceLocation blockTag,
        @NotNull List<ResourceLocation> blocks,
        @Nullable ResourceLocation itemTag,
        @Nullable ResourceLocation item
) {

    /**
     * These checks run before the fields are assigned, so a definition with target 0 or reward 0
     * never exists; the reload listener catches the thrown exception and skips that quest.
     */
    public QuestDefinition {
        if (rarity == null) {
            throw new IllegalArgumentException("rarity must not be null");
        }
        if (target < 1) {
            throw new IllegalArgumentException("target must be >= 1");
        }
        if (reward < 1) {
            throw new IllegalArgumentException("reward must be >= 1");
        }
        // List.copyOf gives an unmodifiable snapshot, so later edits to the caller's list do not
        // reach the record; it throws if the list or any element is null.
        blocks = List.copyOf(blocks);
    }

    /**
     * The overridden accessors return the stored components unchanged and add nullability
     * annotations to the generated ones.
     */
    @Override
    public @NotNull String id() {
        return id;
    }

    @Override
    public @NotNull QuestCategory category() {
        return category;
    }

    @Override
    public @NotNull QuestType type() {
        return type;
    }

    @Override
    public @NotNull QuestRarity rarity() {
        return rarity;
    }

    @Override
    public @Nullable ResourceLocation entity() {
        return entity;
    }

    @Override
    public @Nullable ResourceLocation blockTag() {
        return blockTag;
    }

    @Override
    public @NotNull List<ResourceLocation> blocks() {
        return blocks;
    }

    @Override
    public @Nullable ResourceLocation itemTag() {
        return itemTag;
    }

    @Override
    public @Nullable ResourceLocation item() {
        return item;
    }
}
