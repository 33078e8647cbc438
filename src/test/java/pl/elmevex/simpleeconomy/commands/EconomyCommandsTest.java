/*
 * Exercises the /eco commands (give, balance, set, pay and withdraw) and checks each result in
 * three places: the balance stored in EconomySavedData, the balance ClientEconomyData holds for
 * the client's current player, and the "money" tab-list score. The first test builds a
 * ServerConsole directly and calls the Brigadier dispatcher, collecting chat lines through
 * out::add. The other tests script a TestConsole, where "Name /cmd" runs a command as that player
 * and the output carries a "[Name]" prefix. The balance and coins helpers read the state after
 * each step.
 */
package pl.elmevex.simpleeconomy.commands;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.console.ServerConsole;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.elmevex.simpleeconomy.TestConsole;
import pl.elmevex.simpleeconomy.client.ClientEconomyData;
import pl.elmevex.simpleeconomy.economy.EconomySavedData;
import pl.elmevex.simpleeconomy.registry.ModItems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EconomyCommandsTest {
    @TempDir
    Path gameDir;

    @Test
    void giveAndBalanceRunThroughTheDispatcher() throws CommandSyntaxException {
        List<String> out = new ArrayList<>();
        // Each line the console prints is appended to out, which is how the balance message is
        // checked below.
        ServerConsole console = new ServerConsole(gameDir, false, out::add);
        console.start();
        console.handle("join Alice op");
        console.handle("join Bob");
        MinecraftServer server = console.server();
        ServerPlayer alice = server.getPlayerList().getPlayerByName("Alice");
        ServerPlayer bob = server.getPlayerList().getPlayerByName("Bob");
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();

        // A successful Brigadier command returns its result count, here 1; a refusal would throw
        // instead.
        assertEquals(1, dispatcher.execute("eco give Alice 150", alice.createCommandSourceStack()));
        // Alice is the client's player, so the new balance reached the client; the tab list shows it too.
        assertEquals(150, ClientEconomyData.getBalance());
        // The objective named "money" is the tab-list column; its score has to match the stored
        // balance right after the give.
        assertEquals(150, server.getScoreboard().getOrCreatePlayerScore(alice, server.getScoreboard().getObjective("money")).get());
        assertEquals(1, dispatcher.execute("eco balance", alice.createCommandSourceStack()));
        assertTrue(out.contains("[Alice] Alice has 150 $"), out::toString);

        // Bob has permission level 0, so the op-only branch is not even visible to him.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("eco give Bob 5", bob.createCommandSourceStack()));
        // The refused command left Bob's stored balance at its default of zero.
        assertEquals(0, EconomySavedData.get(bob.serverLevel()).getBalance(bob.getUUID()));
    }

    /**
     * Reads the balance from the overworld's saved data by UUID, so it sees the stored value even
     * when no message was printed.
     */
    private static long balance(TestConsole game, String name) {
        return EconomySavedData.get(game.server().overworld()).getBalance(game.player(name).getUUID());
    }

    /**
     * Adds up the coin counts in every inventory slot, so the total is the same however the
     * withdrawn coins are split into stacks.
     */
    private static int coins(TestConsole game, String name) {
        ServerPlayer p = game.player(name);
        int n = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (p.getInventory().getItem(i).is(ModItems.COIN.get())) n += p.getInventory().getItem(i).getCount();
        }
        return n;
    }

    @Test
    void balanceOfANamedPlayerIsShownToTheCaller() {
        // Alice is op and gives Bob 40 during setup, so Bob starts at 40 and Alice at 0.
        TestConsole game = new TestConsole(gameDir, "join Alice op", "join Bob", "Alice /eco give Bob 40");
        String out = game.run("Alice /eco balance Bob", "Bob /eco balance Alice", "Bob /eco balance Bob");
        assertTrue(out.contains("[Alice] Bob has 40 $"), out);
        assertTrue(out.contains("[Bob] Alice has 0 $"), out);
        assertTrue(out.contains("[Bob] Bob has 40 $"), out);
        // The named form still needs a player as the caller, so the console is refused.
        out = game.run("/eco balance Bob");
        assertTrue(out.contains("(error) A player is required to run this command here"), out);
        assertFalse(out.contains("Bob has"), out);
        // Nobody never joined, so the argument does not resolve to a player and Alice gets an
        // error instead of a balance.
        out = game.run("Alice /eco balance Nobody");
        assertTrue(out.contains("[Alice] (error)"), out);
    }

    @Test
    void setReplacesTheBalanceForOpsOnly() {
        TestConsole game = new TestConsole(gameDir, "join Alice op", "join Bob", "Alice /eco give Bob 40");
        // set replaces the balance: Bob goes from 40 to 7 rather than to 47.
        String out = game.run("Alice /eco set Bob 7");
        assertTrue(out.contains("[Alice] Set the balance of Bob to 7 $"), out);
        assertEquals(7, balance(game, "Bob"));
        assertTrue(game.run("scores").contains("  Bob: 7"));

        // Alice is the client's player: her new balance reaches the client and the tab list.
        game.run("Alice /eco set Alice 2500");
        assertEquals(2500, balance(game, "Alice"));
        assertEquals(2500, ClientEconomyData.getBalance());
        // Large balances are shortened in the message: 2500 is printed as 2.50k.
        assertTrue(game.run("Alice /eco balance").contains("[Alice] Alice has 2.50k $"));
        assertTrue(game.run("scores").contains("  Alice: 2500"));

        // Bob has permission level 0: his set is refused and nothing changes.
        out = game.run("Bob /eco set Bob 1000000");
        assertTrue(out.contains("[Bob] (error)"), out);
        // Bob's balance is still the 7 that Alice set earlier.
        assertEquals(7, balance(game, "Bob"));
    }

    @Test
    void payMovesMoneyAndRefusesSelfShortAndNonPositiveAmounts() {
        TestConsole game = new TestConsole(gameDir, "join Alice op", "join Bob", "Alice /eco give Bob 20");
        // Bob starts with 20, so paying 15 leaves him 5 and gives Alice 15.
        String out = game.run("Bob /eco pay Alice 15");
        assertTrue(out.contains("[Bob] You sent 15 $ to Alice"), out);
        assertTrue(out.contains("[Alice] You received 15 $ from Bob"), out);
        assertEquals(5, balance(game, "Bob"));
        assertEquals(15, balance(game, "Alice"));
        // Both sides are synced: Alice's client and both tab-list scores.
        assertEquals(15, ClientEconomyData.getBalance());
        out = game.run("scores");
        assertTrue(out.contains("  Alice: 15") && out.contains("  Bob: 5"), out);

        out = game.run("Bob /eco pay Bob 5");
        assertTrue(out.contains("[Bob] (error) You cannot pay yourself"), out);
        out = game.run("Bob /eco pay Alice 6");
        // Bob holds only 5, so a payment of 6 is short by 1 and is refused.
        assertTrue(out.contains("[Bob] (error) Not enough money: you need 6 $"), out);
        out = game.run("Bob /eco pay Alice 0");
        // The amount argument has a minimum of 1, so Brigadier rejects 0 while parsing, before the
        // command body runs.
        assertTrue(out.contains("[Bob] (error) Long must not be less than 1, found 0"), out);
        // The console is not a player, so it cannot pay.
        out = game.run("/eco pay Alice 1");
        assertTrue(out.contains("(error) A player is required to run this command here"), out);
        // None of the refused payments moved any money.
        assertEquals(5, balance(game, "Bob"));
        assertEquals(15, balance(game, "Alice"));

        // The whole balance may be paid.
        game.run("Bob /eco pay Alice 5");
        assertEquals(0, balance(game, "Bob"));
        assertEquals(20, balance(game, "Alice"));
    }

    @Test
    void withdrawTurnsMoneyIntoCoinsUpTo500AndRefusesAShortBalance() {
        TestConsole game = new TestConsole(gameDir, "join Alice op", "Alice /eco set Alice 1000");
        // 501 is one over the per-command limit of 500, so nothing is taken and no coins are
        // given.
        String out = game.run("Alice /eco withdraw 501");
        assertTrue(out.contains("[Alice] (error) You can withdraw at most 500 $ at once"), out);
        assertEquals(1000, balance(game, "Alice"));
        assertEquals(0, coins(game, "Alice"));

        out = game.run("Alice /eco withdraw 500");
        assertTrue(out.contains("[Alice] You withdrew 500 $ in coins"), out);
        // 1000 - 500 leaves 500, and 500 coins are added to the inventory at one coin per dollar.
        assertEquals(500, balance(game, "Alice"));
        assertEquals(500, coins(game, "Alice"));
        assertEquals(500, ClientEconomyData.getBalance());
        assertTrue(game.run("scores").contains("  Alice: 500"));

        game.run("Alice /eco set Alice 100");
        // After the set, Alice has 100, which is less than the 200 she asks for.
        out = game.run("Alice /eco withdraw 200");
        assertTrue(out.contains("[Alice] (error) Not enough money: you need 200 $"), out);
        out = game.run("Alice /eco withdraw 0");
        // Zero fails the argument's minimum of 1 in the same way as for pay.
        assertTrue(out.contains("[Alice] (error) Long must not be less than 1, found 0"), out);
        assertEquals(100, balance(game, "Alice"));
        assertEquals(500, coins(game, "Alice"));

        game.run("Alice /eco withdraw 100");
        assertEquals(0, balance(game, "Alice"));
        // The set did not touch the inventory: the 500 earlier coins plus 100 more make 600.
        assertEquals(600, coins(game, "Alice"));
    }

    @Test
    void theClientShowsTheBalanceOfItsPlayer() {
        // At this point the client is Alice's, so only Alice's balance changes reach
        // ClientEconomyData.
        TestConsole game = new TestConsole(gameDir, "join Alice op", "join Bob", "Alice /eco give Alice 10");
        assertEquals(10, ClientEconomyData.getBalance());
        // Bob's change goes to Bob's client, not to Alice's.
        game.run("Alice /eco give Bob 40");
        assertEquals(10, ClientEconomyData.getBalance());
        // "client Bob" switches the client to Bob, and the value shown becomes his stored 40.
        game.run("client Bob");
        assertEquals(40, ClientEconomyData.getBalance());
        game.run("Bob /eco pay Alice 15");
        // Bob pays 15 out of 40, so his client now shows 25.
        assertEquals(25, ClientEconomyData.getBalance());
        game.run("client Alice");
        // Alice had 10 and received 15, so her client also shows 25 after switching back.
        assertEquals(25, ClientEconomyData.getBalance());
    }

    @Test
    void theScoreboardShowsTheSavedBalanceAtLogin() {
        TestConsole game = new TestConsole(gameDir, "join Alice op", "Alice /eco give Alice 150");
        String out = game.run("scores");
        assertTrue(out.contains("Tab list: Money") && out.contains("  Alice: 150"), out);
        UUID alice = game.player("Alice").getUUID();
        game.run("leave Alice");
        // Paid while offline (as a market pays its owner): the stored balance changes, the score does not.
        EconomySavedData.get(game.server().overworld()).setBalance(alice, 400);
        game.run("stop");

        // A second console on the same game directory loads the world that the stop saved.
        TestConsole again = new TestConsole(gameDir);
        // Before Alice joins, the score loaded from the world still shows the old 150.
        assertTrue(again.run("scores").contains("  Alice: 150"));
        // -1 is a value no sync would send, so reading 400 later proves that the login pushed the
        // balance to the client.
        ClientEconomyData.setBalance(-1);
        again.run("join Alice");
        out = again.run("scores");
        assertTrue(out.contains("Tab list: Money") && out.contains("  Alice: 400"), out);
        assertEquals(400, ClientEconomyData.getBalance());
    }
}
