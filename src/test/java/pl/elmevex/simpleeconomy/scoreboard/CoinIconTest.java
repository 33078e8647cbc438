/*
 * Writes a common config that sets the currency symbol to zł and turns the coin icon on, boots the
 * mod with an operator, and checks the text of an /eco give reply for 1500.
 */
package pl.elmevex.simpleeconomy.scoreboard;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.elmevex.simpleeconomy.TestConsole;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Alone in its class: the common config is read at the first start in a JVM. */
class CoinIconTest {
    @TempDir
    Path gameDir;

    @Test
    void theCoinIconReplacesTheSymbol() throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/simpleeconomy-common.toml"), "currencySymbol = \"zł\"\ncurrencyUseCoinIcon = true\n");
        String out = new TestConsole(gameDir, "join Alice op").run("Alice /eco give Alice 1500");
        assertTrue(out.contains("[Alice] Added 1.50k \uE001 to Alice"), out);
    }
}
