// Stand-in for NeoForge's menu screen registration event; the constructors go to MenuScreens.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;

public class RegisterMenuScreensEvent extends Event {
    public RegisterMenuScreensEvent() {
    }

    /**
     * NeoForge types this as {@code <M, U extends Screen & MenuAccess<M>> register(MenuType<? extends M>,
     * ScreenConstructor<M, U>)}, but javac cannot infer such an intersection-bounded U for an implicitly
     * typed lambda, which is what the mod passes. The raw constructor types the lambda as
     * (AbstractContainerMenu, Inventory, Component), as the mod's casts expect.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void register(MenuType<?> menuType, MenuScreens.ScreenConstructor screenConstructor) {
        MenuScreens.register(menuType, screenConstructor);
    }
}
