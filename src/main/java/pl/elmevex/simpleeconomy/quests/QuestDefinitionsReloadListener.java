/*
 * Reads quest JSON from the "quests" data folder on each resource reload, turns each object into a
 * QuestDefinition and publishes the whole set through QuestDefinitions.replaceAll. Entries that
 * are not objects, have an unknown category or type, or fail parsing or validation are logged and
 * skipped, so one bad file does not stop the rest. When quests come from the config folder, the
 * reload leaves the current definitions untouched.
 */
package pl.elmevex.simpleeconomy.quests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.ServerConfig;
import pl.elmevex.simpleeconomy.SimpleEconomy;

public final class QuestDefinitionsReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().setLenient().create();

    public QuestDefinitionsReloadListener() {
        // "quests" is the folder under each namespace's data directory; apply receives every file
        // there keyed by its namespaced path without the .json extension.
        super(GSON, "quests");
    }

    @Override
    protected void apply(@NotNull Map<ResourceLocation, JsonElement> object,
                         @NotNull ResourceManager resourceManager,
                         @NotNull ProfilerFiller profiler) {
        // Datapack definitions are ignored when quests are loaded from the config folder
        if (ServerConfig.questsLoadFromConfigFolder()) return;

        // Built fresh on each reload and swapped in only at the end, so quests whose files were
        // removed disappear.
        Map<String, QuestDefinition> defs = new HashMap<>();

        for (Map.Entry<ResourceLocation, JsonElement> entry : object.entrySet()) {
            ResourceLocation resourceId = entry.getKey();
            JsonElement element = entry.getValue();
            if (!element.isJsonObject()) {
                SimpleEconomy.LOGGER.warn("Quest definition {} is not an object", resourceId);
                continue;
            }
            try {
                JsonObject json = element.getAsJsonObject();
                // The id defaults to the file path, so data/ns/quests/mining/stone.json gives
                // "mining/stone" with the namespace dropped; because defs.put overwrites, two
                // files sharing an id leave only the one iterated last.
                String id = json.has("id") ? json.get("id").getAsString() : resourceId.getPath();
                // A missing category, type, target or reward makes json.get return null and the
                // next call throw, which the outer catch logs as a parse failure.
                String categoryRaw = json.get("category").getAsString();
                String typeRaw = json.get("type").getAsString();

                // fromId reports an unknown category with null rather than an exception, hence the
                // explicit check.
                QuestCategory category = QuestCategory.fromId(categoryRaw);
                if (category == null) {
                    SimpleEconomy.LOGGER.warn("Quest {} has invalid category: {}", resourceId, categoryRaw);
                    continue;
                }
                QuestType type;
                try {
                    // Type is matched against enum constant names after upper-casing, so lowercase
                    // JSON values work. Locale.ROOT keeps "i" an "I" on any server locale.
                    type = QuestType.valueOf(typeRaw.toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException ex) {
                    SimpleEconomy.LOGGER.warn("Quest {} has invalid type: {}", resourceId, typeRaw);
                    continue;
                }

                // Non-numeric values throw here; zero or negative values pass and are rejected by
                // the record constructor.
                int target = json.get("target").getAsInt();
                long reward = json.get("reward").getAsLong();
                QuestRarity rarity = QuestRarity.COMMON;
                if (json.has("rarity")) {
                    // A null result from fromId is rejected by the record constructor, so the
                    // quest is then skipped with a parse-failure warning.
                    rarity = QuestRarity.fromId(json.get("rarity").getAsString());
                }
                boolean monsterOnly = json.has("monster_only") && json.get("monster_only").getAsBoolean();

                // tryParse returns null for a malformed id, so a bad entity, tag or item string is
                // stored as null, the same as an absent key.
                ResourceLocation entity = json.has("entity") ? ResourceLocation.tryParse(json.get("entity").getAsString()) : null;
                ResourceLocation blockTag = json.has("block_tag") ? ResourceLocation.tryParse(json.get("block_tag").getAsString()) : null;
                ResourceLocation itemTag = json.has("item_tag") ? ResourceLocation.tryParse(json.get("item_tag").getAsString()) : null;
                ResourceLocation item = json.has("item") ? ResourceLocation.tryParse(json.get("item").getAsString()) : null;

                List<ResourceLocation> blocks = new ArrayList<>();
                // A non-array value is ignored, and non-primitive entries and unparsable ids are
                // skipped, so the list holds only valid ids and may be empty.
                if (json.has("blocks") && json.get("blocks").isJsonArray()) {
                    for (JsonElement e : json.get("blocks").getAsJsonArray()) {
                        if (!e.isJsonPrimitive()) continue;
                        ResourceLocation rl = ResourceLocation.tryParse(e.getAsString());
                        if (rl != null) blocks.add(rl);
                    }
                }
                QuestDefinition def = new QuestDefinition(id, category, type, rarity, target, reward, monsterOnly,
                        entity, blockTag, blocks, itemTag, item);
                defs.put(id, def);
            } catch (Exception ex) {
                SimpleEconomy.LOGGER.warn("Failed to parse quest definition {}", resourceId, ex);
            }
        }

        // Published even when empty, so a reload with no valid files clears every definition.
        QuestDefinitions.replaceAll(defs);
        SimpleEconomy.LOGGER.info("Loaded {} quest definitions", defs.size());
    }
}
