package pl.elmevex.simpleeconomy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.block.entity.SellChestBlockEntity;
import pl.elmevex.simpleeconomy.registry.ModBlocks;

/**
 * Draws the sell chest item the way vanilla draws chest items: a block entity that lives in no
 * level is handed to the block entity renderer, so the item always shows a closed chest.
 */
public class SellChestItemRenderer extends BlockEntityWithoutLevelRenderer {
    private final BlockEntityRenderDispatcher dispatcher;
    /**
     * Built once and shared by every render. Its open count stays 0, so the lid stays shut.
     */
    private final SellChestBlockEntity chest;

    public SellChestItemRenderer(@NotNull BlockEntityRenderDispatcher dispatcher, @NotNull EntityModelSet entityModels) {
        super(dispatcher, entityModels);
        this.dispatcher = dispatcher;
        this.chest = new SellChestBlockEntity(BlockPos.ZERO, ModBlocks.SELL_CHEST.get().defaultBlockState());
    }

    @Override
    public void renderByItem(@NotNull ItemStack stack, @NotNull ItemDisplayContext displayContext, @NotNull PoseStack poseStack,
                             @NotNull MultiBufferSource buffer, int packedLight, int packedOverlay) {
        this.dispatcher.renderItem(this.chest, poseStack, buffer, packedLight, packedOverlay);
    }
}
