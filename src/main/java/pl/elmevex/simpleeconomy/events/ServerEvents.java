/*
 * Server lifecycle hooks. Quest definition and pool reload listeners join the data reload cycle,
 * and the scoreboard is set up and the quest config file reloaded at server start. QuestManager
 * also runs at the end of each server tick, and explosions leave market blocks standing.
 */
package pl.elmevex.simpleeconomy.events;

import net.minecraft.tags.BlockTags;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.SimpleEconomy;
import pl.elmevex.simpleeconomy.quests.QuestConfigFileLoader;
import pl.elmevex.simpleeconomy.quests.QuestDefinitionsReloadListener;
import pl.elmevex.simpleeconomy.quests.QuestManager;
import pl.elmevex.simpleeconomy.quests.QuestPoolsReloadListener;
import pl.elmevex.simpleeconomy.registry.ModBlocks;
import pl.elmevex.simpleeconomy.scoreboard.EconomyScoreboard;

/**
 * Obsługuje zdarzenia związane z cyklem życia serwera.
 *
 * <p>Funkcje:
 * <ul>
 *   <li>Rejestracja listenerów przeładowania definicji i puli misji</li>
 *   <li>Inicjalizacja scoreboard ekonomii przy starcie serwera</li>
 *   <li>Obsługa misji na ticku serwera</li>
 *   <li>Logowanie konfiguracji toolu (diagnostyka)</li>
 *   <li>Ochrona bloku rynku przed eksplozjami</li>
 * </ul>
 */
public class ServerEvents {

  @SubscribeEvent
  public void onAddReloadListeners(@NotNull AddReloadListenerEvent event) {
    event.addListener(new QuestDefinitionsReloadListener());
    event.addListener(new QuestPoolsReloadListener());
  }

  @SubscribeEvent
  public void onServerStart(@NotNull ServerStartingEvent event) {
    // This runs during server start, before any player can join, so the scoreboard exists by the
    // time onJoin updates it.
    EconomyScoreboard.setup(event.getServer());
    QuestConfigFileLoader.reloadIfEnabled();

    // The result is only logged for diagnosis: whether the market's default state carries the
    // axe-mineable tag. Nothing depends on it.
    boolean axe = ModBlocks.MARKET.get()
        .defaultBlockState().is(BlockTags.MINEABLE_WITH_AXE);
    SimpleEconomy.LOGGER.info("[SimpleEconomy] Market mineable with axe tag = {}", axe);
  }

  @SubscribeEvent
  public void onServerTick(@NotNull ServerTickEvent.Post event) {
    QuestManager.serverTick(event.getServer());
  }

  @SubscribeEvent
  public void onExplosionDetonate(@NotNull ExplosionEvent.Detonate event) {
    // Removing positions from the affected list spares every market block in the blast, while
    // other blocks are still destroyed.
    event.getAffectedBlocks().removeIf(pos ->
        event.getLevel().getBlockState(pos).getBlock() == ModBlocks.MARKET.get()
    );
  }
}
