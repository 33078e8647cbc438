package pl.elmevex.simpleeconomy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

import pl.elmevex.simpleeconomy.block.entity.SellChestBlockEntity;

/**
 * Draws the sell chest like a vanilla chest: a body and a lid hinged at its back edge. The lid
 * stands open while anyone has the chest open.
 */
public class SellChestBlockEntityRenderer implements BlockEntityRenderer<SellChestBlockEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/chest/normal.png");
    /**
     * The chest texture is a 64x64 sheet; UVs below are in its pixels.
     */
    private static final float TEXTURE_SIZE = 64f;
    private static final float OPEN_ANGLE = 90f;
    private static final int WHITE = 0xFFFFFFFF;

    public SellChestBlockEntityRenderer(BlockEntityRendererProvider.@NotNull Context ctx) {
        // The chest is built from two fixed boxes, so nothing is needed from the context.
    }

    @Override
    public void render(@NotNull SellChestBlockEntity be, float partialTick, @NotNull PoseStack poseStack,
                       @NotNull MultiBufferSource buffer, int packedLight, int packedOverlay) {
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutout(TEXTURE));
        // The block entity keeps only how many players have it open, not an animation, so the lid
        // is either shut or fully open.
        float lidAngle = be.getOpenCount() > 0 ? OPEN_ANGLE : 0f;

        // Body: 14x10x14 pixels, inset one pixel on each side, textured from (0, 19).
        box(poseStack, consumer, 1, 0, 1, 15, 10, 15, 0, 19, packedLight, packedOverlay);

        poseStack.pushPose();
        // The hinge runs along the back top edge (y 9, z 1). Moving it to the origin, turning and
        // moving back swings the front of the lid upward; a negative angle about +X lifts +Z.
        poseStack.translate(0, 9 / 16.0, 1 / 16.0);
        poseStack.mulPose(Axis.XP.rotationDegrees(-lidAngle));
        poseStack.translate(0, -9 / 16.0, -1 / 16.0);
        // Lid: 14x5x14 pixels from y 9 to 14, overlapping the body by one pixel, textured from (0, 0).
        box(poseStack, consumer, 1, 9, 1, 15, 14, 15, 0, 0, packedLight, packedOverlay);
        poseStack.popPose();
    }

    /**
     * Emits the six faces of a box given in block pixels (0-16), with the standard box texture
     * layout: top row holds the down and up faces, the row below the four sides.
     */
    private static void box(@NotNull PoseStack poseStack, @NotNull VertexConsumer consumer,
                            float x0, float y0, float z0, float x1, float y1, float z1,
                            int texU, int texV, int light, int overlay) {
        PoseStack.Pose pose = poseStack.last();
        float w = x1 - x0;
        float h = y1 - y0;
        float d = z1 - z0;
        float u1 = texU + d;
        float u2 = texU + d + w;
        float u3 = texU + d + w + w;
        float u4 = texU + d + w + d;
        float u5 = texU + d + w + d + w;
        float v1 = texV + d;
        float v2 = texV + d + h;
        // Corners go counter-clockwise seen from outside, so each face points away from the box.
        quad(pose, consumer, new float[]{x0, y0, z1, x0, y0, z0, x1, y0, z0, x1, y0, z1}, u1, texV, u2, v1, 0, -1, 0, light, overlay);
        quad(pose, consumer, new float[]{x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0}, u2, texV, u3, v1, 0, 1, 0, light, overlay);
        quad(pose, consumer, new float[]{x0, y1, z0, x0, y0, z0, x0, y0, z1, x0, y1, z1}, texU, v1, u1, v2, -1, 0, 0, light, overlay);
        quad(pose, consumer, new float[]{x1, y1, z0, x1, y0, z0, x0, y0, z0, x0, y1, z0}, u1, v1, u2, v2, 0, 0, -1, light, overlay);
        quad(pose, consumer, new float[]{x1, y1, z1, x1, y0, z1, x1, y0, z0, x1, y1, z0}, u2, v1, u4, v2, 1, 0, 0, light, overlay);
        quad(pose, consumer, new float[]{x0, y1, z1, x0, y0, z1, x1, y0, z1, x1, y1, z1}, u4, v1, u5, v2, 0, 0, 1, light, overlay);
    }

    /**
     * One face: the corners are moved by the pose into block units and get the UV corners
     * top-left, bottom-left, bottom-right, top-right in that order.
     */
    private static void quad(@NotNull PoseStack.Pose pose, @NotNull VertexConsumer consumer, float @NotNull [] corners,
                             float uMin, float vMin, float uMax, float vMax, float nx, float ny, float nz,
                             int light, int overlay) {
        Vector3f normal = pose.normal().transform(new Vector3f(nx, ny, nz));
        float[] us = {uMin, uMin, uMax, uMax};
        float[] vs = {vMin, vMax, vMax, vMin};
        Vector3f pos = new Vector3f();
        for (int i = 0; i < 4; i++) {
            pose.pose().transformPosition(corners[i * 3] / 16f, corners[i * 3 + 1] / 16f, corners[i * 3 + 2] / 16f, pos);
            consumer.addVertex(pos.x, pos.y, pos.z, WHITE, us[i] / TEXTURE_SIZE, vs[i] / TEXTURE_SIZE,
                    overlay, light, normal.x, normal.y, normal.z);
        }
    }
}
