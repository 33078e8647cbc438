/*
 * Reads JSON files from the quest_categories data directory and turns each into one category's
 * list of quest ids, then publishes the whole set to QuestPools. The category comes from the
 * file's category field, or from the file path when that field is missing. A malformed or unknown
 * file is logged and skipped.
 */
package pl.elmevex.simpleeconomy.quests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.ServerConfig;
import pl.elmevex.simpleeconomy.SimpleEconomy;

public final class QuestPoolsReloadListener extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new GsonBuilder().setLenient().create();

    public QuestPoolsReloadListener() {
        super(GSON, "quest_categories");
    }

    @Override
    protected void apply(@NotNull Map<ResourceLocation, JsonElement> resourceJson,
                         @NotNull ResourceManager resourceManager,
                         @NotNull ProfilerFiller profiler) {
        // While config-folder lists are enabled, replaceAll is never called, so the previous pools
        // stay in place.
        if (ServerConfig.questsLoadFromConfigFolder()) {
            // Config-driven quest lists are in use. Ignore datapack pools.
            return;
        }
        Map<QuestCategory, List<String>> pools = new EnumMap<>(QuestCategory.class);

        for (var entry : resourceJson.entrySet()) {
            ResourceLocation resourceId = entry.getKey();
            JsonElement element = entry.getValue();

            if (!element.isJsonObject()) {
                SimpleEconomy.LOGGER.warn("Quest pool {} is not an object", resourceId);
                continue;
            }

            try {
                JsonObject json = element.getAsJsonObject();

                // Example: a file data/x/quest_categories/mining.json without a category field
                // takes its category from the path mining.
                String categoryRaw = json.has("category")
                        ? json.get("category").getAsString()
                        : resourceId.getPath();

                QuestCategory category = QuestCategory.fromId(categoryRaw);
                if (category == null) {
                    SimpleEconomy.LOGGER.warn("Quest pool {} has invalid category: {}", resourceId, categoryRaw);
                    continue;
                }

                List<String> quests = new ArrayList<>();
                // A missing or non-array quests field yields an empty pool; non-primitive and
                // blank entries are skipped.
                if (json.has("quests") && json.get("quests").isJsonArray()) {
                    for (JsonElement qEl : json.get("quests").getAsJsonArray()) {
                        if (!qEl.isJsonPrimitive()) continue;
                        String questId = qEl.getAsString();
                        if (questId == null || questId.isBlank()) continue;
                        quests.add(questId);
                    }
                }

                // A later file resolving to the same category replaces the earlier list instead of
                // merging with it.
                pools.put(category, quests);
            } catch (Exception ex) {
                // A bad file, such as one with a non-string category, is skipped without aborting
                // the rest of the reload.
                SimpleEconomy.LOGGER.warn("Failed to parse quest pool {}", resourceId, ex);
            }
        }

        // Categories with no file are absent, so getPool returns an empty list for them.
        QuestPools.replaceAll(pools);
        SimpleEconomy.LOGGER.info("Loaded {} quest category pools", pools.size());
    }
}
