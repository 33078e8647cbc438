/*
 * Loads item sell prices from a JSON file in the config folder and turns an item stack into a sale
 * total. reload moves a file left in the quests subfolder, writes a generated default file from
 * the item registry when none exists, and then parses each entry as either a plain positive unit
 * price or an object holding a unit price and bulk bundles. The parsed rules are kept in a static
 * immutable map that the query methods read, and ensureLoaded triggers the first load.
 * getSellResult uses bundles greedily, largest count first, and prices any leftover items at the
 * unit price.
 */
package pl.elmevex.simpleeconomy.sell;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.NotNull;

/**
 * Przechowuje ceny sprzedaży przedmiotów.
 *
 * <p>Plik konfiguracyjny:
 * <ul>
 *     <li>{@code config/simpleeconomy/sell_prices.json}</li>
 * </ul>
 *
 * <p>Format:
 * <pre>{@code
 * {
 *   "minecraft:diamond": 250,
 *   "minecraft:dirt": 1
 * }
 * }</pre>
 */
public final class SellPriceManager {
    /**
     * Pretty printing is used only when writing the generated file, so that it stays readable for
     * hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final String FILE_NAME = "sell_prices.json";

    /**
     * Set only after prices has been replaced, and also after a failed load, so once it is true
     * ensureLoaded skips reloading.
     */
    private static volatile boolean loaded;
    /**
     * Always replaced by a new immutable map and never mutated in place, so a reader holds either
     * the old rules or the new ones.
     */
    private static Map<ResourceLocation, PriceRule> prices = Map.of();
    private static volatile int loadedCount;

    /**
     * consumedCount can be smaller than the stack size when leftover items fit no bundle and the
     * rule has no unit price.
     */
    public record SellResult(long totalPrice, int consumedCount) {
        public static final SellResult EMPTY = new SellResult(0L, 0);
    }

    private record BulkPrice(int count, long price) {
    }

    /**
     * unitPrice may be 0 for a bundle-only rule, and bundles are stored sorted by count, largest
     * first.
     */
    private record PriceRule(long unitPrice, @NotNull List<BulkPrice> bundles) {
    }

    private SellPriceManager() {
    }

    public static Path baseDir() {
        return FMLPaths.CONFIGDIR.get().resolve("simpleeconomy");
    }

    public static Path filePath() {
        return baseDir().resolve(FILE_NAME);
    }

    /**
     * Older location of the price file, which reload moves to filePath when the new file is
     * missing.
     */
    public static Path previousFilePathInQuestsFolder() {
        return baseDir().resolve("quests").resolve(FILE_NAME);
    }

    public static int getLoadedCount() {
        return loadedCount;
    }

    /**
     * The check is not synchronized, so two threads may both reach reload; reload is synchronized,
     * so the second call just parses the file again.
     */
    public static void ensureLoaded() {
        if (loaded) {
            return;
        }
        reload();
    }

