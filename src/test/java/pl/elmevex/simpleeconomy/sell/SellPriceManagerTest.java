/*
 * Tests loading, generating and pricing sell prices. The /eco sellprices commands go through
 * TestConsole, and direct SellPriceManager calls read the same loaded prices. Each test writes or
 * generates its own JSON under the temp game directory and has op Alice load it. Bob joins without
 * op to show that the commands are refused. The nested class prices stacks from one rule file that
 * mixes plain numbers, unit-and-bundle objects and malformed entries.
 */
package pl.elmevex.simpleeconomy.sell;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.elmevex.simpleeconomy.TestConsole;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The prices stay loaded for the whole JVM (one per test class here), so every test reloads or
 * generates its own file before it reads a price.
 */
class SellPriceManagerTest {
    @TempDir
    Path gameDir;

    /**
     * The price file path that the commands report, under the temp game directory.
     */
    private Path file() {
        return gameDir.resolve("config/simpleeconomy/sell_prices.json");
    }

    /**
     * A stack of count items looked up by id in the item registry, for direct price queries.
     */
    private static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), count);
    }

    /** Alice (op) and Bob (no op) online; Alice reloads the given price file. */
    private TestConsole withPrices(String json, int expectedCount) throws IOException {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), json);
        TestConsole game = new TestConsole(gameDir, "join Alice op", "join Bob");
        String out = game.run("Alice /eco sellprices reload");
        // The message must give the expected count and the normalized absolute path of this file.
        assertTrue(out.contains("[Alice] Loaded " + expectedCount + " sell prices from " + file().toAbsolutePath().normalize()), out);
        return game;
    }

    @Test
    void generateWritesTheItemRegistryAndKeepsAnExistingFileUnlessToldToOverwrite() throws IOException {
        TestConsole game = new TestConsole(gameDir, "join Alice op", "join Bob");
        String path = file().toAbsolutePath().normalize().toString();

        // Without op, Bob gets the unknown-command error for both forms, and no file appears.
        String refused = game.run("Bob /eco sellprices generate", "Bob /eco sellprices generate true");
        assertTrue(refused.contains("[Bob] (error) Unknown or incomplete command"), refused);
        assertFalse(Files.exists(file()), refused);

        String wrote = game.run("Alice /eco sellprices generate");
        JsonObject generated = JsonParser.parseString(Files.readString(file())).getAsJsonObject();
        // The reported count must equal the number of entries actually written.
        assertTrue(wrote.contains("[Alice] Wrote " + generated.size() + " sell prices to " + path), wrote);
        // Every registered item but air, with the heuristic's prices; the mod's own items included.
        assertEquals(BuiltInRegistries.ITEM.keySet().size() - 1, generated.size());
        assertFalse(generated.has("minecraft:air"));
        assertEquals(250, generated.get("minecraft:diamond").getAsLong());
        assertEquals(800, generated.get("minecraft:ancient_debris").getAsLong());
        assertTrue(generated.has("simpleeconomy:market"));
        // 2 diamonds at 250 give 500, so the freshly generated prices are in use without a reload
        // command.
        assertEquals(500, SellPriceManager.getTotalPrice(stack("minecraft:diamond", 2)));

        String edited = "{\"minecraft:diamond\": 7}";
        Files.writeString(file(), edited);
        // The hand-edited file must survive generate both with no argument and with false: each
        // reports the error with the path and writes nothing.
        String kept = game.run("Alice /eco sellprices generate", "Alice /eco sellprices generate false");
        assertTrue(kept.contains("[Alice] (error) The sell price file already exists: " + path
                + " (use overwrite true to replace it)"), kept);
        assertFalse(kept.contains("Wrote"), kept);
        assertEquals(edited, Files.readString(file()));

        String replaced = game.run("Alice /eco sellprices generate true");
        assertTrue(replaced.contains("[Alice] Wrote " + generated.size() + " sell prices to " + path), replaced);
        // Overwriting recreates exactly the first generated content.
        assertEquals(generated, JsonParser.parseString(Files.readString(file())));
        // Generating reloads, so the prices in use are the file's.
        assertEquals(250, SellPriceManager.getUnitPrice(stack("minecraft:diamond", 1)));
    }

    @Test
    void reloadNeedsOp2AndPicksUpAnEditedFile() throws IOException {
        TestConsole game = withPrices("{\"minecraft:diamond\": 250}", 1);
        assertEquals(250, SellPriceManager.getTotalPrice(stack("minecraft:diamond", 1)));

        Files.writeString(file(), "{\"minecraft:diamond\": 9, \"minecraft:dirt\": 2}");
        // The file is already edited, but Bob cannot reload, so the loaded price stays 250.
        String bob = game.run("Bob /eco sellprices reload");
        assertTrue(bob.contains("[Bob] (error) Unknown or incomplete command"), bob);
        assertEquals(250, SellPriceManager.getTotalPrice(stack("minecraft:diamond", 1)));

        String alice = game.run("Alice /eco sellprices reload");
        assertTrue(alice.contains("[Alice] Loaded 2 sell prices"), alice);
        // After Alice reloads, a diamond is 9 and a dirt is 2, so 2 dirt give 4.
        assertEquals(9, SellPriceManager.getTotalPrice(stack("minecraft:diamond", 1)));
        assertEquals(4, SellPriceManager.getTotalPrice(stack("minecraft:dirt", 2)));
    }

    /**
     * All tests here load RULES, where only diamond, iron_ingot, dirt and torch count (4). Stone
     * at 0, coal as text, stick as an array and bread with a negative unit and a priceless bundle
     * are all dropped.
     */
    @Nested
    class BundleAndUnitPrices {
        /** Diamond: unit 2 and bundles listed smallest first; iron: whole bundles of 16 only. */
        private static final String RULES = """
                {
                  "minecraft:diamond": {"unit": 2, "bundles": [{"count": 16, "price": 30}, {"count": 64, "price": 100}]},
                  "minecraft:iron_ingot": {"bundles": [{"count": 16, "price": 30}]},
                  "minecraft:dirt": 3,
                  "minecraft:torch": {"unit": 1, "bundles": [{"count": 0, "price": 5}, {"count": 8, "price": -1}, {"price": 9}]},
                  "minecraft:stone": 0,
                  "minecraft:coal": "cheap",
                  "minecraft:stick": [1, 2],
                  "minecraft:bread": {"unit": -5, "bundles": [{"count": 4}]}
                }""";

        /**
         * Both entry points must agree on the same stack: getSellResult's total and consumed
         * count, and getTotalPrice's total.
         */
        private void assertSells(String id, int count, long total, int consumed) {
            assertEquals(new SellPriceManager.SellResult(total, consumed), SellPriceManager.getSellResult(stack(id, count)), id + " x" + count);
            assertEquals(total, SellPriceManager.getTotalPrice(stack(id, count)), id + " x" + count);
        }

        @Test
        void bundlesAreFilledGreedilyFromTheLargestAndUnitsPriceTheRest() throws IOException {
            withPrices(RULES, 4);
            // The largest bundle is used first even though the file lists 16 first: 70 is one
            // 64-bundle (100) plus 6 units at 2, which gives 112.
            assertSells("minecraft:diamond", 70, 100 + 6 * 2, 70);
            // 40 is too few for 64, so two 16-bundles (60) plus 8 units at 2, which gives 76.
            assertSells("minecraft:diamond", 40, 2 * 30 + 8 * 2, 40);
            // 96 is 64 + 2×16 exactly, so 100 + 60 with no units left.
            assertSells("minecraft:diamond", 96, 100 + 2 * 30, 96);
            // Below the smallest bundle, all 10 go at the unit price.
            assertSells("minecraft:diamond", 10, 10 * 2, 10);
            assertEquals(2, SellPriceManager.getUnitPrice(stack("minecraft:diamond", 1)));
        }

        @Test
        void withoutAUnitPriceOnlyWholeBundlesSell() throws IOException {
            withPrices(RULES, 4);
            // One 16-bundle pays 30 and consumes 16, and the other 4 stay unsold.
            assertSells("minecraft:iron_ingot", 20, 30, 16);
            assertSells("minecraft:iron_ingot", 32, 60, 32);
            assertSells("minecraft:iron_ingot", 10, 0, 0);
            // Without a unit price the unit price is 0, even for a stack the size of a bundle.
            assertEquals(0, SellPriceManager.getUnitPrice(stack("minecraft:iron_ingot", 16)));
        }

        @Test
        void aPlainNumberIsAUnitPriceAndBrokenEntriesAreDropped() throws IOException {
            withPrices(RULES, 4);
            // The plain number 3 is a unit price: 5 × 3 = 15.
            assertSells("minecraft:dirt", 5, 15, 5);
            // Only the torch's unit price survives its broken bundles.
            assertSells("minecraft:torch", 8, 8, 8);
            // Dropped entries and obsidian, which is never listed, both sell nothing.
            for (String id : new String[]{"minecraft:stone", "minecraft:coal", "minecraft:stick", "minecraft:bread", "minecraft:obsidian"}) {
                assertSells(id, 16, 0, 0);
            }
            // An empty stack sells nothing, even at a valid price.
            assertSells("minecraft:dirt", 0, 0, 0);
        }

        @Test
        void theSellChestPaysForWholeBundlesAndKeepsTheRest() throws IOException {
            TestConsole game = withPrices("{\"minecraft:iron_ingot\": {\"bundles\": [{\"count\": 16, \"price\": 30}]},"
                    + " \"minecraft:diamond\": 250}", 2);
            String screen = game.run("Alice give simpleeconomy:sell_chest 1", "Alice give minecraft:iron_ingot 20",
                    "Alice give minecraft:diamond 2", "Alice give minecraft:stick 3", "Alice place 0 64 0", "Alice use 0 64 0",
                    "Alice slot 55 shift", "Alice slot 56 shift", "Alice slot 57 shift", "screen 134 55");
            // 20 iron sell as one bundle for 30, 2 diamonds for 500, and the 3 unlisted sticks for
            // nothing, so the total is 530.
            assertTrue(screen.contains("text \"Total: 530 $\""), screen);
            // The hovered iron stack is priced by whole bundles only: 30 for 20.
            assertTrue(screen.contains("tooltip at 134,55: Iron Ingot | Worth: 30 $"), screen);

            String sold = game.run("click 250 45", "Alice /eco balance", "screen");
            assertTrue(sold.contains("[Alice] Sold items for 530 $") && sold.contains("[Alice] Alice has 530 $"), sold);
            // The 4 iron left over from the bundle and the unpriced sticks stay in the chest,
            // while both diamonds are sold.
            assertTrue(sold.contains("item 4 minecraft:iron_ingot at 133,54") && sold.contains("item 3 minecraft:stick at 169,54"), sold);
            assertFalse(sold.contains("minecraft:diamond at"), sold);
            assertTrue(sold.contains("text \"Total: 0 $\""), sold);
        }
    }
}
