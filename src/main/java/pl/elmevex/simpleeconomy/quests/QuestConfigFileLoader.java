/*
 * Reads quest definitions and category pools from JSON files under the game config folder and
 * hands them to QuestDefinitions and QuestPools. reloadIfEnabled drives the process: it checks the
 * server config, creates both directories, optionally seeds empty ones with JSON files bundled on
 * the classpath, then parses each directory into a map and replaces the live data only when that
 * map is non-empty. Each file is parsed on its own, and a bad file is logged and skipped so the
 * rest still load.
 */
package pl.elmevex.simpleeconomy.quests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.ServerConfig;
import pl.elmevex.simpleeconomy.SimpleEconomy;

/**
 * Loads quest definitions and pools from the config folder, if configured.
 */
public final class QuestConfigFileLoader {
    private QuestConfigFileLoader() {}

    /**
     * Lenient mode relaxes Gson's syntax checks for hand-edited files.
     */
    private static final Gson GSON = new GsonBuilder().setLenient().create();

    private static final String QUESTS_DIR = "quests";
    private static final String POOLS_DIR = "quest_categories";

    /**
     * Classpath prefixes of the bundled copies; each default file name below is appended to one of
     * these to find the resource to copy.
     */
    private static final String RESOURCE_PREFIX_QUESTS = "data/simpleeconomy/quests/";
    private static final String RESOURCE_PREFIX_POOLS = "data/simpleeconomy/quest_categories/";

    /**
     * Names of the bundled quest files copied into an empty quests folder; a name with no matching
     * resource is logged and skipped.
     */
    private static final String[] DEFAULT_QUEST_FILES = {
        "kill_hostile.json",
        "kill_skeletons.json",
        "kill_zombies.json",
        "kill_creepers.json",
        "kill_spiders.json",
        "kill_endermen.json",
        "kill_wither_skeletons.json",
        "kill_warden.json",
        "mine_ores.json",
        "mine_iron_ore.json",
        "mine_diamond_ore.json",
        "mine_coal_ore.json",
        "mine_gold_ore.json",
        "mine_redstone_ore.json",
        "mine_ancient_debris.json",
        "place_blocks.json",
        "place_torches.json",
        "place_obsidian.json",
        "craft_items.json",
        "craft_sticks.json",
        "craft_torches.json",
        "craft_bread.json",
        "craft_chests.json",
        "craft_golden_apples.json",
        "play_time.json"
    };

    private static final String[] DEFAULT_POOL_FILES = {
        "combat.json",
        "crafting_building.json",
        "mining.json"
    };

    @NotNull
    public static Path baseDir() {
        // All paths sit in the simpleeconomy subfolder of the loader's config directory and are
        // resolved again on each call.
        return FMLPaths.CONFIGDIR.get().resolve("simpleeconomy");
    }

    @NotNull
    public static Path questsDir() {
        return baseDir().resolve(QUESTS_DIR);
    }

    @NotNull
    public static Path poolsDir() {
        return baseDir().resolve(POOLS_DIR);
    }

    /**
     * Reloads quests from config-folder files, if enabled in config.
     *
     * @return true if config-folder loading is enabled (even if directories are empty).
     */
    public static boolean reloadIfEnabled() {
        // With the option off nothing is touched, and false tells the caller that config-folder
        // loading is not in use.
        if (!ServerConfig.questsLoadFromConfigFolder()) {
            return false;
        }

        try {
            Files.createDirectories(questsDir());
            Files.createDirectories(poolsDir());
        } catch (IOException e) {
            SimpleEconomy.LOGGER.warn("Failed to create quest config directories under {}", baseDir(), e);
            // Returns true even here: the result reports that the feature is enabled, not that
            // loading worked, and the quests and pools already loaded stay as they are.
            return true;
        }

        // Seeding runs before loading, so a fresh install parses the copied defaults during this
        // same call.
        if (ServerConfig.questsConfigFolderAutoCopyDefaults()) {
            autoCopyDefaultsIfEmpty();
        }

        Map<String, QuestDefinition> defs = loadQuestDefinitions();
        Map<QuestCategory, List<String>> pools = loadQuestPools();

        // An empty map, whether from no files or from every file failing, keeps the previous
        // definitions instead of wiping them; definitions and pools are checked apart, so one can
        // be replaced while the other is kept.
        if (!defs.isEmpty()) {
            QuestDefinitions.replaceAll(defs);
        } else {
            SimpleEconomy.LOGGER.warn("No quest definitions found in {} (keeping existing loaded quests)", questsDir());
        }

        if (!pools.isEmpty()) {
            QuestPools.replaceAll(pools);
        } else {
            SimpleEconomy.LOGGER.warn("No quest pools found in {} (keeping existing loaded pools)", poolsDir());
        }

        SimpleEconomy.LOGGER.info("Config-folder quests reload done (defs={}, pools={})", defs.size(), pools.size());
        return true;
    }

