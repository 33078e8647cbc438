package pl.elmevex.simpleeconomy.scoreboard;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.Config;

/**
 * Utility for formatting balances: 1.52M, 10.30M, 1.55B, etc.
 * Format with two decimal places and a suffix directly after the number,
 * e.g. "1.55B". Currency symbols can be integrated by callers as needed.
 */
public final class MoneyFormatter {

    private MoneyFormatter() {}

    /**
     * Thresholds compare the absolute value, so negative values get suffixes too: -1_500 gives
     * "-1.50k". Locale.ROOT keeps '.' as the decimal mark on every server. Examples: 1_234 gives
     * "1.23k" and 1_520_000 gives "1.52M". Values below 1000 are printed as plain digits.
     */
    public static String format(long value) {
        long abs = Math.abs(value);
        // A value that rounds up to 1000.00 of one suffix takes the next: 999_995 gives "1.00M".
        if (abs >= 999_995_000L) {
            double v = value / 1_000_000_000.0;
            return String.format(Locale.ROOT, "%.2fB", v);
        } else if (abs >= 999_995L) {
            double v = value / 1_000_000.0;
            return String.format(Locale.ROOT, "%.2fM", v);
        } else if (abs >= 1_000L) {
            double v = value / 1_000.0;
            return String.format(Locale.ROOT, "%.2fk", v);
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Formats a value using the formatting rules above and appends the configured currency symbol.
     * If the configured symbol starts with whitespace, no extra space is added.
     */
    @NotNull
    public static String formatWithCurrency(long value) {
        String symbol = Config.CURRENCY_SYMBOL.get();
        // A missing or blank configured symbol falls back to "$".
        if (symbol == null || symbol.isBlank()) symbol = "$";
        // If symbol already starts with whitespace, don't add a leading space.
        if (!symbol.isEmpty() && Character.isWhitespace(symbol.charAt(0))) {
            return format(value) + symbol;
        }
        // Example: 1500 with symbol "$" gives "1.50k $".
        return format(value) + " " + symbol;
    }

    /**
     * Formats a value and appends the configured currency as a styled component.
     * Keeps the formatting rules and spacing logic from {@link #formatWithCurrency(long)}.
     */
    @NotNull
    public static Component formatWithCurrencyComponent(long value) {
        // The amount keeps the default font. Only the suffix may switch to the custom font.
        MutableComponent amount = Component.literal(format(value));
        return amount.append(currencySuffixComponent());
    }

    /**
     * Custom font key used by the built-in currency glyph when enabled.
     */
    private static final ResourceLocation DEFAULT_CURRENCY_FONT = ResourceLocation.fromNamespaceAndPath("simpleeconomy", "default");

    @NotNull
    private static Component currencySuffixComponent() {
        // If user wants to use the built-in currency icon, emit the PUA codepoint
        // in the custom font (simpleeconomy:default) and keep formatting simple.
        boolean useIcon = Config.CURRENCY_USE_COIN_ICON.get();
        // When the icon option is on, the configured symbol is ignored.
        if (useIcon) {
            // A leading space followed by the glyph, both rendered in the custom font.
            return Component.literal(" \uE001").withStyle(style -> style.withFont(DEFAULT_CURRENCY_FONT));
        }

        String symbol = Config.CURRENCY_SYMBOL.get();
        if (symbol == null || symbol.isBlank()) symbol = "$";

        // If the configured symbol contains Private Use codepoints (likely from a custom font),
        // emit it styled with the same custom font so it renders as intended.
        if (symbol.codePoints().anyMatch(cp -> cp >= 0xE000 && cp <= 0xF8FF)) {
            if (!symbol.isEmpty() && Character.isWhitespace(symbol.charAt(0))) {
                // Space handled by symbol itself; still override the font so glyph renders.
                return Component.literal(symbol).withStyle(style -> style.withFont(DEFAULT_CURRENCY_FONT));
            } else {
                // The added space is drawn in the custom font too, so its width comes from that
                // font.
                return Component.literal(" " + symbol).withStyle(style -> style.withFont(DEFAULT_CURRENCY_FONT));
            }
        }

        // Fallback: plain text symbol with appropriate spacing.
        if (!symbol.isEmpty() && Character.isWhitespace(symbol.charAt(0))) {
            // Same spacing rule as formatWithCurrency, so the plain text and component forms
            // match.
            return Component.literal(symbol);
        }
        return Component.literal(" " + symbol);
    }
}
