/*
 * Constructs the mod when the loader creates it. The five deferred registers (blocks, items, block
 * entities, menus, creative tabs) go to the mod bus, networking goes to the mod bus, and three
 * game-event handlers go to NeoForge's global bus. It then registers the common and server config
 * specs, installs the economy hook and, on a physical client, runs client setup. Everything
 * happens inside the constructor, so content enters the registries only later, when the mod bus
 * fires registration.
 */
package pl.elmevex.simpleeconomy;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.elmevex.simpleeconomy.api.SimpleEconomyAPI;
import pl.elmevex.simpleeconomy.api.SimpleEconomyHook;
import pl.elmevex.simpleeconomy.events.CommandEvents;
import pl.elmevex.simpleeconomy.events.PlayerEvents;
import pl.elmevex.simpleeconomy.events.ServerEvents;
import pl.elmevex.simpleeconomy.network.ModNetworking;
import pl.elmevex.simpleeconomy.registry.ModBlockEntities;
import pl.elmevex.simpleeconomy.registry.ModBlocks;
import pl.elmevex.simpleeconomy.registry.ModCreativeTabs;
import pl.elmevex.simpleeconomy.registry.ModItems;
import pl.elmevex.simpleeconomy.registry.ModMenus;

@Mod(SimpleEconomy.MODID)
public class SimpleEconomy {
    public static final String MODID = "simpleeconomy";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public SimpleEconomy(@NotNull IEventBus modEventBus, @NotNull ModContainer container) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModCreativeTabs.TABS.register(modEventBus);

        modEventBus.register(new ModNetworking());
        NeoForge.EVENT_BUS.register(new PlayerEvents());
        NeoForge.EVENT_BUS.register(new ServerEvents());
        NeoForge.EVENT_BUS.register(new CommandEvents());

        // COMMON holds the currency display settings, which server-side messages format with too.
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);

        // CoinItem and SellChestBlockEntity read this static field and skip their work while it is
        // null, so it must be set before any coin is used or any chest sells.
        SimpleEconomyAPI.ECONOMY = new SimpleEconomyHook();

        // Guarded by the physical side so a dedicated server never runs client setup.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            SimpleEconomyClient.init(modEventBus, container);
        }
    }
}
