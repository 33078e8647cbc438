// Stand-in for Minecraft's block behaviour base: properties and the overridable callbacks.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    /** Lets the host call the protected callbacks, as the game's block state does. */
    public static InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return state.getBlock().useWithoutItem(state, level, pos, player, hit);
    }

    public static void remove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        state.getBlock().onRemove(state, level, pos, newState, false);
    }

    public static class Properties {
        float destroyTime;
        boolean canOcclude = true;

        public static Properties of() {
            return new Properties();
        }

        /**
         * The colour is dropped, unlike the game, which stores it.
         */
        public Properties mapColor(MapColor color) {
            return this;
        }

        public Properties strength(float strength) {
            // Sets only destroyTime; the game's strength(f) also sets explosion resistance to f.
            this.destroyTime = strength;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties sound(SoundType sound) {
            // The sound type is dropped, unlike the game, which stores it.
            return this;
        }
    }
}
