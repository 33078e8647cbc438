/*
 * Per-player fixed-window limiter for coin deposits. Each player's running sum resets once 1200
 * game ticks have passed since the window began. A deposit is refused if it would push the sum
 * past the configured per-minute maximum. Accepted deposits are added to the sum and may be
 * written to the audit log, while refused ones leave the sum unchanged.
 */
package pl.elmevex.simpleeconomy.fraud;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.ServerConfig;
import pl.elmevex.simpleeconomy.SimpleEconomy;

/**
 * Very small per-player rate limiter for coin deposits.
 * <p>
 * This is an abuse limiter (in-memory, per server instance), not a cryptographic anti-cheat.
 */
public final class CoinDepositGuard {

  private static final long WINDOW_TICKS = 20L * 60L; // 1 minute

  private static final class Window {
    long startTick;
    long sum;
  }

  /**
   * There is one window per player UUID, created on that player's first positive deposit.
   */
  private static final Map<UUID, Window> windows = new HashMap<>();

  private CoinDepositGuard() {
  }

  /**
   * @return true if deposit is allowed and recorded.
   */
  public static boolean tryDeposit(@NotNull ServerPlayer player, int amount) {
    // Zero and negative amounts are refused before any window is created.
    if (amount <= 0) {
      return false;
    }

    long now = player.serverLevel().getGameTime();
    int maxPerMinute = ServerConfig.coinDepositMaxPerMinute();
    boolean limitEnabled = ServerConfig.coinDepositRateLimitEnabled();

    Window w = windows.computeIfAbsent(player.getUUID(), k -> {
      Window win = new Window();
      win.startTick = now;
      win.sum = 0L;
      return win;
    });

    // reset window
    if (now - w.startTick >= WINDOW_TICKS) {
      // A window begun at tick 1000 is reset by any deposit at tick 2200 or later.
      w.startTick = now;
      w.sum = 0L;
    }

    if (limitEnabled) {
      long next = w.sum + amount;
      // With a limit of 1000 and a window sum of 900, a deposit of 200 gives 1100 and is refused,
      // and the sum stays 900.
      if (next > maxPerMinute) {
        if (ServerConfig.coinDepositAuditEnabled()) {
          long ticksLeft = Math.max(0L, WINDOW_TICKS - (now - w.startTick));
          double secondsLeft = ticksLeft / 20.0;
          SimpleEconomy.LOGGER.warn(
              "[SimpleEconomy][CoinDeposit][DENY] player={} uuid={} amount={} windowSum={} maxPerMinute={} resetInSeconds={}",
              player.getGameProfile().getName(), player.getUUID(), amount, w.sum, maxPerMinute,
              String.format(Locale.ROOT, "%.1f", secondsLeft)
          );
        }
        return false;
      }
    }

    // The sum grows even with the limit off, so audit lines report the real window total.
    w.sum += amount;

    if (ServerConfig.coinDepositAuditEnabled() && amount >= ServerConfig.coinDepositAuditMinAmount()) {
      SimpleEconomy.LOGGER.info(
          "[SimpleEconomy][CoinDeposit][OK] player={} uuid={} amount={} windowSum={} maxPerMinute={}",
          player.getGameProfile().getName(), player.getUUID(), amount, w.sum, maxPerMinute
      );
    }

    return true;
  }
}
