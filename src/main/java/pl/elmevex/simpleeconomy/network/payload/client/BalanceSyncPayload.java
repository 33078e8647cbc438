/*
 * Carries a single long balance in a custom network payload; the codec writes it as a fixed
 * eight-byte long and reads it back the same way, and type() hands back the shared TYPE id that
 * marks the packet.
 */
package pl.elmevex.simpleeconomy.network.payload.client;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record BalanceSyncPayload(long balance) implements CustomPacketPayload {
    public static final Type<BalanceSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("simpleeconomy", "balance_sync")
    );

 public static final StreamCodec<FriendlyByteBuf, BalanceSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeLong(packet.balance);
            },
            buf -> new BalanceSyncPayload(buf.readLong())
    );

 @Override
 public @NotNull Type<? extends CustomPacketPayload> type() {
  return TYPE;
 }
}
