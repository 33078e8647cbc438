// Stand-in for the game's client half in the console: the client's player, its menus, screens, keys and renderers.
package net.neoforged.console;

import java.util.function.Consumer;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.IContainerFactory;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

final class ClientLink {
    private static @Nullable MinecraftServer server;
    private static @Nullable ModContainer container;

    private ClientLink() {
    }

    /** The client's mod-bus registrations, posted after the registries are filled. */
    static void registerClient(IEventBus modBus, ModContainer mod) {
        container = mod;
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterClientExtensionsEvent());
    }

    static void connect(MinecraftServer s) {
        server = s;
        Minecraft.getInstance().setServer(s);
    }

    static void setPlayer(@Nullable ServerPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        mc.player = player == null ? null : new LocalPlayer(player);
        mc.gameMode = player == null ? null : new MultiPlayerGameMode(mc);
        if (player == null) return;
        // The client gets that player's data, as if it had been that player's client since login; a screen
        // that this opens is closed again, as every switch starts with none.
        PacketDistributor.resendTo(player);
        mc.setScreen(null);
    }

    static @Nullable Player player() {
        return Minecraft.getInstance().player;
    }

    /** The client's half of an open menu: its own menu from the extra data, fed by the server's data, and its screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void openMenu(ServerPlayer player, AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf data) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer local = mc.player;
        MenuType type = menu.getType();
        AbstractContainerMenu clientMenu = type.constructor() instanceof IContainerFactory<?> factory
                ? factory.create(menu.containerId, local.getInventory(), data)
                : type.create(menu.containerId, local.getInventory());
        local.containerMenu = clientMenu;
        // The game's container data packet carries each value as a short.
        menu.dataListener = (id, value) -> clientMenu.setData(id, (short) (int) value);
        menu.broadcastChanges();
        MenuScreens.ScreenConstructor constructor = MenuScreens.getConstructor(type);
        if (constructor != null) mc.setScreen((Screen) constructor.create(clientMenu, local.getInventory(), title));
    }

    static void menuClosed() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) mc.player.containerMenu = null;
        if (mc.screen instanceof AbstractContainerScreen<?>) mc.setScreen(null);
    }

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // A client tick here posts the two tick events around the open screen's tick and does
        // nothing else, while the game's client tick also handles key bindings and advances the
        // level and the player between them.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (mc.screen != null) mc.screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Client lines (key, config, screen, click, press, resize, type, view); false when the line is not one of them. */
    static boolean handle(String[] w, String line, Consumer<String> out) {
        Minecraft mc = Minecraft.getInstance();
        switch (w[0]) {
            case "key" -> {
                KeyMapping key = KeyMapping.get(w[1]);
                if (key == null) throw new IllegalArgumentException("Unknown key mapping " + w[1]);
                key.click();
                tick();
            }
            case "config" -> {
                IConfigScreenFactory factory = container == null ? null : container.getExtensionPoint(IConfigScreenFactory.class);
                if (factory == null) throw new IllegalStateException("The mod has no config screen here");
                mc.setScreen(factory.createScreen(container, mc.screen));
            }
            case "screen" -> {
                if (mc.screen == null) {
                    out.accept("No screen is open");
                    return true;
                }
                GuiGraphics g = new GuiGraphics();
                mc.screen.render(g, w.length > 2 ? Integer.parseInt(w[1]) : -1, w.length > 2 ? Integer.parseInt(w[2]) : -1, 0f);
                out.accept("Screen " + mc.screen.getClass().getSimpleName() + ": " + mc.screen.getTitle().getString());
                g.drawn().forEach(l -> out.accept("  " + l));
            }
            case "click" -> {
                if (mc.screen == null) throw new IllegalStateException("No screen is open");
                int key = w.length > 3 && w[3].equals("ctrl") ? InputConstants.KEY_LCONTROL : InputConstants.KEY_LSHIFT;
                boolean held = w.length > 3;
                if (held) InputConstants.setKeyDown(key, true);
                try {
                    mc.screen.mouseClicked(Integer.parseInt(w[1]), Integer.parseInt(w[2]), 0);
                } finally {
                    if (held) InputConstants.setKeyDown(key, false);
                }
            }
            case "press" -> {
                if (mc.screen == null) throw new IllegalStateException("No screen is open");
                if (!w[1].equals("escape")) throw new IllegalArgumentException("Unknown key " + w[1]);
                mc.screen.keyPressed(InputConstants.KEY_ESCAPE, 0, 0);
            }
            case "resize" -> {
                if (mc.screen == null) throw new IllegalStateException("No screen is open");
                mc.screen.resize(mc, mc.screen.width, mc.screen.height);
            }
            case "type" -> {
                if (mc.screen == null) throw new IllegalStateException("No screen is open");
                for (char c : line.substring(line.indexOf(' ') + 1).toCharArray()) mc.screen.charTyped(c, 0);
            }
            case "view" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                BlockEntity be = server.overworld().getBlockEntity(pos);
                if (be == null) throw new IllegalArgumentException("No block entity at " + pos.toShortString());
                MultiBufferSource.BufferSource buffer = new MultiBufferSource.BufferSource();
                mc.getBlockEntityRenderDispatcher().render(be, 0f, new PoseStack(), buffer);
                out.accept("View of " + pos.toShortString() + ":");
                buffer.drawn().forEach(l -> out.accept("  " + l));
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
