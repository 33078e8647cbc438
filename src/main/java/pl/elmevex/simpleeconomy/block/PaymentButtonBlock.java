/*
 * Block for a payment button whose behaviour lives in PaymentButtonBlockEntity. It faces the
 * player who placed it, and on the server it records that player as owner. On use, a sneaking
 * player whom the block entity lets configure gets the configuration menu; other sneaking players
 * get an action-bar refusal. A plain use asks the block entity to take a payment.
 */
package pl.elmevex.simpleeconomy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.elmevex.simpleeconomy.block.entity.PaymentButtonBlockEntity;

public class PaymentButtonBlock extends Block implements EntityBlock {
    /**
     * Translation key for the action-bar refusal shown to sneaking players who may not configure
     * the button.
     */
    private static final String KEY_NOT_OWNER = "command.simpleeconomy.paybutton.not_owner";

    /**
     * The face the label is drawn on, turned towards the player who placed the button.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public PaymentButtonBlock(@NotNull Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(@NotNull StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be declared here, or setValue in getStateForPlacement would throw for an
        // unknown property.
        builder.add(FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        // The placer's horizontal look direction, reversed, so the label faces them; a player
        // looking north gets FACING south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new PaymentButtonBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (!level.isClientSide && placer instanceof ServerPlayer player && level.getBlockEntity(pos) instanceof PaymentButtonBlockEntity button) {
            // Only a server-side ServerPlayer placer is recorded as owner.
            button.setOwner(player);
        }
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                                        @NotNull Player player, @NotNull BlockHitResult hitResult) {
        if (level.isClientSide) {
            // The client only reports success; the server decides whether to pay or configure.
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer) || !(level.getBlockEntity(pos) instanceof PaymentButtonBlockEntity button)) {
            // PASS lets other handling run when the player isn't a ServerPlayer or no button
            // entity is at this position.
            return InteractionResult.PASS;
        }
        // Sneaking configures the button; a plain use pays.
        if (serverPlayer.isShiftKeyDown()) {
            if (button.canConfigure(serverPlayer)) {
                // Only the position is sent, which is all the client-side menu gets to find the
                // button.
                serverPlayer.openMenu(button, buf -> buf.writeBlockPos(pos));
            } else {
                // The true flag shows the refusal on the action bar, not in chat.
                serverPlayer.displayClientMessage(Component.translatable(KEY_NOT_OWNER), true);
            }
        } else {
            // The block entity does the paying and any messages about it.
            button.tryPay(serverPlayer);
        }
        // CONSUME no matter how the payment went, so the use is not passed on.
        return InteractionResult.CONSUME;
    }
}
