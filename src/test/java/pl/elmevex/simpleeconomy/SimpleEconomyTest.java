/*
 * Boots the mod through ServerConsole and checks what the constructor set up. The registries must
 * hold the block, item, block entity type and menu ids, the coin and the creative tab, and a
 * payload must be registered in each network direction. The economy hook must be installed and the
 * client key mapping present. A second test lists the creative tab through TestConsole to check
 * its items and their order.
 */
package pl.elmevex.simpleeconomy;

import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.console.ServerConsole;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.elmevex.simpleeconomy.api.SimpleEconomyAPI;
import pl.elmevex.simpleeconomy.api.SimpleEconomyHook;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SimpleEconomyTest {
    @TempDir
    Path gameDir;

    /**
     * Builds an id under the mod's namespace, as the registries store it.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(SimpleEconomy.MODID, path);
    }

    @Test
    void startRegistersContentHandlersAndTheClient() {
        // Console output is discarded; only the registration side effects of start are checked.
        new ServerConsole(gameDir, false, line -> { }).start();

        // Each of the three blocks must have a block, an item, a block entity type and a menu
        // under the same name.
        for (String name : new String[]{"market", "payment_button", "sell_chest"}) {
            assertNotNull(BuiltInRegistries.BLOCK.get(id(name)), name);
            assertNotNull(BuiltInRegistries.ITEM.get(id(name)), name);
            assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id(name)), name);
            assertNotNull(BuiltInRegistries.MENU.get(id(name)), name);
        }
        assertNotNull(BuiltInRegistries.ITEM.get(id("coin")));
        assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.get(id("simpleeconomy")));
        assertTrue(PayloadRegistrar.TO_CLIENT.containsKey(id("balance_sync")));
        assertTrue(PayloadRegistrar.TO_SERVER.containsKey(id("reroll_quest")));
        assertInstanceOf(SimpleEconomyHook.class, SimpleEconomyAPI.ECONOMY);
        // SimpleEconomyClient.init ran: its key mapping was registered on the mod bus.
        assertNotNull(KeyMapping.get("key.simpleeconomy.open_quests"));
    }

    @Test
    void theCreativeTabListsTheModsItems() {
        String tab = new TestConsole(gameDir).run("tab simpleeconomy:simpleeconomy");
        // The tab must list coin, market, payment button and sell chest in that order, each as a
        // single item with its display name.
        assertTrue(tab.contains("1 simpleeconomy:coin (Coin)\n  1 simpleeconomy:market (Market)\n"
                + "  1 simpleeconomy:payment_button (Payment Button)\n  1 simpleeconomy:sell_chest (Sell Chest)"), tab);
    }
}
