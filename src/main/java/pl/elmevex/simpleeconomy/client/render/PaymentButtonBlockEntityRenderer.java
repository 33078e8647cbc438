/*
 * Draws a two-line floating label in front of a configured payment button block. The first line is
 * the custom label or a default title, and the second previews the amount with currency and the
 * target's display name. Nothing is drawn for unconfigured buttons or when the player is more than
 * 64 blocks away. The text is turned to match the block's facing property.
 */
package pl.elmevex.simpleeconomy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.block.PaymentButtonBlock;
import pl.elmevex.simpleeconomy.block.entity.PaymentButtonBlockEntity;
import pl.elmevex.simpleeconomy.scoreboard.MoneyFormatter;

public class PaymentButtonBlockEntityRenderer implements BlockEntityRenderer<PaymentButtonBlockEntity> {
    private static final String KEY_LINE1_DEFAULT = "gui.simpleeconomy.paybutton.line1";

    private static final String KEY_PREVIEW= "gui.simpleeconomy.paybutton.preview";


    private final Font font;

    public PaymentButtonBlockEntityRenderer(BlockEntityRendererProvider.@NotNull Context ctx) {
        this.font = ctx.getFont();
    }

    @Override
    public void render(@NotNull PaymentButtonBlockEntity be, float partialTick, @NotNull PoseStack poseStack,
                       @NotNull MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (!be.isConfigured()) return; // hide if not configured
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // Measures from the block center and compares squared distances against 64*64 = 4096,
        // which avoids a square root.
        double distSqr = mc.player.distanceToSqr(be.getBlockPos().getX() + 0.5, be.getBlockPos().getY() + 0.5, be.getBlockPos().getZ() + 0.5);
        if (distSqr > 64 * 64) return; // only draw within ~64 blocks

        String label = be.getLabel();
        // A null or blank label falls back to the translated default line.
        Component line1 = (label != null && !label.isBlank()) ? Component.literal(label) : Component.translatable(KEY_LINE1_DEFAULT);
        Component line2 = Component.translatable(KEY_PREVIEW,
                MoneyFormatter.formatWithCurrencyComponent(be.getAmount()),
                be.getTargetDisplayNameComponent());

        poseStack.pushPose();

        Direction facing = Direction.NORTH;
        // Falls back to north if reading the facing property throws, so the label still draws.
        try {
            facing = be.getBlockState().getValue(PaymentButtonBlock.FACING);
        } catch (Exception ignored) {
        }

        // Moves to the block center, turns to the block's facing, then shifts 0.16 up and 0.468
        // toward the facing side. For NORTH, toYRot is 180, so the -180 degree turn maps +Z onto
        // -Z and the text sits just north of the center.
        poseStack.translate(0.5, 0.5, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        poseStack.translate(0, 0.16, 0.468);
        float scale = 0.0105f;
        // The negative Y scale makes the text upright, because glyphs grow downward while world Y
        // grows upward. At 0.0105, one font pixel is about a hundredth of a block.
        poseStack.scale(scale, -scale, scale);
        // Packs full alpha into the top byte, giving 0xFFFFFFFF white text and a 0xFF101010
        // near-black outline value.
        int alpha = 255 << 24;
        int color = alpha | 0xFFFFFF;
        int outline = alpha | 0x101010;

        drawCentered(this.font, poseStack, buffer, line1, 0, -10, color, outline, packedLight);
        drawCentered(this.font, poseStack, buffer, line2, 0, 2, color, outline, packedLight);

        poseStack.popPose();
    }

    private static void drawCentered(@NotNull Font font, @NotNull PoseStack poseStack,
                                     @NotNull MultiBufferSource buffer, @NotNull Component text, int x, int y, int color, int outline, int packedLight) {
        int w = font.width(text);
        // Shifts left by half the text width to center on x, so a 40-pixel-wide line starts at
        // -20.
        float startX = x - w / 2f;

        // The shadow flag is on, and SEE_THROUGH display mode lets the text show through blocks in
        // front of it.
        font.drawInBatch(text, startX, y, color, true, poseStack.last().pose(), buffer, Font.DisplayMode.SEE_THROUGH, 0, packedLight);
    }
}
