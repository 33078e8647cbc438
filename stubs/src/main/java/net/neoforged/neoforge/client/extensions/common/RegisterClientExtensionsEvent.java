// Stand-in for NeoForge's client extensions registration event (the item part).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;

public class RegisterClientExtensionsEvent extends Event {
    public RegisterClientExtensionsEvent() {
    }

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) {
            if (ClientExtensionsManager.ITEM_EXTENSIONS.putIfAbsent(item, extensions) != null) {
                throw new IllegalStateException("Duplicate client extensions for item " + item);
            }
        }
    }
}
