// Stand-in for Minecraft's client: the one instance, its player, open screen, game mode, font, sounds and renderers.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    /** The GUI size of a 1280x720 window at GUI scale 3. */
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;

    private static final Minecraft INSTANCE = new Minecraft();

    public @Nullable LocalPlayer player;
    public @Nullable Screen screen;
    public @Nullable MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(font);
    private @Nullable ClientPacketListener connection;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Host hook: the server this client is connected to (it runs in the same process); null disconnects. */
    public void setServer(@Nullable MinecraftServer server) {
        connection = server == null ? null : new ClientPacketListener(server);
    }

    /** The connection, or null while there is no player in a world. */
    public @Nullable ClientPacketListener getConnection() {
        return player == null ? null : connection;
    }

    /** The old screen is told it is removed, then the new one is laid out for the window. */
    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        if (old != null && old != screen) old.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }
}
