/*
 * Wires up the mod's client-only visuals through NeoForge registration events. It binds each mod
 * menu type to its screen and attaches renderers to the payment button and sell chest block
 * entities. It also gives the sell chest item a custom item renderer. The event bus subscriber
 * annotation lets NeoForge find these static handlers, and it limits them to the client
 * distribution.
 */
package pl.elmevex.simpleeconomy.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.client.render.PaymentButtonBlockEntityRenderer;
import pl.elmevex.simpleeconomy.client.render.SellChestBlockEntityRenderer;
import pl.elmevex.simpleeconomy.client.render.SellChestItemRenderer;
import pl.elmevex.simpleeconomy.client.screen.MarketScreen;
import pl.elmevex.simpleeconomy.client.screen.PaymentButtonConfigScreen;
import pl.elmevex.simpleeconomy.client.screen.SellChestScreen;
import pl.elmevex.simpleeconomy.menu.MarketMenu;
import pl.elmevex.simpleeconomy.menu.PaymentButtonMenu;
import pl.elmevex.simpleeconomy.menu.SellChestMenu;
import pl.elmevex.simpleeconomy.registry.ModBlockEntities;
import pl.elmevex.simpleeconomy.registry.ModItems;
import pl.elmevex.simpleeconomy.registry.ModMenus;

@EventBusSubscriber(modid = "simpleeconomy", value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void registerScreens(@NotNull RegisterMenuScreensEvent event) {
        // Each factory casts the generic menu to its concrete class, so each menu type must
        // produce that menu class or opening the screen throws a ClassCastException.
        event.register(ModMenus.MARKET.get(), (menu, inventory, title) -> new MarketScreen((MarketMenu) menu, inventory, title));
        event.register(ModMenus.PAYMENT_BUTTON.get(), (menu, inventory, title) -> new PaymentButtonConfigScreen((PaymentButtonMenu) menu, inventory, title));
        event.register(ModMenus.SELL_CHEST.get(), (menu, inventory, title) -> new SellChestScreen((SellChestMenu) menu, inventory, title));
    }

    @SubscribeEvent
    public static void registerBlockEntityRenderers(EntityRenderersEvent.@NotNull RegisterRenderers event) {
        // The provider runs with the renderer context each time the game builds block entity
        // renderers, so each renderer picks up fonts and models from that context.
        event.registerBlockEntityRenderer(ModBlockEntities.PAYMENT_BUTTON.get(), ctx -> new PaymentButtonBlockEntityRenderer(ctx));
        event.registerBlockEntityRenderer(ModBlockEntities.SELL_CHEST.get(), ctx -> new SellChestBlockEntityRenderer(ctx));
    }

    @SubscribeEvent
    public static void registerClientExtensions(@NotNull RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // Built lazily on the first getCustomRenderer call and reused afterwards. The
            // dispatcher and entity models are read from the Minecraft instance at that moment
            // rather than at registration time.
            private SellChestItemRenderer renderer;

            @Override
            public @NotNull BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (this.renderer == null) {
                    Minecraft mc = Minecraft.getInstance();
                    this.renderer = new SellChestItemRenderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
                }
                return this.renderer;
            }
        }, ModItems.SELL_CHEST.get());
    }
}
