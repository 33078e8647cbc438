/*
 * Client receivers for the three clientbound payloads. Each one defers its work with enqueueWork,
 * so client data and screen changes happen on the main client thread rather than the network
 * thread.
 */
package pl.elmevex.simpleeconomy.network.handler;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.client.ClientEconomyData;
import pl.elmevex.simpleeconomy.client.ClientQuestData;
import pl.elmevex.simpleeconomy.client.screen.QuestsScreen;
import pl.elmevex.simpleeconomy.network.payload.client.BalanceSyncPayload;
import pl.elmevex.simpleeconomy.network.payload.client.OpenQuestsScreenPayload;
import pl.elmevex.simpleeconomy.network.payload.client.QuestStatusPayload;

public final class ClientPayloadHandlers {
	private ClientPayloadHandlers() {
	}

	public static void handleBalanceSync(@NotNull BalanceSyncPayload payload, @NotNull IPayloadContext context) {
		context.enqueueWork(() -> ClientEconomyData.setBalance(payload.balance()));
	}

	public static void handleQuestStatus(@NotNull QuestStatusPayload payload, @NotNull IPayloadContext context) {
		context.enqueueWork(() -> ClientQuestData.set(payload));
	}

	public static void handleOpenQuestsScreen(@NotNull OpenQuestsScreenPayload payload, @NotNull IPayloadContext context) {
		context.enqueueWork(() -> {
			final Minecraft mc = Minecraft.getInstance();
			// While no local player exists, the request is dropped and no screen opens.
			if (mc.player == null) {
				return;
			}

			mc.setScreen(new QuestsScreen());
		});
	}
}
