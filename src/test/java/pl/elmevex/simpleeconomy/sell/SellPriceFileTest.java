/*
 * Checks that a malformed sell price file leaves no prices rather than raising an error. The
 * broken JSON is written before the first start, so the first load reads it. The chest total and a
 * sale then stay at zero, and a reload still loads none. Once the file is mended, a reload finds
 * two prices and the total follows.
 */
package pl.elmevex.simpleeconomy.sell;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.elmevex.simpleeconomy.TestConsole;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Alone in its class: the prices load once per JVM, and this test needs the first load. */
class SellPriceFileTest {
    @TempDir
    Path gameDir;

    @Test
    void aBrokenPriceFileMeansNoPricesUntilItIsMendedAndReloaded() throws IOException {
        Path file = gameDir.resolve("config/simpleeconomy/sell_prices.json");
        Files.createDirectories(file.getParent());
        // No comma between the two entries, so the JSON does not parse.
        Files.writeString(file, "{\"minecraft:diamond\": 250 \"minecraft:stone\": 1}");
        TestConsole game = new TestConsole(gameDir, "join Alice op", "Alice give simpleeconomy:sell_chest 1",
                "Alice give minecraft:diamond 10", "Alice place 0 64 0", "Alice use 0 64 0", "Alice slot 55 shift");

        // Clicking 250,45 presses the sell button; with no prices the diamonds stay and the
        // balance stays 0.
        String broken = game.run("screen", "click 250 45", "Alice /eco sellprices reload", "Alice /eco balance");
        assertTrue(broken.contains("Total: 0 $") && broken.contains("item 10 minecraft:diamond at 133,54"), broken);
        assertTrue(broken.contains("[Alice] Loaded 0 sell prices") && broken.contains("[Alice] Alice has 0 $"), broken);
        assertFalse(broken.contains("unexpected error"), broken);

        Files.writeString(file, "{\"minecraft:diamond\": 250, \"minecraft:stone\": 1}");
        String mended = game.run("Alice /eco sellprices reload", "screen");
        // 10 diamonds at 250 give the 2.50k total.
        assertTrue(mended.contains("[Alice] Loaded 2 sell prices") && mended.contains("Total: 2.50k $"), mended);
    }
}
