/*
 * Server-side event handlers for player activity. On login a player gets quests assigned, and the
 * stored balance is pushed to both the client and the economy scoreboard. Kills, block breaks,
 * placements and crafts are forwarded to QuestManager for quest progress, but only for
 * ServerPlayer instances. Block breaking also protects the market: a market block breaks only for
 * creative players, operators or the block's owner.
 */
package pl.elmevex.simpleeconomy.events;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.block.entity.MarketBlockEntity;
import pl.elmevex.simpleeconomy.economy.EconomySavedData;
import pl.elmevex.simpleeconomy.network.EconomySync;
import pl.elmevex.simpleeconomy.quests.QuestManager;
import pl.elmevex.simpleeconomy.registry.ModBlocks;
import pl.elmevex.simpleeconomy.scoreboard.EconomyScoreboard;

/**
 * Obsługuje zdarzenia związane z graczami i interakcjami ze światem.
 *
 * <p>Funkcje:
 * <ul>
 *   <li>Wysyłanie salda do klienta przy dołączeniu</li>
 *   <li>Obsługa progresu misji (polowanie, kopanie, budowanie, crafting)</li>
 *   <li>Kontrola uprawnień do niszczenia bloku rynku</li>
 * </ul>
 */
public class PlayerEvents {

  @SubscribeEvent
  public void onJoin(@NotNull PlayerEvent.PlayerLoggedInEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) {
      return;
    }
    QuestManager.ensureAssigned(player);

    // getBalance returns 0 for a player with no stored entry and does not create one, so a first
    // login syncs a balance of 0.
    EconomySavedData data = EconomySavedData.get(player.serverLevel());
    long balance = data.getBalance(player.getUUID());

    EconomySync.sync(player, balance);
    MinecraftServer server = player.getServer();
    // The scoreboard is refreshed only when the player reports a server, while the client sync
    // above happens regardless.
    if (server != null) {
      EconomyScoreboard.update(server, player, balance);
    }
  }

  @SubscribeEvent
  public void onLivingDeath(@NotNull LivingDeathEvent event) {
    if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) {
      return;
    }
    if (!(event.getEntity() instanceof LivingEntity killed)) {
      return;
    }

    QuestManager.onHostileKilled(killer, killed);
  }

  /**
   * Highest priority lets the market check cancel the break before normal-priority listeners see
   * it.
   */
  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public void onBlockBreak(@NotNull BlockEvent.BreakEvent event) {
    Player player = event.getPlayer();
    if (player == null) {
      return;
    }

    // Permission is checked in order: creative mode, then operator level 4, then ownership of the
    // market block entity. The first check that passes skips the rest, and a missing or non-market
    // block entity leaves the break denied.
    if (event.getState().is(ModBlocks.MARKET.get())) {
      boolean allowed = player.isCreative();
      if (!allowed && player instanceof ServerPlayer serverPlayer) {
        allowed = serverPlayer.hasPermissions(4);
      }
      if (!allowed) {
        BlockEntity be = player.level().getBlockEntity(event.getPos());
        if (be instanceof MarketBlockEntity market) {
          allowed = market.isOwner(player);
        }
      }
      if (!allowed) {
        event.setCanceled(true);
        player.displayClientMessage(Component.translatable("message.simpleeconomy.market.break_denied"), true);
        // Returning here keeps a denied break from counting toward quests.
        return;
      }
    }

    if (player instanceof ServerPlayer serverPlayer) {
      QuestManager.onBlockBroken(serverPlayer, event.getState());
    }
  }

  @SubscribeEvent
  public void onBlockPlace(@NotNull BlockEvent.EntityPlaceEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) {
      return;
    }
    QuestManager.onBlockPlaced(player, event.getPlacedBlock());
  }

  @SubscribeEvent
  public void onItemCrafted(@NotNull PlayerEvent.ItemCraftedEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) {
      return;
    }
    QuestManager.onItemCrafted(player, event.getCrafting());
  }
}
