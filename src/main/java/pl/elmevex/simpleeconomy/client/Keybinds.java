/*
 * Registers a key, B by default, that opens the quests screen and asks the server for fresh quest
 * status. registerKeyMappings must run before onClientTick can do anything, because until then the
 * mapping is null and each tick returns early.
 */
package pl.elmevex.simpleeconomy.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.client.screen.QuestsScreen;
import pl.elmevex.simpleeconomy.network.payload.server.RequestQuestStatusPayload;

public final class Keybinds {
    private static KeyMapping openQuests;

    private Keybinds() {}

    public static void registerKeyMappings(@NotNull RegisterKeyMappingsEvent event) {
        openQuests = new KeyMapping(
                "key.simpleeconomy.open_quests",
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_B,
                "key.categories.simpleeconomy");
        event.register(openQuests);
    }

    @SubscribeEvent
    public static void onClientTick(@NotNull ClientTickEvent.Post event) {
        if (openQuests == null) return;
        // consumeClick uses up one queued press per call, so several quick presses are handled one
        // per tick.
        if (!openQuests.consumeClick()) return;

        Minecraft mc = Minecraft.getInstance();
        // No player exists on menus such as the title screen, so nothing opens and no packet is
        // sent there.
        if (mc.player == null) return;

        mc.setScreen(new QuestsScreen());

        // Request quest status from server
        PacketDistributor.sendToServer(new RequestQuestStatusPayload());
    }
}
