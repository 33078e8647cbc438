/*
 * Checks that economy and quest data are saved and loaded with the world, and that every dimension
 * uses the overworld's copy of both. The first test stops one TestConsole and starts another on
 * the same directory. The second test builds a nether level with its own data folder.
 */
package pl.elmevex.simpleeconomy.economy;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.elmevex.simpleeconomy.TestConsole;
import pl.elmevex.simpleeconomy.quests.QuestSavedData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EconomySavedDataTest {
    @TempDir
    Path gameDir;

    @Test
    void balancesAndQuestsSurviveARestart() {
        TestConsole game = new TestConsole(gameDir, "join Alice op", "Alice /eco give Alice 150");
        UUID alice = game.player("Alice").getUUID();
        // The player's quest record is turned into a string so it can be compared as a whole after
        // the restart.
        String quests = QuestSavedData.get(game.server().overworld()).getOrCreatePlayer(alice).toString();
        // The login already assigned quests, so the record is not an empty compound.
        assertFalse(quests.equals("{}"), quests);
        game.run("stop");

        TestConsole again = new TestConsole(gameDir, "join Alice");
        assertTrue(again.run("Alice /eco balance").contains("[Alice] Alice has 150 $"));
        assertEquals(quests, QuestSavedData.get(again.server().overworld()).getOrCreatePlayer(alice).toString());
    }

    @Test
    void everyDimensionSharesTheOverworldsData() {
        TestConsole game = new TestConsole(gameDir, "join Alice op", "Alice /eco give Alice 150");
        // This level has a data folder of its own, yet the lookups below return the overworld's
        // data: the same balance and the very same quest object.
        ServerLevel nether = new ServerLevel(game.server(), gameDir.resolve("world/DIM-1/data"));
        assertEquals(150, EconomySavedData.get(nether).getBalance(game.player("Alice").getUUID()));
        assertSame(QuestSavedData.get(game.server().overworld()), QuestSavedData.get(nether));
    }
}
