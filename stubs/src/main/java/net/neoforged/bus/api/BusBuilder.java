// Stand-in for NeoForge's event bus factory.
package net.neoforged.bus.api;

import net.neoforged.bus.EventBus;

public final class BusBuilder {
    public static BusBuilder builder() {
        return new BusBuilder();
    }

    public IEventBus build() {
        return new EventBus();
    }
}
