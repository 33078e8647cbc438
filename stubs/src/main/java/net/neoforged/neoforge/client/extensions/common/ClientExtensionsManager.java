// Stand-in for NeoForge's table of registered client extensions.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

final class ClientExtensionsManager {
    static final Map<Item, IClientItemExtensions> ITEM_EXTENSIONS = new HashMap<>();

    private ClientExtensionsManager() {
    }
}
