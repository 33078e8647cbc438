// Stand-in for NeoForge's packet sender: payloads cross as bytes through their codecs to the other side's handler.
package net.neoforged.neoforge.network;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.Nullable;

public final class PacketDistributor {
    /** The host's link: the client-side player for a server player that has a client here, else null. */
    public static Function<ServerPlayer, @Nullable Player> clientOf = p -> null;
    /** The host's link: the server player of the client, or null without one. */
    public static Supplier<@Nullable ServerPlayer> serverPlayerOfClient = () -> null;

    /** The last payload of each type sent to each player, in the order sent: what that player's own client would hold. */
    private static final Map<ServerPlayer, Map<ResourceLocation, CustomPacketPayload>> LAST_SENT = new WeakHashMap<>();

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        send(player, payload);
        for (CustomPacketPayload p : more) send(player, p);
    }

    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        Map<ResourceLocation, CustomPacketPayload> sent = LAST_SENT.computeIfAbsent(player, k -> new LinkedHashMap<>());
        // Removed first so the map keeps the order in which the last payloads were sent.
        sent.remove(payload.type().id());
        sent.put(payload.type().id(), payload);
        deliver(PayloadRegistrar.TO_CLIENT, payload, clientOf.apply(player));
    }

    /** Host hook: the client now plays as this player, so it gets what the server last sent that player. */
    public static void resendTo(ServerPlayer player) {
        for (CustomPacketPayload p : List.copyOf(LAST_SENT.getOrDefault(player, Map.of()).values())) {
            deliver(PayloadRegistrar.TO_CLIENT, p, clientOf.apply(player));
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        deliver(PayloadRegistrar.TO_SERVER, payload, serverPlayerOfClient.get());
        for (CustomPacketPayload p : more) deliver(PayloadRegistrar.TO_SERVER, p, serverPlayerOfClient.get());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> registry, CustomPacketPayload payload, @Nullable Player receiver) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Registration registration = registry.get(id);
        if (registration == null) throw new IllegalStateException("Unregistered payload " + id);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buf, payload);
        if (receiver == null) return;
        Object decoded = registration.codec().decode(buf);
        registration.handler().handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
