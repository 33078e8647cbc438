package pl.elmevex.simpleeconomy.commands;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.console.ServerConsole;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.elmevex.simpleeconomy.client.ClientEconomyData;
import pl.elmevex.simpleeconomy.economy.EconomySavedData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EconomyCommandsTest {
    @TempDir
    Path gameDir;

    @Test
    void giveAndBalanceRunThroughTheDispatcher() throws CommandSyntaxException {
        List<String> out = new ArrayList<>();
        ServerConsole console = new ServerConsole(gameDir, false, out::add);
        console.start();
        console.handle("join Alice op");
        console.handle("join Bob");
        MinecraftServer server = console.server();
        ServerPlayer alice = server.getPlayerList().getPlayerByName("Alice");
        ServerPlayer bob = server.getPlayerList().getPlayerByName("Bob");
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();

        assertEquals(1, dispatcher.execute("eco give Alice 150", alice.createCommandSourceStack()));
        // Alice is the client's player, so the new balance reached the client; the tab list shows it too.
        assertEquals(150, ClientEconomyData.getBalance());
        assertEquals(150, server.getScoreboard().getOrCreatePlayerScore(alice, server.getScoreboard().getObjective("money")).get());
        assertEquals(1, dispatcher.execute("eco balance", alice.createCommandSourceStack()));
        assertTrue(out.contains("[Alice] Alice has 150 $"), out::toString);

        // Bob has permission level 0, so the op-only branch is not even visible to him.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("eco give Bob 5", bob.createCommandSourceStack()));
        assertEquals(0, EconomySavedData.get(bob.serverLevel()).getBalance(bob.getUUID()));
    }
}
