/*
 * On payload registration, opens a registrar tagged with the mod's protocol version and hands it
 * to NetworkRegistration, which registers each payload type.
 */
package pl.elmevex.simpleeconomy.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.NotNull;

public class ModNetworking {
	@SubscribeEvent
	public void registerPayloads(@NotNull RegisterPayloadHandlersEvent event) {
		final PayloadRegistrar registrar = event.registrar(NetworkProtocol.VERSION);
		NetworkRegistration.register(registrar);
	}
}
