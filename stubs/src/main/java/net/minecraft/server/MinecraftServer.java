// Stand-in for Minecraft's server: one overworld, players, scoreboard, commands and the tick loop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer implements CommandSource {
    private final Path worldDir;
    private final boolean dedicated;
    private final ServerLevel overworld;
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final PlayerList playerList = new PlayerList(this);
    private Commands commands = new Commands();
    private int tickCount;
    private Consumer<String> output = System.out::println;

    public MinecraftServer(Path worldDir, boolean dedicated) {
        this.worldDir = worldDir;
        this.dedicated = dedicated;
        this.overworld = new ServerLevel(this, worldDir.resolve("data"));
        overworld.getDataStorage().computeIfAbsent(scoreboard.dataFactory(), "scoreboard");
    }

    public Path getWorldPath() {
        return worldDir;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    /** A fresh command tree, as on a reload, before RegisterCommandsEvent fills it again. */
    public void resetCommands() {
        commands = new Commands();
    }

    public RegistryAccess registryAccess() {
        // A fixed empty registry set, unlike Minecraft, which returns the server's loaded
        // registries.
        return RegistryAccess.EMPTY;
    }

    public int getTickCount() {
        return tickCount;
    }

    public int getProfilePermissions(GameProfile profile) {
        return playerList.getOpLevel(profile);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 4, "Server", Component.literal("Server"), this, null);
    }

    public void setOutput(Consumer<String> output) {
        this.output = output;
    }

    public void print(String line) {
        output.accept(line);
    }

    @Override
    public void sendSystemMessage(Component message) {
        boolean error = message.getStyle().getColor() == ChatFormatting.RED;
        // Printed to the configured output with a prefix, where Minecraft only logs the plain
        // text.
        print("[Server] " + (error ? "(error) " : "") + message.getString());
    }

    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        tickCount++;
        // Only the single overworld is ticked, and the tick advances nothing but its game time.
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void saveAll() {
        overworld.getDataStorage().save();
    }

    /** The host's side of opening a menu (the client's half); nothing by default. */
    public void menuOpened(ServerPlayer player, AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf data) {
    }

    public void menuClosed(ServerPlayer player) {
    }
}
