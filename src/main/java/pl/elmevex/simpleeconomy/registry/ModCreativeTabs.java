/*
 * Registers one creative tab that lists the coin and the three block items. Its icon and its
 * contents are suppliers, so the ModItems holders are read only after item registration has run.
 */
package pl.elmevex.simpleeconomy.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "simpleeconomy");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> SIMPLE_ECONOMY = TABS.register("simpleeconomy", () -> CreativeModeTab.builder()
            .title(Component.translatable("creativetab.simpleeconomy"))
            .icon(() -> ModItems.COIN.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                // Items show in the tab in the order they are accepted here.
                output.accept(ModItems.COIN.get());
                output.accept(ModItems.MARKET.get());
                output.accept(ModItems.PAYMENT_BUTTON.get());
                output.accept(ModItems.SELL_CHEST.get());
            })
            .build());
}
