package pl.elmevex.simpleeconomy.network;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.network.handler.ClientPayloadHandlers;
import pl.elmevex.simpleeconomy.network.handler.ServerPayloadHandlers;
import pl.elmevex.simpleeconomy.network.payload.client.BalanceSyncPayload;
import pl.elmevex.simpleeconomy.network.payload.client.OpenQuestsScreenPayload;
import pl.elmevex.simpleeconomy.network.payload.client.QuestStatusPayload;
import pl.elmevex.simpleeconomy.network.payload.server.ConfigurePaymentButtonPayload;
import pl.elmevex.simpleeconomy.network.payload.server.RequestQuestStatusPayload;
import pl.elmevex.simpleeconomy.network.payload.server.RerollQuestPayload;

public final class NetworkRegistration {
	private NetworkRegistration() {
	}

	public static void register(@NotNull PayloadRegistrar registrar) {
		// Serverbound registrations must always exist on both sides.
		// (Clients send packets; the server must know how to decode/dispatch them.)
		if (FMLEnvironment.dist == Dist.CLIENT) {
			// ClientPayloadHandlers uses Minecraft and client screens. It is referenced only in
			// this branch, so a dedicated server never needs those classes.
			registrar.playToClient(BalanceSyncPayload.TYPE, BalanceSyncPayload.STREAM_CODEC, ClientPayloadHandlers::handleBalanceSync);
			registrar.playToClient(QuestStatusPayload.TYPE, QuestStatusPayload.STREAM_CODEC, ClientPayloadHandlers::handleQuestStatus);
			registrar.playToClient(OpenQuestsScreenPayload.TYPE, OpenQuestsScreenPayload.STREAM_CODEC, ClientPayloadHandlers::handleOpenQuestsScreen);
		}
		else {
			// On dedicated servers we still must register the clientbound payload types so that the server can
			// serialize outgoing packets. We register a no-op because the server should never handle them.
			registrar.playToClient(BalanceSyncPayload.TYPE, BalanceSyncPayload.STREAM_CODEC, NetworkRegistration::noopClientbound);
			// These three types must be registered in both branches with the same codecs. A new
			// clientbound payload has to be added to both lists.
			registrar.playToClient(QuestStatusPayload.TYPE, QuestStatusPayload.STREAM_CODEC, NetworkRegistration::noopClientbound);
			registrar.playToClient(OpenQuestsScreenPayload.TYPE, OpenQuestsScreenPayload.STREAM_CODEC, NetworkRegistration::noopClientbound);
		}
		// Serverbound handlers are registered on both sides. On the physical client they serve the
		// integrated server.
		registrar.playToServer(RequestQuestStatusPayload.TYPE, RequestQuestStatusPayload.STREAM_CODEC, ServerPayloadHandlers::handleRequestQuestStatus);
		registrar.playToServer(RerollQuestPayload.TYPE, RerollQuestPayload.STREAM_CODEC, ServerPayloadHandlers::handleRerollQuest);
		registrar.playToServer(ConfigurePaymentButtonPayload.TYPE, ConfigurePaymentButtonPayload.STREAM_CODEC, ServerPayloadHandlers::handleConfigurePaymentButton);
	}

	// Do nothing on the dedicated-server side for clientbound custom payloads.
	// (They should never be received by the dedicated server.)
	private static <T> void noopClientbound(@NotNull T payload, @NotNull IPayloadContext context) {
	}
}