    /**
     * Each folder is seeded only when it holds no .json file, so a folder with even one user file
     * is left alone while the other folder can still be seeded.
     */
    private static void autoCopyDefaultsIfEmpty() {
        boolean questsEmpty = !hasAnyJson(questsDir());
        boolean poolsEmpty = !hasAnyJson(poolsDir());

        if (!questsEmpty && !poolsEmpty) {
            return;
        }

        if (questsEmpty) {
            int copied = copyDefaults(DEFAULT_QUEST_FILES, RESOURCE_PREFIX_QUESTS, questsDir());
            if (copied > 0) {
                SimpleEconomy.LOGGER.info("Copied {} default quest definitions into {}", copied, questsDir());
            }
        }

        if (poolsEmpty) {
            int copied = copyDefaults(DEFAULT_POOL_FILES, RESOURCE_PREFIX_POOLS, poolsDir());
            if (copied > 0) {
                SimpleEconomy.LOGGER.info("Copied {} default quest pools into {}", copied, poolsDir());
            }
        }
    }

    private static boolean hasAnyJson(@NotNull Path dir) {
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.json")) {
            // Only the first match is needed, so the stream is not read any further.
            return stream.iterator().hasNext();
        } catch (IOException ex) {
            // If we can't list, treat as empty and let the main loader report
            return false;
        }
    }

    /**
     * Returns how many files were written; a file already present at the destination is skipped
     * before any copy, and a missing or failing resource is logged without stopping the loop.
     */
    private static int copyDefaults(@NotNull String[] fileNames, @NotNull String resourcePrefix, @NotNull Path destDir) {
        int copied = 0;
        for (String fileName : fileNames) {
            Path dest = destDir.resolve(fileName);
            if (Files.exists(dest)) {
                continue;
            }
            String resourcePath = resourcePrefix + fileName;
            // The lookup goes through this class's class loader, so the path is taken from the
            // classpath root with no leading slash.
            try (InputStream in = QuestConfigFileLoader.class.getClassLoader().getResourceAsStream(resourcePath)) {
                if (in == null) {
                    SimpleEconomy.LOGGER.warn("Missing built-in quest resource {} (cannot auto-copy)", resourcePath);
                    continue;
                }
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                copied++;
            } catch (Exception ex) {
                SimpleEconomy.LOGGER.warn("Failed to auto-copy default quest resource {} -> {}", resourcePath, dest, ex);
            }
        }
        return copied;
    }

    @NotNull
    private static Map<String, QuestDefinition> loadQuestDefinitions() {
        // Keyed by quest id; when two files give the same id the one read later wins, and the
        // directory listing order is not specified.
        Map<String, QuestDefinition> defs = new HashMap<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(questsDir(), "*.json")) {
            for (Path file : stream) {
                // The file name minus its extension is the id used when the JSON has no id field,
                // so kill_zombies.json gives kill_zombies.
                String fallbackId = file.getFileName().toString();
                if (fallbackId.toLowerCase().endsWith(".json")) {
                    fallbackId = fallbackId.substring(0, fallbackId.length() - 5);
                }
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    JsonElement element = GSON.fromJson(reader, JsonElement.class);
                    // A file that is empty, or holds an array or a primitive, gives null or a
                    // non-object and is skipped.
                    if (element == null || !element.isJsonObject()) {
                        SimpleEconomy.LOGGER.warn("Quest definition file {} is not an object", file);
                        continue;
                    }
                    QuestDefinition def = parseQuestDefinition(element.getAsJsonObject(), fallbackId);
                    if (def != null) {
                        defs.put(def.id(), def);
                    }
                } catch (Exception ex) {
                    SimpleEconomy.LOGGER.warn("Failed to parse quest definition file {}", file, ex);
                }
            }
        } catch (IOException ex) {
            SimpleEconomy.LOGGER.warn("Failed to read quest definitions from {}", questsDir(), ex);
        }
        return defs;
    }

    @NotNull
    private static Map<QuestCategory, List<String>> loadQuestPools() {
        // The EnumMap keeps one pool per category, so a second file naming the same category
        // replaces the first.
        Map<QuestCategory, List<String>> pools = new EnumMap<>(QuestCategory.class);
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(poolsDir(), "*.json")) {
            for (Path file : stream) {
                // As with definitions, the file name without .json, such as mining for
                // mining.json, stands in when the JSON has no category field.
                String fallbackCategory = file.getFileName().toString();
                if (fallbackCategory.toLowerCase().endsWith(".json")) {
                    fallbackCategory = fallbackCategory.substring(0, fallbackCategory.length() - 5);
                }
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    JsonElement element = GSON.fromJson(reader, JsonElement.class);
                    if (element == null || !element.isJsonObject()) {
                        SimpleEconomy.LOGGER.warn("Quest pool file {} is not an object", file);
                        continue;
                    }
                    PoolParseResult parsed = parseQuestPool(element.getAsJsonObject(), fallbackCategory);
                    if (parsed != null) {
                        pools.put(parsed.category, parsed.quests);
                    }
                } catch (Exception ex) {
                    SimpleEconomy.LOGGER.warn("Failed to parse quest pool file {}", file, ex);
                }
            }
        } catch (IOException ex) {
            SimpleEconomy.LOGGER.warn("Failed to read quest pools from {}", poolsDir(), ex);
        }
        return pools;
    }

    private static QuestDefinition parseQuestDefinition(@NotNull JsonObject json, @NotNull String fallbackId) {
        try {
            // id is optional, but category, type, target and reward are required; a missing one
            // makes json.get return null, so the next call throws and the outer catch returns
            // null.
            String id = json.has("id") ? json.get("id").getAsString() : fallbackId;
            String categoryRaw = json.get("category").getAsString();
            String typeRaw = json.get("type").getAsString();

            // Category matching ignores case, so Mining and mining both give MINING.
            QuestCategory category = QuestCategory.fromId(categoryRaw);
            if (category == null) {
                SimpleEconomy.LOGGER.warn("Quest {} has invalid category: {}", id, categoryRaw);
                return null;
            }

            QuestType type;
            try {
                // Upper-casing lets lower-case type names in files match the enum constants, the same
                // way on any server locale.
                type = QuestType.valueOf(typeRaw.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ex) {
                SimpleEconomy.LOGGER.warn("Quest {} has invalid type: {}", id, typeRaw);
                return null;
            }

            int target = json.get("target").getAsInt();
            long reward = json.get("reward").getAsLong();

            // Rarity defaults to COMMON when the field is absent, and monster_only defaults to
            // false.
            QuestRarity rarity = QuestRarity.COMMON;
            if (json.has("rarity")) {
                rarity = QuestRarity.fromId(json.get("rarity").getAsString());
            }

            boolean monsterOnly = json.has("monster_only") && json.get("monster_only").getAsBoolean();
            // For these optional fields an absent key leaves null, and tryParse also gives null
            // instead of throwing for a string that is not a valid location.
            ResourceLocation entity = json.has("entity") ? ResourceLocation.tryParse(json.get("entity").getAsString()) : null;
            ResourceLocation blockTag = json.has("block_tag") ? ResourceLocation.tryParse(json.get("block_tag").getAsString()) : null;
            ResourceLocation itemTag = json.has("item_tag") ? ResourceLocation.tryParse(json.get("item_tag").getAsString()) : null;
            ResourceLocation item = json.has("item") ? ResourceLocation.tryParse(json.get("item").getAsString()) : null;

            List<ResourceLocation> blocks = new ArrayList<>();
            // Non-string entries and unparsable ids are dropped one by one, so a single bad block
            // id does not reject the quest; a missing or non-array blocks field leaves the list
            // empty.
            if (json.has("blocks") && json.get("blocks").isJsonArray()) {
                for (JsonElement e : json.get("blocks").getAsJsonArray()) {
                    if (!e.isJsonPrimitive()) continue;
                    ResourceLocation rl = ResourceLocation.tryParse(e.getAsString());
                    if (rl != null) blocks.add(rl);
                }
            }

            return new QuestDefinition(id, category, type, rarity, target, reward, monsterOnly, entity, blockTag, blocks, itemTag, item);
        } catch (Exception ex) {
            SimpleEconomy.LOGGER.warn("Failed to parse quest definition (fallbackId={})", fallbackId, ex);
            return null;
        }
    }

    /**
     * Pairs a parsed category with its quest id list so parseQuestPool can return both, or null,
     * as one value.
     */
    private static final class PoolParseResult {
        final QuestCategory category;
        final List<String> quests;

        private PoolParseResult(QuestCategory category, List<String> quests) {
            this.category = category;
            this.quests = quests;
        }
    }

    private static PoolParseResult parseQuestPool(@NotNull JsonObject json, @NotNull String fallbackCategory) {
        try {
            // A category field in the JSON overrides the file-name fallback; either way it must
            // match a QuestCategory id.
            String categoryRaw = json.has("category") ? json.get("category").getAsString() : fallbackCategory;
            QuestCategory category = QuestCategory.fromId(categoryRaw);
            if (category == null) {
                SimpleEconomy.LOGGER.warn("Quest pool has invalid category: {}", categoryRaw);
                return null;
            }

            List<String> quests = new ArrayList<>();
            if (json.has("quests") && json.get("quests").isJsonArray()) {
                for (JsonElement e : json.get("quests").getAsJsonArray()) {
                    if (!e.isJsonPrimitive()) continue;
                    String questId = e.getAsString();
                    // Blank ids are skipped, and ids are not checked against the loaded
                    // definitions here, so a pool may list an id that has no definition.
                    if (questId != null && !questId.isBlank()) {
                        quests.add(questId);
                    }
                }
            }

            return new PoolParseResult(category, quests);
        } catch (Exception ex) {
            SimpleEconomy.LOGGER.warn("Failed to parse quest pool (fallbackCategory={})", fallbackCategory, ex);
            return null;
        }
    }
}
