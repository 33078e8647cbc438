/*
 * Bundles a snapshot of quest state: whether quests are enabled, two millisecond timing values,
 * the rerolls left, three rarity weights and a list of per-quest entries. The codec writes the
 * scalar fields, then a count, then each entry's six fields, and the decoder reads them back in
 * exactly that order, so a field added on one side must be added at the same position on the
 * other.
 */
package pl.elmevex.simpleeconomy.network.payload.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record QuestStatusPayload(
        boolean questsEnabled,
        long resetEpochMs,
        long resetEveryMs,
        int rerollsLeft,
        int weightCommon,
        int weightRare,
        int weightEpic,
        List<Entry> quests
) implements CustomPacketPayload {
    public static final Type<QuestStatusPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("simpleeconomy", "quest_status")
    );

    /**
     * Ints go out as VarInts, so a small value such as a rerollsLeft of 3 takes one byte, while
     * longs always take eight bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, QuestStatusPayload> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeBoolean(packet.questsEnabled);
                buf.writeLong(packet.resetEpochMs);
                buf.writeLong(packet.resetEveryMs);
                buf.writeVarInt(packet.rerollsLeft);
                buf.writeVarInt(packet.weightCommon);
                buf.writeVarInt(packet.weightRare);
                buf.writeVarInt(packet.weightEpic);
                // The count prefix tells the decoder how many entry blocks follow; with two quests
                // the stream holds 2 and then two blocks of questId, rarityId, progress, target,
                // reward and completed.
                buf.writeVarInt(packet.quests.size());
                for (Entry e : packet.quests) {
                    buf.writeUtf(e.questId);
                    buf.writeUtf(e.rarityId);
                    buf.writeVarInt(e.progress);
                    buf.writeVarInt(e.target);
                    buf.writeLong(e.reward);
                    buf.writeBoolean(e.completed);
                }
            },
            buf -> {
                boolean enabled = buf.readBoolean();
                long resetEpochMs = buf.readLong();
                long resetEveryMs = buf.readLong();
                int rerollsLeft = buf.readVarInt();
                int weightCommon = buf.readVarInt();
                int weightRare = buf.readVarInt();
                int weightEpic = buf.readVarInt();
                int count = buf.readVarInt();
                // Math.max keeps a negative count from reaching the ArrayList constructor, which
                // would throw; the loop below then runs zero times and the list stays empty.
                List<Entry> entries = new ArrayList<>(Math.max(0, count));
                for (int i = 0; i < count; i++) {
                    String id = buf.readUtf();
                    String rarityId = buf.readUtf();
                    int progress = buf.readVarInt();
                    int target = buf.readVarInt();
                    long reward = buf.readLong();
                    boolean completed = buf.readBoolean();
                    entries.add(new Entry(id, rarityId, progress, target, reward, completed));
                }
                return new QuestStatusPayload(enabled, resetEpochMs, resetEveryMs,
                        rerollsLeft, weightCommon, weightRare, weightEpic, entries);
            }
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public record Entry(String questId, String rarityId, int progress, int target, long reward, boolean completed) {}
}
