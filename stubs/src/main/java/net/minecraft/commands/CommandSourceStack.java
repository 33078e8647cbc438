// Stand-in for Minecraft's command source: who runs a command, with which permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    private final CommandSource source;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final @Nullable Entity entity;

    public CommandSourceStack(CommandSource source, int permissionLevel, String textName, Component displayName,
                              MinecraftServer server, @Nullable Entity entity) {
        this.source = source;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public @Nullable Entity getEntity() {
        return entity;
    }

    public @Nullable ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer p ? p : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException(Component.translatable("permissions.requires.player"));
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Component getDisplayName() {
        return displayName;
    }

    /**
     * Unlike the game's sendSuccess, this one always sends the message and, with allowLogging,
     * always broadcasts it. The game first checks whether the source accepts feedback and is not
     * silent, and it also checks the sendCommandFeedback and logAdminCommands game rules.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        source.sendSystemMessage(text);
        if (allowLogging) broadcastToAdmins(text);
    }

    /** Tells the other operators, and the server log, what this source did. */
    private void broadcastToAdmins(Component text) {
        Component notice = Component.translatable("chat.type.admin", displayName, text).withStyle(ChatFormatting.GRAY);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p != source && server.getPlayerList().isOp(p.getGameProfile())) p.sendSystemMessage(notice);
        }
        if (source != server) server.sendSystemMessage(notice);
    }

    /**
     * The failure is always delivered here, while the game skips it for silent sources and for
     * sources that refuse failure messages.
     */
    public void sendFailure(Component message) {
        source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    public void sendSystemMessage(Component message) {
        source.sendSystemMessage(message);
    }
}
