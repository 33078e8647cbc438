// Stand-in for Minecraft's block item: places its block and restores saved block entity data.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }

    public static void setBlockEntityData(ItemStack stack, BlockEntityType<?> type, CompoundTag tag) {
        CompoundTag copy = tag.copy();
        copy.putString("id", String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type)));
        stack.blockEntityData = copy;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Only air takes the block here; Minecraft also places into replaceable blocks such as
        // grass.
        if (!level.getBlockState(pos).isAir()) return InteractionResult.FAIL;
        BlockState state = block.getStateForPlacement(context);
        if (state == null) return InteractionResult.FAIL;
        BlockState previous = level.getBlockState(pos);
        BlockState against = level.getBlockState(pos.relative(context.getClickedFace().getOpposite()));
        level.setBlock(pos, state, Block.UPDATE_ALL);
        ItemStack stack = context.getItemInHand();
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null && stack.blockEntityData != null) be.loadWithComponents(stack.blockEntityData, level.registryAccess());
        Player player = context.getPlayer();
        block.setPlacedBy(level, pos, state, player, stack);
        if (player != null && NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, against, player)).isCanceled()) {
            level.setBlock(pos, previous, Block.UPDATE_ALL);
            return InteractionResult.FAIL;
        }
        if (player == null || !player.isCreative()) stack.shrink(1);
        // Unlike Minecraft, no place sound is played and no game event is sent.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
