/*
 * Server receivers for the three serverbound payloads. Each queues its work onto the server thread
 * and ignores the packet unless the sender is a ServerPlayer. Status requests and rerolls both end
 * by resending the quest status through QuestSync. Payment-button configuration checks the block
 * entity type and ownership before changing anything, then saves the entity and pushes the update
 * to clients.
 */
package pl.elmevex.simpleeconomy.network.handler;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.block.entity.PaymentButtonBlockEntity;
import pl.elmevex.simpleeconomy.network.QuestSync;
import pl.elmevex.simpleeconomy.network.payload.server.ConfigurePaymentButtonPayload;
import pl.elmevex.simpleeconomy.network.payload.server.RequestQuestStatusPayload;
import pl.elmevex.simpleeconomy.network.payload.server.RerollQuestPayload;
import pl.elmevex.simpleeconomy.quests.QuestManager;

public final class ServerPayloadHandlers {
	private ServerPayloadHandlers() {
	}

	/**
	 * Passing the same state as both old and new makes sendBlockUpdated resend the block to
	 * watching clients without changing it, and blockEntityChanged marks the chunk for saving.
	 */
	private static void markBlockEntityUpdated(@NotNull PaymentButtonBlockEntity be) {
		final Level level = be.getLevel();
		// Does nothing on the client side, or when the block entity has no level.
		if (level == null || level.isClientSide()) {
			return;
		}

		final BlockPos pos = be.getBlockPos();
		final BlockState state = level.getBlockState(pos);
		level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
		level.blockEntityChanged(pos);
	}

	public static void handleRequestQuestStatus(@NotNull RequestQuestStatusPayload payload, @NotNull IPayloadContext context) {
		context.enqueueWork(() -> {
			if (!(context.player() instanceof ServerPlayer player)) {
				return;
			}

			QuestSync.sendStatus(player);
		});
	}

	public static void handleRerollQuest(@NotNull RerollQuestPayload payload, @NotNull IPayloadContext context) {
		context.enqueueWork(() -> {
			if (!(context.player() instanceof ServerPlayer player)) {
				return;
			}

			QuestManager.rerollQuest(player, payload.questId());

			// The status is resent after every reroll call, whatever rerollQuest did.
			QuestSync.sendStatus(player);
		});
	}

	public static void handleConfigurePaymentButton(@NotNull ConfigurePaymentButtonPayload payload, @NotNull IPayloadContext context) {
		context.enqueueWork(() -> {
			if (!(context.player() instanceof ServerPlayer player)) {
				return;
			}

			final Level level = player.level();
			final BlockEntity be = level.getBlockEntity(payload.pos());
			if (!(be instanceof PaymentButtonBlockEntity b)) {
				return;
			}

			if (!b.canConfigure(player)) {
				player.displayClientMessage(Component.translatable("command.simpleeconomy.paybutton.not_owner"), true);
				return;
			}

			// Negative amounts are clamped to 0; for example, -50 becomes 0 and 120 stays 120.
			final long amt = Math.max(0, payload.amount());

			// Without a target in the payload, the existing target is kept and only the amount and
			// the label change.
			if (payload.hasTarget()) {
				// ZERO_UUID selects the server as the target instead of a player.
				if (PaymentButtonBlockEntity.ZERO_UUID.equals(payload.target())) {
					b.setTargetServer();
				}
				else {
					// The target player is looked up by UUID among online players only.
					final ServerPlayer target = player.getServer().getPlayerList().getPlayer(payload.target());
					// Returning here leaves the amount, the label and the target unchanged.
					if (target == null) {
						player.displayClientMessage(Component.translatable("message.simpleeconomy.paybutton.target_offline"), true);
						return;
					}

					b.setTargetPlayer(target);
				}
			}

			b.setAmount(amt);
			b.setLabel(payload.label());

			// setChanged marks the entity for saving, and markBlockEntityUpdated then syncs it to
			// clients.
			b.setChanged();
			markBlockEntityUpdated(b);
			player.displayClientMessage(Component.translatable("message.simpleeconomy.paybutton.saved"), true);
		});
	}
}
