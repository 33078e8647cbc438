// Stand-in for Minecraft's level: a sparse map of block states, block entities and loose entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Level {
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public abstract @Nullable MinecraftServer getServer();

    public RegistryAccess registryAccess() {
        // Always the empty registry access, unlike the game's level.
        return RegistryAccess.EMPTY;
    }

    public long getGameTime() {
        return gameTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Flags are ignored: no neighbour updates, client sync or onPlace call as in the game.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        BlockBehaviour.remove(old, this, pos, state);
        if (state.getBlock() instanceof EntityBlock eb && !old.is(state.getBlock())) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            if (be != null) setBlockEntity(be);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // Always leaves air and drops movedByPiston; the game leaves the fluid's block in place.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        // Kept whatever block stands there; the game's chunk refuses one whose block has no block
        // entity.
        blockEntities.put(be.getBlockPos(), be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Empty, unlike the game, which marks the chunk unsaved.
     */
    public void blockEntityChanged(BlockPos pos) {
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public List<Entity> getEntities() {
        entities.removeIf(Entity::isRemoved);
        return entities;
    }

    /** Walks the ray in small steps and stops at the first non-air block (every block is a full cube here). */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 delta = context.getTo().subtract(from);
        int steps = (int) Math.ceil(delta.length() / 0.01);
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(delta.scale(steps == 0 ? 0 : (double) i / steps));
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (pos.equals(last)) continue;
            if (!getBlockState(pos).isAir()) {
                Direction face = last == null ? Direction.UP : faceBetween(pos, last);
                return new BlockHitResult(p, face, pos, false);
            }
            last = pos;
        }
        return BlockHitResult.miss(context.getTo(), Direction.UP, BlockPos.containing(context.getTo().x, context.getTo().y, context.getTo().z));
    }

    private static Direction faceBetween(BlockPos hit, BlockPos before) {
        for (Direction d : Direction.values()) {
            if (hit.relative(d).equals(before)) return d;
        }
        return Direction.UP;
    }
}
