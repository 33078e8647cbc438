// Stand-in for Minecraft's server-side player: messages go to the server's output, menus open through the server.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    private GameType gameMode = GameType.SURVIVAL;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public boolean setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        // Always true, where Minecraft returns false when the mode is unchanged.
        return true;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean hasPermissions(int level) {
        return server.getProfilePermissions(getGameProfile()) >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server.getProfilePermissions(getGameProfile()), getScoreboardName(), getDisplayName(), server, this);
    }

    @Override
    public void sendSystemMessage(Component message) {
        boolean error = message.getStyle().getColor() == ChatFormatting.RED;
        // Printed to the server's output rather than sent to a client.
        server.print("[" + getScoreboardName() + "] " + (error ? "(error) " : "") + message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        server.print("[" + getScoreboardName() + "] " + (actionBar ? "(action bar) " : "") + message.getString());
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, null);
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        // No message is shown to a spectator here, unlike Minecraft, which tells a spectator the
        // container can't be opened.
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.buffer());
        if (extraData != null) extraData.accept(data);
        containerMenu = menu;
        server.menuOpened(this, menu, provider.getDisplayName(), data);
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        super.closeContainer();
        server.menuClosed(this);
    }
}
