package pl.elmevex.simpleeconomy.item;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.elmevex.simpleeconomy.TestConsole;
import pl.elmevex.simpleeconomy.client.ClientEconomyData;
import pl.elmevex.simpleeconomy.economy.EconomySavedData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The deposit guard's windows live for the whole JVM and are keyed by player, so each test uses its
 * own player name.
 */
class CoinItemTest {
    private static final String DENIED = "(action bar) You cannot deposit more coins right now";

    @TempDir
    Path gameDir;

    private static long balance(TestConsole game, String name) {
        return EconomySavedData.get(game.server().overworld()).getBalance(game.player(name).getUUID());
    }

    private static int held(TestConsole game, String name) {
        return game.player(name).getMainHandItem().getCount();
    }

    @Test
    void usingHeldCoinsDepositsThemAll() {
        TestConsole game = new TestConsole(gameDir, "join Dora op", "Dora give simpleeconomy:coin 64");
        String out = game.run("Dora useitem");
        assertTrue(out.contains("[Dora] Deposited 64 $"), out);
        assertEquals(64, balance(game, "Dora"));
        assertEquals(0, held(game, "Dora"));
        // The deposit reaches Dora's client and the tab list.
        assertEquals(64, ClientEconomyData.getBalance());
        assertTrue(game.run("scores").contains("  Dora: 64"));

        // Coins from /eco withdraw go back in at the same rate.
        game.run("Dora /eco withdraw 36", "Dora hold 0");
        assertEquals(28, balance(game, "Dora"));
        game.run("Dora useitem");
        assertEquals(64, balance(game, "Dora"));
        assertTrue(game.run("Dora /eco balance").contains("[Dora] Dora has 64 $"));
    }

    @Test
    void theDefaultCapIs2000PerMinuteOfGameTime() {
        TestConsole game = new TestConsole(gameDir, "join Eve");
        for (int i = 0; i < 20; i++) game.run("Eve give simpleeconomy:coin 99", "Eve hold 0", "Eve useitem");
        assertEquals(1980, balance(game, "Eve"));

        // 1980 + 99 is past 2000: refused, told on the action bar, logged, and the coins stay in hand.
        game.run("Eve give simpleeconomy:coin 99", "Eve hold 0");
        String log = TestConsole.stderrOf(() -> assertTrue(game.run("Eve useitem").contains("[Eve] " + DENIED)));
        assertTrue(log.contains("[CoinDeposit][DENY] player=Eve"), log);
        assertEquals(1980, balance(game, "Eve"));
        assertEquals(99, held(game, "Eve"));

        // A deposit that ends exactly on the cap is still allowed.
        game.run("Eve give simpleeconomy:coin 20", "Eve hold 1");
        assertEquals(20, held(game, "Eve"));
        assertTrue(game.run("Eve useitem").contains("[Eve] Deposited 20 $"));
        assertEquals(2000, balance(game, "Eve"));

        // The window is 1200 game ticks from the first deposit: one tick short it still refuses, at 1200 it resets.
        assertTrue(game.run("tick 1199", "Eve hold 0", "Eve useitem").contains(DENIED));
        assertEquals(2000, balance(game, "Eve"));
        assertTrue(game.run("tick 1", "Eve useitem").contains("[Eve] Deposited 99 $"));
        assertEquals(2099, balance(game, "Eve"));
        assertEquals(0, held(game, "Eve"));
    }

    @Test
    void theCapIsReadFromTheServerConfig() throws IOException {
        Path config = gameDir.resolve("world/serverconfig/simpleeconomy-server.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "coinDepositMaxPerMinute = 100\n");
        TestConsole game = new TestConsole(gameDir, "join Finn", "Finn give simpleeconomy:coin 99", "Finn useitem");
        assertEquals(99, balance(game, "Finn"));

        // A full stack in slot 0 and one coin in slot 1: 99 more is past 100, one more ends on it.
        game.run("Finn give simpleeconomy:coin 99", "Finn give simpleeconomy:coin 1");
        assertTrue(game.run("Finn useitem").contains("[Finn] " + DENIED));
        assertEquals(99, balance(game, "Finn"));
        assertEquals(99, held(game, "Finn"));

        assertTrue(game.run("Finn hold 1", "Finn useitem").contains("[Finn] Deposited 1 $"));
        assertEquals(100, balance(game, "Finn"));
    }
}
