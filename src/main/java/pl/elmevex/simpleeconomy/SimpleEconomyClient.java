/*
 * Sets up the client side. init registers SimpleEconomyConfigScreen as the container's config
 * screen factory and adds the keybind handlers. Key mapping registration listens on the mod bus,
 * since it is a mod lifecycle event, while the per-tick handler listens on the global NeoForge
 * game bus.
 */
package pl.elmevex.simpleeconomy;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.client.Keybinds;
import pl.elmevex.simpleeconomy.client.config.SimpleEconomyConfigScreen;

public final class SimpleEconomyClient {
    private SimpleEconomyClient() {
    }

    public static void init(@NotNull IEventBus modEventBus, @NotNull ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, SimpleEconomyConfigScreen::new);
        modEventBus.addListener(Keybinds::registerKeyMappings);
        NeoForge.EVENT_BUS.addListener(Keybinds::onClientTick);
    }
}