    public static synchronized void reload() {
        Path baseDir = baseDir();
        Path file = filePath();
        Path previousFileInQuestsFolder = previousFilePathInQuestsFolder();

        try {
            Files.createDirectories(baseDir);

            // Migration runs only when the new file is absent. If the move fails, a copy is tried
            // instead, and if both fail the error is ignored and a generated file is written
            // below.
            if (!Files.exists(file) && Files.exists(previousFileInQuestsFolder)) {
                try {
                    Files.move(previousFileInQuestsFolder, file, StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException ignored) {
                    try {
                        Files.copy(previousFileInQuestsFolder, file, StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException ignored2) {
                    }
                }
            }

            if (!Files.exists(file)) {
                writeGeneratedFile(file);
            }

            Map<ResourceLocation, PriceRule> out = new HashMap<>();

            try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                if (root != null && root.isJsonObject()) {
                    JsonObject obj = root.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                        String key = e.getKey();
                        // Keys that are not valid resource locations are skipped silently.
                        ResourceLocation id = ResourceLocation.tryParse(key);
                        if (id == null) {
                            continue;
                        }

                        JsonElement valueEl = e.getValue();
                        if (valueEl == null || valueEl.isJsonNull()) {
                            continue;
                        }

                        // A plain value is a unit price; a non-numeric string makes getAsLong
                        // throw, and that entry is skipped.
                        if (valueEl.isJsonPrimitive()) {
                            long unit;
                            try {
                                unit = valueEl.getAsLong();
                            } catch (Exception ignored) {
                                continue;
                            }
                            // Zero or negative prices drop the entry, so the item counts as
                            // unpriced.
                            if (unit <= 0L) {
                                continue;
                            }
                            out.put(id, new PriceRule(unit, List.of()));
                            continue;
                        }

                        // Object form, for example {"unit": 2, "bundles": [{"count": 64, "price":
                        // 100}]}; values of any other JSON type are ignored.
                        if (valueEl.isJsonObject()) {
                            JsonObject ruleObj = valueEl.getAsJsonObject();
                            // A missing or unreadable unit stays 0, so the rule can still hold
                            // only bundles.
                            long unit = 0L;
                            if (ruleObj.has("unit")) {
                                try {
                                    unit = ruleObj.get("unit").getAsLong();
                                } catch (Exception ignored) {
                                    unit = 0L;
                                }
                            }

                            List<BulkPrice> bundles = new ArrayList<>();
                            if (ruleObj.has("bundles") && ruleObj.get("bundles").isJsonArray()) {
                                for (JsonElement bundleEl : ruleObj.getAsJsonArray("bundles")) {
                                    if (bundleEl == null || !bundleEl.isJsonObject()) {
                                        continue;
                                    }
                                    JsonObject bundleObj = bundleEl.getAsJsonObject();
                                    int count;
                                    long price;
                                    try {
                                        // A missing count or price makes get return null, and the
                                        // resulting exception skips just that bundle.
                                        count = bundleObj.get("count").getAsInt();
                                        price = bundleObj.get("price").getAsLong();
                                    } catch (Exception ignored) {
                                        continue;
                                    }
                                    if (count <= 0 || price <= 0L) {
                                        continue;
                                    }
                                    bundles.add(new BulkPrice(count, price));
                                }
                            }

                            // A rule with neither a positive unit price nor any valid bundle is
                            // dropped.
                            if (unit <= 0L && bundles.isEmpty()) {
                                continue;
                            }

                            // Descending order lets getSellResult take the largest bundles first;
                            // the sort is stable, so bundles with equal counts keep their file
                            // order.
                            bundles.sort(Comparator.comparingInt(BulkPrice::count).reversed());
                            // Clamps a negative unit to 0 when bundles alone keep the rule.
                            out.put(id, new PriceRule(Math.max(0L, unit), List.copyOf(bundles)));
                        }
                    }
                }
            }

            // The map is swapped in only after the whole file has parsed, so a read failure midway
            // leaves it empty in the catch block instead of half filled.
            prices = Map.copyOf(out);
            loaded = true;
            loadedCount = prices.size();
        } catch (IOException | JsonParseException e) {
            // A failed read or a syntax error still marks the data as loaded with no prices, so
            // ensureLoaded does not retry on every call. Only reload or generate try again.
            prices = Map.of();
            loaded = true;
            loadedCount = 0;
        }
    }

    /**
     * Generuje domyślny plik cen, jeśli jeszcze nie istnieje lub overwrite=true.
     * @return liczbę wpisów zapisanych do pliku, lub -1 jeśli plik istniał i nie nadpisano.
     */
    public static synchronized int generate(boolean overwrite) {
        Path baseDir = baseDir();
        Path file = filePath();
        try {
            Files.createDirectories(baseDir);
            // Returns -1 and leaves both the file and the loaded prices untouched.
            if (Files.exists(file) && !overwrite) {
                return -1;
            }
            int count = writeGeneratedFile(file);
            loaded = false;
            // Re-reads the newly written file, so the map matches it at once.
            reload();
            return count;
        } catch (IOException e) {
            // A write failure returns 0, the same value as a successful write with no entries.
            return 0;
        }
    }

