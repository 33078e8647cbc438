package pl.elmevex.simpleeconomy.events;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.commands.EconomyCommands;

/**
 * Obsługuje zdarzenia związane z komendami Brigadiera.
 *
 * <p>Funkcje:
 * <ul>
 *   <li>Rejestracja komend ekonomii</li>
 * </ul>
 */
public class CommandEvents {

  /**
   * Fires on server start and on every datapack reload, so register may run more than once per
   * session.
   */
  @SubscribeEvent
  public void onRegisterCommands(@NotNull RegisterCommandsEvent event) {
    EconomyCommands.register(event.getDispatcher());
  }
}
