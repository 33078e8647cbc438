/*
 * Sends a balance value to one player's client as a BalanceSyncPayload; the caller supplies the
 * value, and nothing is read or stored here.
 */
package pl.elmevex.simpleeconomy.network;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.network.payload.client.BalanceSyncPayload;

public final class EconomySync {
	private EconomySync() {
	}

	public static void sync(@NotNull ServerPlayer player, long balance) {
		PacketDistributor.sendToPlayer(player, new BalanceSyncPayload(balance));
	}
}
