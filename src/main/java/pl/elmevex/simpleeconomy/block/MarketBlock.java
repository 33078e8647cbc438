/*
 * Block for a market whose state and menu live in MarketBlockEntity. On the server, placing it
 * records the placing player as owner, and using it opens the market menu with the position and a
 * per-player mode sent to the client. Removing it for a different block lets the block entity drop
 * itself with its contents.
 */
package pl.elmevex.simpleeconomy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.elmevex.simpleeconomy.block.entity.MarketBlockEntity;

public class MarketBlock extends Block implements EntityBlock {
    public MarketBlock(@NotNull Properties properties) {
        super(properties);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new MarketBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only a server-side ServerPlayer placer becomes owner; any other placer leaves the owner
        // unset here.
        if (!level.isClientSide && placer instanceof ServerPlayer player && level.getBlockEntity(pos) instanceof MarketBlockEntity market) {
            market.setOwner(player);
        }
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                                        @NotNull Player player, @NotNull BlockHitResult hitResult) {
        // Answering SUCCESS on the client swings the hand at once, while the server does the real
        // opening.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof MarketBlockEntity market) {
            // Written in the order MarketMenu.fromNetwork reads: position, then mode.
            int mode = market.getMenuModeFor(serverPlayer);
            serverPlayer.openMenu(market, buf -> {
                buf.writeBlockPos(pos);
                buf.writeInt(mode);
            });
        }
        // CONSUME is also returned when there is no market entity, so the use is not handed on to
        // other handling.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState newState, boolean movedByPiston) {
        // A state change within the same block keeps the contents; only a switch to another block,
        // air included, drops them.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof MarketBlockEntity market) {
            market.dropAsItemWithContents(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
