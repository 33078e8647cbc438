/*
 * Implements the economy hook on top of EconomySavedData, which each method obtains through
 * EconomySavedData.get with the player's server level. Balance changes go through addBalance with
 * a signed amount. The balance is then read again and sent to that player with EconomySync.sync.
 * withdraw and transfer return false and do nothing when the balance is below the amount; deposit
 * has no such check.
 */
package pl.elmevex.simpleeconomy.api;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.economy.EconomySavedData;
import pl.elmevex.simpleeconomy.network.EconomySync;

public final class SimpleEconomyHook implements IEconomyHook {
    @Override
    public long getBalance(@NotNull ServerPlayer player) {
        return EconomySavedData.get(player.serverLevel()).getBalance(player.getUUID());
    }

    @Override
    public boolean has(@NotNull ServerPlayer player, long amount) {
        // An equal balance is enough: a balance of 100 covers an amount of 100.
        return getBalance(player) >= amount;
    }

    @Override
    public boolean withdraw(@NotNull ServerPlayer player, long amount) {
        if (!has(player, amount)) {
            return false;
        }

        EconomySavedData data = EconomySavedData.get(player.serverLevel());
        MinecraftServer server = player.getServer();
        data.addBalance(server, player, -amount);
        EconomySync.sync(player, getBalance(player));
        return true;
    }

    @Override
    public void deposit(@NotNull ServerPlayer player, long amount) {
        EconomySavedData data = EconomySavedData.get(player.serverLevel());
        MinecraftServer server = player.getServer();
        data.addBalance(server, player, amount);
        EconomySync.sync(player, getBalance(player));
    }

    @Override
    public boolean transfer(@NotNull ServerPlayer from, @NotNull ServerPlayer to, long amount) {
        if (!has(from, amount)) {
            return false;
        }
        // Each of these two calls syncs its own player, so both sender and receiver get their new
        // balance.
        withdraw(from, amount);
        deposit(to, amount);
        return true;
    }
}
