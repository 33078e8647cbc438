/*
 * Sends quest packets to a single player: one that opens the quests screen, and one that carries
 * the full quest status. sendStatus reads QuestManager, QuestSavedData and ServerConfig on every
 * call, so calling it again after any change sends the current state.
 */
package pl.elmevex.simpleeconomy.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.ServerConfig;
import pl.elmevex.simpleeconomy.network.payload.client.OpenQuestsScreenPayload;
import pl.elmevex.simpleeconomy.network.payload.client.QuestStatusPayload;
import pl.elmevex.simpleeconomy.quests.QuestManager;
import pl.elmevex.simpleeconomy.quests.QuestSavedData;

public final class QuestSync {
	private QuestSync() {
	}

	public static void openScreen(@NotNull ServerPlayer player) {
		PacketDistributor.sendToPlayer(player, new OpenQuestsScreenPayload());
	}

	public static void sendStatus(@NotNull ServerPlayer player) {
		final boolean enabled = QuestManager.questsEnabled();

		// When quests are disabled, the reset time and rerollsLeft stay 0 and the entry list stays
		// empty, but the reset interval and the rarity weights are still sent.
		long resetEpochMs = 0L;
		if (enabled) {
			resetEpochMs = QuestSavedData.get(player.serverLevel()).getLastResetEpochMs();
		}

		// The long factor widens the value before multiplying, so large minute values cannot
		// overflow int. For example, 1440 minutes gives 86,400,000 ms.
		final long resetEveryMs = ServerConfig.questsResetMinutes() * 60_000L;

		final int wCommon = ServerConfig.questsWeightCommon();
		final int wRare = ServerConfig.questsWeightRare();
		final int wEpic = ServerConfig.questsWeightEpic();

		final List<QuestStatusPayload.Entry> entries = new ArrayList<>();
		int rerollsLeft = 0;

		if (enabled) {
			rerollsLeft = QuestManager.getRerollsLeft(player);

			// Each active quest yields one entry, in the order that getActiveQuests returns them.
			for (String questId : QuestManager.getActiveQuests(player)) {
				final int progress = QuestManager.getProgress(player, questId);
				final int target = QuestManager.getTarget(questId);
				final long reward = QuestManager.getReward(questId);
				final String rarityId = QuestManager.getRarityId(questId);
				final boolean completed = QuestManager.isCompleted(player, questId);

				entries.add(new QuestStatusPayload.Entry(questId, rarityId, progress, target, reward, completed));
			}
		}

		PacketDistributor.sendToPlayer(
				player,
				new QuestStatusPayload(
						enabled,
						resetEpochMs,
						resetEveryMs,
						rerollsLeft,
						wCommon,
						wRare,
						wEpic,
						entries
				)
		);
	}
}
