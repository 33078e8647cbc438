/*
 * Checks the tiered balance format with a configured symbol. The config is written into the temp
 * game directory before TestConsole starts. Alice then sets four balances and asks for each one,
 * and the combined output must hold every formatted line.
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
class MoneyFormatterTest {
    @TempDir
    Path gameDir;

    @Test
    void balancesShowInTiersWithTheConfiguredSymbol() throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/simpleeconomy-common.toml"), "currencySymbol = \"zł\"\n");
        TestConsole game = new TestConsole(gameDir, "join Alice op");
        String out = game.run("Alice /eco set Alice 999", "Alice /eco balance", "Alice /eco set Alice 1234", "Alice /eco balance",
                "Alice /eco set Alice 4500000", "Alice /eco balance", "Alice /eco set Alice 1000000000", "Alice /eco balance");
        // Worked tiers: 999 stays whole, 1234 shows as 1.23k, 4500000 as 4.50M and 1000000000 as
        // 1.00B.
        for (String shown : new String[]{"999 zł", "1.23k zł", "4.50M zł", "1.00B zł"}) {
            assertTrue(out.contains("[Alice] Alice has " + shown), out);
        }
    }
}
