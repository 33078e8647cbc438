/*
 * Registers three menu types whose client side is built from data sent by the server. Each factory
 * is the menu's fromNetwork method, which rebuilds the menu from the extra buffer that the server
 * writes when it opens that menu.
 */
package pl.elmevex.simpleeconomy.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

import pl.elmevex.simpleeconomy.menu.MarketMenu;
import pl.elmevex.simpleeconomy.menu.PaymentButtonMenu;
import pl.elmevex.simpleeconomy.menu.SellChestMenu;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "simpleeconomy");

    public static final Supplier<MenuType<MarketMenu>> MARKET = MENUS.register("market",
            () -> IMenuTypeExtension.create(MarketMenu::fromNetwork));

    public static final Supplier<MenuType<PaymentButtonMenu>> PAYMENT_BUTTON = MENUS.register("payment_button",
            () -> IMenuTypeExtension.create(PaymentButtonMenu::fromNetwork));

    public static final Supplier<MenuType<SellChestMenu>> SELL_CHEST = MENUS.register("sell_chest",
            () -> IMenuTypeExtension.create(SellChestMenu::fromNetwork));
}
