/*
 * Contract for reading and changing a server player's balance in long amounts; SimpleEconomyHook
 * implements it, and SimpleEconomyAPI.ECONOMY is a nullable slot of this type.
 */
package pl.elmevex.simpleeconomy.api;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.NotNull;

public interface IEconomyHook {
    long getBalance(@NotNull ServerPlayer player);

    boolean has(@NotNull ServerPlayer player, long amount);

    boolean withdraw(@NotNull ServerPlayer player, long amount);

    void deposit(@NotNull ServerPlayer player, long amount);

    boolean transfer(@NotNull ServerPlayer from, @NotNull ServerPlayer to, long amount);
}
