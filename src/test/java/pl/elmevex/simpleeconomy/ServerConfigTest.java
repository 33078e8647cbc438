/*
 * Checks the server config end to end. With no world loaded the getters give their defaults, and
 * booting a fresh world writes the server config file with each key at its default. Booting a
 * world whose file holds edited values makes the getters return them, with out-of-range numbers
 * clamped to the nearest bound both in memory and in the rewritten file. A console command then
 * shows the loaded values change the mod's behaviour.
 */
package pl.elmevex.simpleeconomy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Alone in its class: the defaults are read before any world in this JVM has loaded the file. */
class ServerConfigTest {
    /**
     * Relative to the game directory each console boots in.
     */
    private static final String FILE = "world/serverconfig/simpleeconomy-server.toml";

    @TempDir
    Path dir;

    /**
     * Same order as the getters in values() and the expected lists below; index i pairs a key with
     * its getter and its values.
     */
    private static final List<String> KEYS = List.of("questsEnabled", "questsResetMinutes", "questsRerollsPerReset",
            "questsWeightCommon", "questsWeightRare", "questsWeightEpic", "questsLoadFromConfigFolder",
            "questsConfigFolderAutoCopyDefaults", "coinDepositRateLimitEnabled", "coinDepositMaxPerMinute",
            "coinDepositAuditEnabled", "coinDepositAuditMinAmount");

    /**
     * Each getter is called anew, so the list shows whichever world's file was loaded last.
     */
    private static List<Object> values() {
        return Stream.<Supplier<Object>>of(ServerConfig::questsEnabled, ServerConfig::questsResetMinutes,
                ServerConfig::questsRerollsPerReset, ServerConfig::questsWeightCommon, ServerConfig::questsWeightRare,
                ServerConfig::questsWeightEpic, ServerConfig::questsLoadFromConfigFolder,
                ServerConfig::questsConfigFolderAutoCopyDefaults, ServerConfig::coinDepositRateLimitEnabled,
                ServerConfig::coinDepositMaxPerMinute, ServerConfig::coinDepositAuditEnabled,
                ServerConfig::coinDepositAuditMinAmount).map(Supplier::get).toList();
    }

    @Test
    void everyValueIsReadFromTheWorldsFileWithDefaultsBeforeItLoadsAndOutOfRangeValuesCorrected() throws IOException {
        List<Object> defaults = List.of(true, 1440, 2, 70, 25, 5, false, true, true, 2000, true, 500);
        // Checked before any console starts in this JVM.
        assertEquals(defaults, values());

        // A world without the file gets it written with every default.
        Path fresh = dir.resolve("fresh");
        new TestConsole(fresh);
        String written = Files.readString(fresh.resolve(FILE));
        // Each key must appear as plain "key = value" text, for example "questsResetMinutes =
        // 1440".
        for (int i = 0; i < KEYS.size(); i++) assertTrue(written.contains(KEYS.get(i) + " = " + defaults.get(i)), written);
        assertEquals(defaults, values());

        // One value per key in KEYS order; three of them lie outside their allowed ranges.
        List<Object> set = List.of(false, 0, 7, 1, 2, 20000, true, false, false, -5, false, 42);
        StringBuilder file = new StringBuilder();
        for (int i = 0; i < KEYS.size(); i++) file.append(KEYS.get(i)).append(" = ").append(set.get(i)).append('\n');
        Path edited = dir.resolve("edited");
        Files.createDirectories(edited.resolve(FILE).getParent());
        Files.writeString(edited.resolve(FILE), file);
        // The "join Alice" line adds a player named Alice, who sends the quest command further
        // down.
        TestConsole game = new TestConsole(edited, "join Alice");

        // 0, 20000 and -5 lie outside 1.., 0..10000 and 0.., so they are brought to the nearest bound, in the file too.
        assertEquals(List.of(false, 1, 7, 1, 2, 10000, true, false, false, 0, false, 42), values());
        String corrected = Files.readString(edited.resolve(FILE));
        assertTrue(corrected.contains("questsResetMinutes = 1\n") && corrected.contains("questsWeightEpic = 10000\n")
                && corrected.contains("coinDepositMaxPerMinute = 0\n"), corrected);
        // The values reach the mod: quests are off, and the quest folder is used but not filled.
        assertTrue(game.run("Alice /eco quests").contains("[Alice] Quests are disabled on this server"));
        // Files.list throws if the folder is missing, so this proves the folder was made, and the
        // count of 0 shows no defaults were copied in.
        try (Stream<Path> quests = Files.list(edited.resolve("config/simpleeconomy/quests"))) {
            assertEquals(0, quests.count());
        }
    }
}
