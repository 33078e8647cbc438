// Stand-in for NeoForge's key mapping registration event.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public RegisterKeyMappingsEvent() {
    }

    /** A mapping joins KeyMapping's table when it is built, as in the game; there is no options screen to add it to. */
    public void register(KeyMapping key) {
    }
}
