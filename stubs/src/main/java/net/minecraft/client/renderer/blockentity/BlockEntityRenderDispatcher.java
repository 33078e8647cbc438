// Stand-in for Minecraft's block entity render dispatcher: finds the registered renderer of a block entity and runs it.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    /** LightTexture.FULL_BRIGHT: there is no light engine here. */
    private static final int FULL_BRIGHT = 15728880;
    /** OverlayTexture.NO_OVERLAY: no damage tint. */
    private static final int NO_OVERLAY = 655360;

    private final Font font;
    private @Nullable Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers;

    public BlockEntityRenderDispatcher(Font font) {
        this.font = font;
    }

    /** The renderers are built on first use, after registration (the game builds them on resource reload). */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> @Nullable BlockEntityRenderer<E> getRenderer(E blockEntity) {
        if (renderers == null) {
            renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(font));
        }
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }

    /** Draws a block entity of the world, in block-local coordinates (the caller has moved to its position). */
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer != null) {
            renderer.render(blockEntity, partialTick, poseStack, bufferSource, FULL_BRIGHT, NO_OVERLAY);
        }
    }

    /** Draws a block entity standing in for an item, as chests are drawn in the hand and the inventory. */
    public <E extends BlockEntity> boolean renderItem(E blockEntity, PoseStack poseStack, MultiBufferSource bufferSource,
                                                     int packedLight, int packedOverlay) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer != null) {
            renderer.render(blockEntity, 0f, poseStack, bufferSource, packedLight, packedOverlay);
        }
        return renderer != null;
    }
}
