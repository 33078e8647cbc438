/*
 * Carries one quest id string under the reroll_quest TYPE id; the codec writes it with writeUtf
 * and reads it with readUtf, both with FriendlyByteBuf's default length limit, so the decoded id
 * equals the one sent.
 */
package pl.elmevex.simpleeconomy.network.payload.server;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record RerollQuestPayload(String questId) implements CustomPacketPayload {
    public static final Type<RerollQuestPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("simpleeconomy", "reroll_quest")
    );

    public static final StreamCodec<FriendlyByteBuf, RerollQuestPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> buf.writeUtf(p.questId),
            buf -> new RerollQuestPayload(buf.readUtf())
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
