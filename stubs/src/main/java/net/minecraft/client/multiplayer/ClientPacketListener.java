// Stand-in for Minecraft's client connection: its player list is read from the server that shares this process.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Each call wraps the server's players in new PlayerInfo objects, whereas the game keeps one entry
 * per player.
 */
public class ClientPacketListener {
    private final MinecraftServer server;

    public ClientPacketListener(MinecraftServer server) {
        this.server = server;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        List<PlayerInfo> players = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            players.add(new PlayerInfo(player.getGameProfile()));
        }
        return players;
    }

    public @Nullable PlayerInfo getPlayerInfo(UUID uniqueId) {
        ServerPlayer player = server.getPlayerList().getPlayer(uniqueId);
        return player == null ? null : new PlayerInfo(player.getGameProfile());
    }
}
