// Stand-in for Minecraft's client game mode: a menu button click runs on the server player's menu, as the game's button packet does.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        ServerPlayer serverPlayer = player.serverPlayer();
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        // A click for a menu that is no longer open is dropped, as the server does.
        if (menu == null || menu.containerId != containerId) return;
        menu.clickMenuButton(serverPlayer, buttonId);
        menu.broadcastChanges();
    }
}
