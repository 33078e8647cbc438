/*
 * Defines the server-side quest and coin-deposit settings on one NeoForge config spec and gives
 * each its own static getter. Each setting is declared with a default constant and, for numbers,
 * an allowed range. Each getter reads the live value. If the read throws IllegalStateException,
 * which NeoForge does when a value is read before its config has loaded, the getter returns that
 * same constant instead. Callers can therefore ask for any setting at any time and always get a
 * usable value, while the public fields and SPEC expose the raw spec.
 */
package pl.elmevex.simpleeconomy;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ServerConfig {
    /**
     * Defaults are held as constants so that each define call and its getter's fallback share one
     * value, and changing a constant here changes both.
     */
    private static final boolean DEFAULT_QUESTS_ENABLED = true;
    /**
     * 1440 minutes is 24 hours.
     */
    private static final int DEFAULT_QUESTS_RESET_MINUTES = 1440;
    private static final int DEFAULT_QUESTS_REROLLS_PER_RESET = 2;
    private static final int DEFAULT_QUESTS_WEIGHT_COMMON = 70;
    private static final int DEFAULT_QUESTS_WEIGHT_RARE = 25;
    /**
     * The three default weights, 70, 25 and 5, add up to 100.
     */
    private static final int DEFAULT_QUESTS_WEIGHT_EPIC = 5;
    private static final boolean DEFAULT_QUESTS_LOAD_FROM_CONFIG_FOLDER = false;
    private static final boolean DEFAULT_QUESTS_CONFIG_FOLDER_AUTO_COPY_DEFAULTS = true;

    private static final boolean DEFAULT_COIN_DEPOSIT_RATE_LIMIT_ENABLED = true;
    private static final int DEFAULT_COIN_DEPOSIT_MAX_PER_MINUTE = 2000;
    private static final boolean DEFAULT_COIN_DEPOSIT_AUDIT_ENABLED = true;
    private static final int DEFAULT_COIN_DEPOSIT_AUDIT_MIN_AMOUNT = 500;

    private ServerConfig() {
    }

    /**
     * Static fields initialize in textual order, so the builder must be declared before the first
     * define that uses it, and SPEC must come after the last one.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue QUESTS_ENABLED = BUILDER
            .comment("If true, players can earn money from server quests")
            .translation("simpleeconomy.configuration.questsEnabled")
            .define("questsEnabled", DEFAULT_QUESTS_ENABLED);

    /**
     * The range runs from 1 up to 60 * 24 * 365 = 525600 minutes, which is one year, so a window
     * of zero minutes is rejected.
     */
    public static final ModConfigSpec.IntValue QUESTS_RESET_MINUTES = BUILDER
            .comment("How often quest progress resets for everyone (in minutes)")
            .translation("simpleeconomy.configuration.questsResetMinutes")
            .defineInRange("questsResetMinutes", DEFAULT_QUESTS_RESET_MINUTES, 1, 60 * 24 * 365);

    /**
     * The minimum of 0 is allowed, which gives players no rerolls in a window.
     */
    public static final ModConfigSpec.IntValue QUESTS_REROLLS_PER_RESET = BUILDER
            .comment("How many times each player can reroll (redraw) a quest per reset window")
            .translation("simpleeconomy.configuration.questsRerollsPerReset")
            .defineInRange("questsRerollsPerReset", DEFAULT_QUESTS_REROLLS_PER_RESET, 0, 1000);

    /**
     * All three weights share the range 0 to 10000, so any of them, or all three together, may be
     * set to 0.
     */
    public static final ModConfigSpec.IntValue QUESTS_WEIGHT_COMMON = BUILDER
            .comment("Weight for selecting COMMON quests (higher = more frequent)")
            .translation("simpleeconomy.configuration.questsWeightCommon")
            .defineInRange("questsWeightCommon", DEFAULT_QUESTS_WEIGHT_COMMON, 0, 10000);

    public static final ModConfigSpec.IntValue QUESTS_WEIGHT_RARE = BUILDER
            .comment("Weight for selecting RARE quests (higher = more frequent)")
            .translation("simpleeconomy.configuration.questsWeightRare")
            .defineInRange("questsWeightRare", DEFAULT_QUESTS_WEIGHT_RARE, 0, 10000);

    public static final ModConfigSpec.IntValue QUESTS_WEIGHT_EPIC = BUILDER
            .comment("Weight for selecting EPIC quests (higher = more frequent)")
            .translation("simpleeconomy.configuration.questsWeightEpic")
            .defineInRange("questsWeightEpic", DEFAULT_QUESTS_WEIGHT_EPIC, 0, 10000);

    public static final ModConfigSpec.BooleanValue QUESTS_LOAD_FROM_CONFIG_FOLDER = BUILDER
            .comment("If true, quests and quest pools are loaded from config/simpleeconomy/ (server disk) instead of datapacks")
            .translation("simpleeconomy.configuration.questsLoadFromConfigFolder")
            .define("questsLoadFromConfigFolder", DEFAULT_QUESTS_LOAD_FROM_CONFIG_FOLDER);

    public static final ModConfigSpec.BooleanValue QUESTS_CONFIG_FOLDER_AUTO_COPY_DEFAULTS = BUILDER
            .comment("If true and questsLoadFromConfigFolder=true, the mod will auto-copy built-in quest JSON to config/simpleeconomy/ when those folders are empty")
            .translation("simpleeconomy.configuration.questsConfigFolderAutoCopyDefaults")
            .define("questsConfigFolderAutoCopyDefaults", DEFAULT_QUESTS_CONFIG_FOLDER_AUTO_COPY_DEFAULTS);

    public static final ModConfigSpec.BooleanValue COIN_DEPOSIT_RATE_LIMIT_ENABLED = BUILDER
            .comment("If true, coin deposits are rate-limited to mitigate duping/fraud")
            .translation("simpleeconomy.configuration.coinDepositRateLimitEnabled")
            .define("coinDepositRateLimitEnabled", DEFAULT_COIN_DEPOSIT_RATE_LIMIT_ENABLED);

    public static final ModConfigSpec.IntValue COIN_DEPOSIT_MAX_PER_MINUTE = BUILDER
            .comment("Maximum amount of coins a player can deposit per minute")
            .translation("simpleeconomy.configuration.coinDepositMaxPerMinute")
            .defineInRange("coinDepositMaxPerMinute", DEFAULT_COIN_DEPOSIT_MAX_PER_MINUTE, 0, 1_000_000);

    public static final ModConfigSpec.BooleanValue COIN_DEPOSIT_AUDIT_ENABLED = BUILDER
            .comment("If true, logs large coin deposits and denied attempts to the server log")
            .translation("simpleeconomy.configuration.coinDepositAuditEnabled")
            .define("coinDepositAuditEnabled", DEFAULT_COIN_DEPOSIT_AUDIT_ENABLED);

    /**
     * The comparison is >=, so with the default of 500 a deposit of 500 meets the threshold and
     * one of 499 does not.
     */
    public static final ModConfigSpec.IntValue COIN_DEPOSIT_AUDIT_MIN_AMOUNT = BUILDER
            .comment("Only deposits >= this amount will be logged (denied attempts are always logged when audit is enabled)")
            .translation("simpleeconomy.configuration.coinDepositAuditMinAmount")
            .defineInRange("coinDepositAuditMinAmount", DEFAULT_COIN_DEPOSIT_AUDIT_MIN_AMOUNT, 0, 1_000_000);

    /**
     * Public, unlike the package-private SPEC in Config, so code outside this package can reach
     * it.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Returns the loaded value, or DEFAULT_QUESTS_ENABLED (true) when get() throws because the
     * config has not loaded yet. Every getter below follows this same pattern.
     */
    public static boolean questsEnabled() {
        try {
            return QUESTS_ENABLED.get();
        } catch (IllegalStateException ex) {
            return DEFAULT_QUESTS_ENABLED;
        }
    }

    /**
     * getAsInt reads the IntValue as a primitive; the fallback is 1440, one day.
     */
    public static int questsResetMinutes() {
        try {
            return QUESTS_RESET_MINUTES.getAsInt();
        } catch (IllegalStateException ex) {
            return DEFAULT_QUESTS_RESET_MINUTES;
        }
    }

    /**
     * Falls back to 2 rerolls per reset window.
     */
    public static int questsRerollsPerReset() {
        try {
            return QUESTS_REROLLS_PER_RESET.getAsInt();
        } catch (IllegalStateException ex) {
            return DEFAULT_QUESTS_REROLLS_PER_RESET;
        }
    }

    /**
     * Falls back to 70.
     */
    public static int questsWeightCommon() {
        try {
            return QUESTS_WEIGHT_COMMON.getAsInt();
        } catch (IllegalStateException ex) {
            return DEFAULT_QUESTS_WEIGHT_COMMON;
        }
    }

    /**
     * Falls back to 25.
     */
    public static int questsWeightRare() {
        try {
            return QUESTS_WEIGHT_RARE.getAsInt();
        } catch (IllegalStateException ex) {
            return DEFAULT_QUESTS_WEIGHT_RARE;
        }
    }

    /**
     * Falls back to 5.
     */
    public static int questsWeightEpic() {
        try {
            return QUESTS_WEIGHT_EPIC.getAsInt();
        } catch (IllegalStateException ex) {
            return DEFAULT_QUESTS_WEIGHT_EPIC;
        }
    }

    /**
     * Falls back to false, so before the config loads this reports that quests come from datapacks
     * rather than the config folder.
     */
    public static boolean questsLoadFromConfigFolder() {
        try {
            return QUESTS_LOAD_FROM_CONFIG_FOLDER.get();
        } catch (IllegalStateException ex) {
            return DEFAULT_QUESTS_LOAD_FROM_CONFIG_FOLDER;
        }
    }

    /**
     * Falls back to true.
     */
    public static boolean questsConfigFolderAutoCopyDefaults() {
        try {
            return QUESTS_CONFIG_FOLDER_AUTO_COPY_DEFAULTS.get();
        } catch (IllegalStateException ex) {
            return DEFAULT_QUESTS_CONFIG_FOLDER_AUTO_COPY_DEFAULTS;
        }
    }

    /**
     * Falls back to true, so rate limiting reads as on before the config loads.
     */
    public static boolean coinDepositRateLimitEnabled() {
        try {
            return COIN_DEPOSIT_RATE_LIMIT_ENABLED.get();
        } catch (IllegalStateException ex) {
            return DEFAULT_COIN_DEPOSIT_RATE_LIMIT_ENABLED;
        }
    }

    /**
     * Falls back to 2000 coins per minute.
     */
    public static int coinDepositMaxPerMinute() {
        try {
            return COIN_DEPOSIT_MAX_PER_MINUTE.getAsInt();
        } catch (IllegalStateException ex) {
            return DEFAULT_COIN_DEPOSIT_MAX_PER_MINUTE;
        }
    }

    /**
     * Falls back to true.
     */
    public static boolean coinDepositAuditEnabled() {
        try {
            return COIN_DEPOSIT_AUDIT_ENABLED.get();
        } catch (IllegalStateException ex) {
            return DEFAULT_COIN_DEPOSIT_AUDIT_ENABLED;
        }
    }

    /**
     * Falls back to 500, the same threshold as the declared default.
     */
    public static int coinDepositAuditMinAmount() {
        try {
            return COIN_DEPOSIT_AUDIT_MIN_AMOUNT.getAsInt();
        } catch (IllegalStateException ex) {
            return DEFAULT_COIN_DEPOSIT_AUDIT_MIN_AMOUNT;
        }
    }
}
