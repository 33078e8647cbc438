/*
 * Builds a NeoForge config spec with two currency display settings: a suffix string defaulting to
 * "$", and a flag that swaps that suffix for a coin glyph.
 */
package pl.elmevex.simpleeconomy;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.ConfigValue<String> CURRENCY_SYMBOL = BUILDER
        .comment("Currency symbol suffix used in UI/commands (e.g. $, \u20ac, z\u0142, \u2726)")
        .translation("simpleeconomy.configuration.currencySymbol")
        .define("currencySymbol", "$");

    public static final ModConfigSpec.BooleanValue CURRENCY_USE_COIN_ICON = BUILDER
        .comment("If true, use the custom coin glyph from assets (simpleeconomy:font/default.json) instead of currencySymbol")
        .translation("simpleeconomy.configuration.currencyUseCoinIcon")
        .define("currencyUseCoinIcon", false);

    /**
     * Built after both defines, because the spec holds only what the builder had when build() ran.
     */
    static final ModConfigSpec SPEC = BUILDER.build();
}
