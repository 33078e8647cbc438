/*
 * An empty payload marked only by its TYPE id: the encoder writes no bytes and the decoder reads
 * none and returns a new instance, so receiving the packet is the whole message.
 */
package pl.elmevex.simpleeconomy.network.payload.server;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record RequestQuestStatusPayload() implements CustomPacketPayload {
    public static final Type<RequestQuestStatusPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("simpleeconomy", "request_quest_status")
    );

    public static final StreamCodec<FriendlyByteBuf, RequestQuestStatusPayload> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {},
            buf -> new RequestQuestStatusPayload()
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
