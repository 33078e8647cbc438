/*
 * Checks the in-game configuration menu end to end by driving a TestConsole with click coordinates
 * and reading back the dumped screen text. One button opens the settings screen, whose Done button
 * returns to the menu. Another button creates the quest folder under the game directory and logs
 * its opening. The last button closes every screen.
 */
package pl.elmevex.simpleeconomy.client.config;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.elmevex.simpleeconomy.TestConsole;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SimpleEconomyConfigScreenTest {
    @TempDir
    Path gameDir;

    @Test
    void opensTheSettingsAndTheQuestFolderAndDoneReturns() {
        TestConsole game = new TestConsole(gameDir, "join Alice", "config");
        String menu = game.run("screen");
        assertTrue(menu.contains("Screen SimpleEconomyConfigScreen: Simple Economy Configuration"), menu);

        // These clicks hit the button labelled as settings at this menu's layout; moving a button
        // means updating the coordinates here.
        String settings = game.run("click 200 105", "screen");
        assertTrue(settings.contains("Screen ConfigurationScreen: Simple Economy"), settings);
        assertTrue(game.run("click 213 220", "screen").contains("Screen SimpleEconomyConfigScreen"));

        // The folder is created, then handed to the game's opener, which works without an AWT desktop.
        Path quests = gameDir.resolve("config/simpleeconomy/quests");
        assertFalse(Files.exists(quests));
        // stderrOf captures what the click prints to the error stream, which is where the open
        // request is logged.
        String log = TestConsole.stderrOf(() -> game.run("click 200 131"));
        assertTrue(Files.isDirectory(quests));
        assertTrue(log.contains("Opening " + quests.toFile().toURI()), log);
        // The click is aimed at the menu's bottom button, and afterwards no screen at all remains
        // open.
        assertTrue(game.run("click 200 157", "screen").contains("No screen is open"));
    }
}
