package pl.elmevex.simpleeconomy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.console.ServerConsole;

import static org.junit.jupiter.api.Assertions.assertFalse;

/** Boots the mod through the stand-in console, as the README's start does, and collects what it prints. */
public final class TestConsole {
    private final List<String> out = new ArrayList<>();
    private final ServerConsole console;

    public TestConsole(Path gameDir, String... lines) {
        console = new ServerConsole(gameDir, false, out::add);
        console.start();
        run(lines);
    }

    /** Runs console lines and returns what they printed, one line each; a line that throws fails the test. */
    public String run(String... lines) {
        int from = out.size();
        for (String line : lines) console.handle(line);
        String printed = String.join("\n", out.subList(from, out.size()));
        assertFalse(printed.contains("Error: "), printed);
        return printed;
    }

    /** What the action printed to standard error, where the mod's log lines go. */
    public static String stderrOf(Runnable action) {
        PrintStream old = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setErr(old);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    public MinecraftServer server() {
        return console.server();
    }

    public ServerPlayer player(String name) {
        return server().getPlayerList().getPlayerByName(name);
    }
}
