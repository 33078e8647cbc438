/*
 * Static slot for the active economy hook; it is null until assigned.
 */
package pl.elmevex.simpleeconomy.api;

import org.jetbrains.annotations.Nullable;

public final class SimpleEconomyAPI {
    @Nullable
    public static IEconomyHook ECONOMY;

    private SimpleEconomyAPI() {
    }
}
