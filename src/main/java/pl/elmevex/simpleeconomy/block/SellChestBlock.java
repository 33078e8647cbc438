/*
 * Block for the sell chest, with its storage held in SellChestBlockEntity. It has no block model
 * and is drawn by the block entity renderer. Using it on the server opens the chest menu with only
 * its position. Replacing it with a different block empties each storage slot onto the ground
 * before the block entity goes.
 */
package pl.elmevex.simpleeconomy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.elmevex.simpleeconomy.block.entity.SellChestBlockEntity;

public class SellChestBlock extends Block implements EntityBlock {
    public SellChestBlock(@NotNull Properties properties) {
        super(properties);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new SellChestBlockEntity(pos, state);
    }

    /** Drawn only by SellChestBlockEntityRenderer, as the game's chests are; there is no block model. */
    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        // ENTITYBLOCK_ANIMATED makes the game skip model rendering for this block, leaving only
        // the block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                                        @NotNull Player player, @NotNull BlockHitResult hitResult) {
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        // Only a server player facing a sell chest entity gets a menu; otherwise the use is still
        // consumed below.
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof SellChestBlockEntity chest) {
            // SellChestMenu.fromNetwork reads only the position.
            serverPlayer.openMenu(chest, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState newState, boolean movedByPiston) {
        // Contents drop only when the block changes to another block, not on a state change within
        // the same block.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof SellChestBlockEntity chest) {
            ItemStackHandler storage = chest.getStorage();
            for (int i = 0; i < storage.getSlots(); i++) {
                // Extracting each slot's whole count takes the stack out of the handler as it
                // drops, so the items end up only on the ground.
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), storage.extractItem(i, storage.getStackInSlot(i).getCount(), false));
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