    /**
     * @return cena za 1 sztukę itemu, 0 jeśli brak; bazuje na rejestrze itemów (nie NBT).
     */
    public static long getUnitPrice(@NotNull ItemStack stack) {
        if (stack.isEmpty()) {
            return 0L;
        }
        ensureLoaded();
        Item item = stack.getItem();
        // Prices are keyed by registry id only, so stacks of the same item with different data
        // share one price.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        if (id == null) {
            return 0L;
        }
        PriceRule rule = prices.get(id);
        return rule == null ? 0L : rule.unitPrice();
    }

    @NotNull
    public static SellResult getSellResult(@NotNull ItemStack stack) {
        if (stack.isEmpty()) {
            return SellResult.EMPTY;
        }

        ensureLoaded();

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) {
            return SellResult.EMPTY;
        }

        PriceRule rule = prices.get(id);
        if (rule == null) {
            return SellResult.EMPTY;
        }

        // Example: a stack of 130 with bundles 64→100 and 16→30 and unit price 2. The 64 bundle
        // fits twice (total 200, remaining 2), the 16 bundle is skipped, and the unit price adds
        // 4, giving 204 for 130 items. With no unit price the result is 200 for 128 items, and 2
        // stay unsold.
        int remaining = stack.getCount();
        long total = 0L;
        int consumed = 0;

        for (BulkPrice bundle : rule.bundles()) {
            if (remaining < bundle.count()) {
                continue;
            }
            int times = remaining / bundle.count();
            if (times <= 0) {
                continue;
            }
            total += bundle.price() * times;
            int used = bundle.count() * times;
            remaining -= used;
            consumed += used;
        }

        if (rule.unitPrice() > 0L && remaining > 0) {
            total += rule.unitPrice() * remaining;
            consumed += remaining;
        }

        // Returns EMPTY when nothing could be priced, for example 10 items whose rule has only a
        // 16 bundle and no unit price.
        if (total <= 0L || consumed <= 0) {
            return SellResult.EMPTY;
        }

        return new SellResult(total, consumed);
    }

    /**
     * @return cena za cały stos wg konfiguracji; 0 jeśli item nie ma ceny.
     */
    public static long getTotalPrice(@NotNull ItemStack stack) {
        // Drops consumedCount, so callers of this method cannot tell whether part of the stack
        // went unsold.
        return getSellResult(stack).totalPrice();
    }

    /**
     * Returns the number of entries written; every registered item except air, the blacklist and
     * spawn eggs gets a guessed price.
     */
    private static int writeGeneratedFile(@NotNull Path file) throws IOException {
        JsonObject obj = new JsonObject();

        // Prosta blacklista (zostaje przy defaultach). Reszta itemów dostaje domyślną cenę wg heurystyki.
        Set<String> blacklist = defaultBlacklist();

        List<ResourceLocation> ids = new ArrayList<>();
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            if (id == null) {
                continue;
            }
            if ("minecraft".equals(id.getNamespace()) && "air".equals(id.getPath())) {
                continue;
            }
            if (blacklist.contains(id.toString())) {
                continue;
            }
            // spawn eggi nie mają sensownej ceny "na wszystko", więc też blacklista
            if (id.getPath().endsWith("_spawn_egg")) {
                continue;
            }
            ids.add(id);
        }

        // Sorting by the full id string gives the file a stable alphabetical order.
        ids.sort(Comparator.comparing(ResourceLocation::toString));

        int count = 0;
        for (ResourceLocation id : ids) {
            long price = guessPrice(id);
            // guessPrice returns 0 only for items it excludes outright, and those are left out of
            // the file.
            if (price <= 0L) {
                continue;
            }
            obj.addProperty(id.toString(), price);
            count++;
        }

        // newBufferedWriter truncates an existing file, so generate with overwrite replaces every
        // hand-edited price.
        try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            writer.write(GSON.toJson(obj));
        }
        return count;
    }

    @NotNull
    private static Set<String> defaultBlacklist() {
        // Entries are full namespace:path strings, matched against id.toString().
        Set<String> out = new HashSet<>();
        // różne "nie nadają się" / debugowe / administracyjne
        out.add("minecraft:barrier");
        out.add("minecraft:command_block");
        out.add("minecraft:chain_command_block");
        out.add("minecraft:repeating_command_block");
        out.add("minecraft:structure_block");
        out.add("minecraft:structure_void");
        out.add("minecraft:jigsaw");
        out.add("minecraft:debug_stick");
        out.add("minecraft:light");

        out.add("minecraft:knowledge_book");
        return out;
    }

    /**
     * Only the first matching material keyword counts, so a path with both netherite and diamond
     * gets 2000. Later rules then override or scale that base; for example gold_block gets 20 × 9
     * = 180.
     */
    private static long guessPrice(@NotNull ResourceLocation id) {
        String path = id.getPath();

        // Bazowa wycena z grubsza wg "surowców"
        long base = 1L;
        if (path.contains("netherite")) {
            base = 2000L;
        } else if (path.contains("ancient_debris")) {
            base = 800L;
        } else if (path.contains("diamond")) {
            base = 250L;
        } else if (path.contains("emerald")) {
            base = 200L;
        } else if (path.contains("gold")) {
            base = 20L;
        } else if (path.contains("iron")) {
            base = 10L;
        } else if (path.contains("copper")) {
            base = 5L;
        } else if (path.contains("lapis")) {
            base = 8L;
        } else if (path.contains("redstone")) {
            base = 2L;
        } else if (path.contains("quartz")) {
            base = 4L;
        } else if (path.contains("amethyst")) {
            base = 6L;
        } else if (path.contains("coal")) {
            base = 3L;
        }

        // Drewno / plony
        if (path.endsWith("_log") || path.endsWith("_stem") || path.endsWith("_hyphae")) {
            base = 2L;
        }
        if (path.endsWith("_planks")) {
            base = 1L;
        }
        if (path.equals("wheat")) {
            base = 2L;
        }
        if (path.equals("bread")) {
            base = 6L;
        }
        if (path.equals("carrot") || path.equals("potato")) {
            base = 2L;
        }

        // Decay: ingot -> nugget(1/9), block -> 9x
        if (path.endsWith("_nugget")) {
            base = Math.max(1L, base / 9L);
        }
        // Also applies to paths with no material keyword, for example hay_block gets 1 × 9 = 9.
        if (path.endsWith("_block")) {
            base = Math.max(1L, base * 9L);
        }

        // Specjalne
        if (path.equals("netherite_scrap")) {
            base = 600L;
        }
        if (path.equals("netherite_ingot")) {
            base = 2400L;
        }

        // Czasem trzeba coś wyraźnie ominąć – ale generujemy "jak leci".
        if (path.equals("dragon_egg") || path.equals("elytra")) {
            return 0L;
        }

        // Every other item gets at least 1.
        return Math.max(1L, base);
    }
}
