/*
 * A payload with no fields whose whole meaning lies in its TYPE id, so type() returning that id is
 * all that sets it apart from other payloads.
 */
package pl.elmevex.simpleeconomy.network.payload.client;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Sent server -> client to open the quests screen.
 */
public record OpenQuestsScreenPayload() implements CustomPacketPayload {
    public static final Type<OpenQuestsScreenPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("simpleeconomy", "open_quests_screen")
    );

    /**
     * The encoder writes zero bytes and the decoder ignores the buffer, so every decoded instance
     * is equal to every other, since a record with no components holds no state.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenQuestsScreenPayload> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                // No data needed - just opens the screen
            },
            buf -> new OpenQuestsScreenPayload()
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
