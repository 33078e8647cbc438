/*
 * Carries the settings for a payment button at a block position: an optional target UUID, an
 * amount and a label. The codec writes the position, a presence flag, the UUID only when the flag
 * is set, then the amount and the label, and decodes in the same order.
 */
package pl.elmevex.simpleeconomy.network.payload.server;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record ConfigurePaymentButtonPayload(
        BlockPos pos,
        boolean hasTarget,
        UUID target,
        long amount,
        String label
) implements CustomPacketPayload {
    public static final Type<ConfigurePaymentButtonPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("simpleeconomy", "configure_payment_button")
    );

    public static final StreamCodec<FriendlyByteBuf, ConfigurePaymentButtonPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeBlockPos(p.pos());
                buf.writeBoolean(p.hasTarget());
                if (p.hasTarget()) buf.writeUUID(p.target());
                buf.writeLong(p.amount());
                buf.writeUtf(p.label(), 64);
            },
            buf -> {
                BlockPos pos = buf.readBlockPos();
                boolean hasTarget = buf.readBoolean();
                // When no UUID was sent, the decoder fills target with a UUID built from two zero
                // longs so it is never null; hasTarget is what tells whether a target exists.
                UUID target = hasTarget ? buf.readUUID() : new UUID(0L, 0L);
                long amount = buf.readLong();
                String label = buf.readUtf(64);
                return new ConfigurePaymentButtonPayload(pos, hasTarget, target, amount, label);
            }
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
