/*
 * Checks the economy hook that another mod gets from SimpleEconomyAPI.ECONOMY against what players
 * see in the game. With Alice (an op and the client's player) and Bob joined, the test deposits,
 * withdraws and transfers through the hook. After each step it compares the hook's balances with
 * /eco balance output, the client-side balance and the tab-list scores. The last step runs the
 * other way: a /eco pay command changes the balances, then the hook reads them.
 */
package pl.elmevex.simpleeconomy.api;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.elmevex.simpleeconomy.TestConsole;
import pl.elmevex.simpleeconomy.client.ClientEconomyData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Another mod's view: the hook the mod publishes once it has started. */
class SimpleEconomyAPITest {
    @TempDir
    Path gameDir;

    @Test
    void theHookReadsAndMovesTheBalancesTheCommandsShow() {
        TestConsole game = new TestConsole(gameDir, "join Alice op", "join Bob");
        IEconomyHook eco = SimpleEconomyAPI.ECONOMY;
        assertNotNull(eco);
        ServerPlayer alice = game.player("Alice");
        ServerPlayer bob = game.player("Bob");
        // Both players start at 0, so every later figure is the sum of this test's own moves.
        assertEquals(0, eco.getBalance(alice));

        eco.deposit(alice, 300);
        assertEquals(300, eco.getBalance(alice));
        assertTrue(game.run("Alice /eco balance").contains("[Alice] Alice has 300 $"));
        // Alice is the client's player: the deposit reached her client and the tab list.
        assertEquals(300, ClientEconomyData.getBalance());
        assertTrue(game.run("scores").contains("  Alice: 300"));

        // has accepts a cost equal to the balance (300) but not one above it (301). The failed
        // withdraw of 301 leaves all 300 in place, so the withdraw of 100 then leaves 200.
        assertTrue(eco.has(alice, 300));
        assertFalse(eco.has(alice, 301));
        assertFalse(eco.withdraw(alice, 301));
        assertEquals(300, eco.getBalance(alice));
        assertTrue(eco.withdraw(alice, 100));
        assertEquals(200, eco.getBalance(alice));
        assertEquals(200, ClientEconomyData.getBalance());

        // A transfer larger than Alice's 200 fails and moves nothing. A transfer of 150 leaves her
        // 200 - 150 = 50 and gives Bob 0 + 150.
        assertFalse(eco.transfer(alice, bob, 250));
        assertEquals(200, eco.getBalance(alice));
        assertEquals(0, eco.getBalance(bob));
        assertTrue(eco.transfer(alice, bob, 150));
        assertEquals(50, eco.getBalance(alice));
        assertEquals(150, eco.getBalance(bob));
        String out = game.run("Alice /eco balance Bob", "Bob /eco balance", "scores");
        assertTrue(out.contains("[Alice] Bob has 150 $"), out);
        assertTrue(out.contains("[Bob] Bob has 150 $"), out);
        assertTrue(out.contains("  Alice: 50") && out.contains("  Bob: 150"), out);
        assertEquals(50, ClientEconomyData.getBalance());

        // Balances changed by commands are what the hook reads.
        game.run("Bob /eco pay Alice 100");
        // Bob pays 100 out of his 150, leaving 50, and Alice's 50 grows to 150.
        assertEquals(150, eco.getBalance(alice));
        assertEquals(50, eco.getBalance(bob));
    }
}
