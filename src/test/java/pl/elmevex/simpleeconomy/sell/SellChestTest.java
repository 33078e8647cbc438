/*
 * Drives a sell chest through TestConsole and checks its screen, its block model and its item
 * rendering. Each test starts a fresh console on its own temp directory. The screen dump lists
 * each drawn element with its coordinates, which the tests parse to find the sell button, click it
 * and compare rows.
 */
package pl.elmevex.simpleeconomy.sell;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.elmevex.simpleeconomy.TestConsole;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SellChestTest {
    /**
     * Op Alice places a sell chest, opens it and shift-clicks slot 55. The later checks show 10
     * diamonds in the chest and a 2.50k $ total, so 250 each.
     */
    private static final String[] OPEN_CHEST_WITH_DIAMONDS = {"join Alice op", "Alice give simpleeconomy:sell_chest 1",
            "Alice give minecraft:diamond 10", "Alice place 0 64 0", "Alice use 0 64 0", "Alice slot 55 shift"};

    @TempDir
    Path gameDir;

    /**
     * Returns x,y of the first "<pattern> at x,y" in the dump. The pattern is a regex, so a
     * literal $ must be escaped; with no match the test fails and shows the whole screen.
     */
    private static int[] at(String screen, String pattern) {
        Matcher m = Pattern.compile(pattern + " at (\\d+),(\\d+)").matcher(screen);
        assertTrue(m.find(), screen);
        return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }

    @Test
    void theTotalIsShownBesideTheSellButtonAndSellPaysIt() {
        TestConsole game = new TestConsole(gameDir, OPEN_CHEST_WITH_DIAMONDS);
        String screen = game.run("screen");
        int[] total = at(screen, "text \"Total: 2.50k \\$\"");
        int[] button = at(screen, "sprite minecraft:widget/button");
        // One text line is 9 high, the button 20: they must not share a row.
        assertTrue(total[1] + 9 <= button[1] || total[1] >= button[1] + 20, screen);
        // Split gives exactly two pieces only when this fill occurs once with text after it.
        assertEquals(2, screen.split("fill 0,0 to 427,240").length, screen);

        // Clicks 5 pixels inside the button's top-left corner so the click lands on it; the sale
        // must pay 2.50k and reset the total to 0.
        String sold = game.run("click " + (button[0] + 5) + " " + (button[1] + 5), "Alice /eco balance", "screen");
        assertTrue(sold.contains("[Alice] Sold items for 2.50k $"), sold);
        assertTrue(sold.contains("[Alice] Alice has 2.50k $"), sold);
        assertTrue(sold.contains("Total: 0 $"), sold);
    }

    @Test
    void theLidOpensWhileAPlayerHasTheChestOpen() {
        TestConsole game = new TestConsole(gameDir, "join Alice", "Alice give simpleeconomy:sell_chest 1", "Alice place 0 64 0");
        // A vertex of the closed lid in the view dump: it must vanish while Alice has the chest
        // open and return after she closes it.
        String lidTop = "(0.06, 0.88, 0.06)";
        assertTrue(game.run("view 0 64 0").contains(lidTop));
        String open = game.run("Alice use 0 64 0", "view 0 64 0");
        assertFalse(open.contains(lidTop), open);
        assertTrue(game.run("Alice close", "view 0 64 0").contains(lidTop));
    }

    @Test
    void theSellChestItemIsDrawnByItsRenderer() {
        TestConsole game = new TestConsole(gameDir, OPEN_CHEST_WITH_DIAMONDS);
        String screen = game.run("Alice give simpleeconomy:sell_chest 1", "screen");
        assertTrue(screen.contains("item 1 simpleeconomy:sell_chest at 133,178 by its renderer:\n"
                + "    quad entity_cutout(minecraft:textures/entity/chest/normal.png)"), screen);
        assertTrue(screen.contains("item 10 minecraft:diamond at 133,54"), screen);
    }
}
