// Stand-in for Minecraft's client player: the client half of a server player in this process, sharing its level, inventory, position and permissions.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.level(), serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
        // The game syncs the inventory; sharing it is the plain equivalent.
        setInventory(serverPlayer.getInventory());
    }

    /** Host link: the server player this client plays (what the game reaches through the connection). */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public boolean isCreative() {
        return serverPlayer.isCreative();
    }

    @Override
    public boolean isSpectator() {
        return serverPlayer.isSpectator();
    }

    @Override
    public boolean hasPermissions(int level) {
        return serverPlayer.hasPermissions(level);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        serverPlayer.displayClientMessage(message, actionBar);
    }

    @Override
    public void sendSystemMessage(Component message) {
        serverPlayer.sendSystemMessage(message);
    }

    // Position and rotation are the server player's, so nothing needs syncing.
    @Override
    public Vec3 position() {
        return serverPlayer.position();
    }

    @Override
    public double getX() {
        return serverPlayer.getX();
    }

    @Override
    public double getY() {
        return serverPlayer.getY();
    }

    @Override
    public double getZ() {
        return serverPlayer.getZ();
    }

    @Override
    public float getYRot() {
        return serverPlayer.getYRot();
    }

    @Override
    public float getXRot() {
        return serverPlayer.getXRot();
    }

    @Override
    public double distanceToSqr(double x, double y, double z) {
        return serverPlayer.distanceToSqr(x, y, z);
    }

    /** Closes the server's menu (the game's close packet), then the screen, whose removed() ends the client menu. */
    @Override
    public void closeContainer() {
        serverPlayer.closeContainer();
        containerMenu = null;
        Minecraft.getInstance().setScreen(null);
    }
}
