/*
 * Tests the quest system by writing JSON quest and pool files into the temporary game directory
 * before a TestConsole starts, or before a reload, and then playing scripted actions. Results are
 * read back from the player's saved quest compound through QuestSavedData (its Active, Progress
 * and RerollsLeft entries), from the QuestDefinitions and QuestPools registries, and from the text
 * dump of the quests screen. rerollButtons pulls the position and colour of each row's [Reroll]
 * label out of that dump, and click turns a position into a click command. Pool files with a
 * single id make each category's assignment certain, so the asserts can name the active quest.
 */
package pl.elmevex.simpleeconomy.quests;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.elmevex.simpleeconomy.TestConsole;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.elmevex.simpleeconomy.quests.QuestCategory.COMBAT;
import static pl.elmevex.simpleeconomy.quests.QuestCategory.CRAFTING_BUILDING;
import static pl.elmevex.simpleeconomy.quests.QuestCategory.MINING;
import static pl.elmevex.simpleeconomy.quests.QuestCategory.TIME;

/** Quest data, assignment, progress, the screen and rerolls; each test starts its own world, which reloads the quests. */
class QuestsTest {
    /**
     * This path is a data pack inside the test world under the simpleeconomy namespace; files here
     * load when the world starts, or when reload runs after start.
     */
    private static final String PACK = "world/datapacks/test/data/simpleeconomy/";
    /**
     * Captures three groups from a screen line: the x, the y and the hex colour of a [Reroll]
     * label.
     */
    private static final Pattern REROLL = Pattern.compile("text \"\\[Reroll]\" at (\\d+),(\\d+) color #(\\w+)");

    @TempDir
    Path gameDir;

    private void write(String path, String text) throws IOException {
        Path file = gameDir.resolve(path);
        // Parent folders are created first because the pack and config folders do not exist in a
        // fresh temp directory.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** A pool file in the world's data pack; with one id, assignment in that category has one choice. */
    private void pool(String category, String... ids) throws IOException {
        // For example, pool("combat", "a", "b") writes {"category": "combat", "quests": ["a",
        // "b"]}.
        write(PACK + "quest_categories/" + category + ".json",
                "{\"category\": \"" + category + "\", \"quests\": [\"" + String.join("\", \"", ids) + "\"]}");
    }

    private void quest(String id, String json) throws IOException {
        write(PACK + "quests/" + id + ".json", json);
    }

    private static CompoundTag saved(TestConsole game, String player) {
        // getOrCreatePlayer hands back the player's compound, with Active, Progress and
        // RerollsLeft entries once quests have been assigned.
        return QuestSavedData.get(game.server().overworld()).getOrCreatePlayer(game.player(player).getUUID());
    }

    private static String active(TestConsole game, String player, QuestCategory category) {
        return saved(game, player).getCompound("Active").getString(category.id());
    }

    private static int progress(TestConsole game, String player, String questId) {
        // getInt gives 0 for a missing key, so a quest with no progress yet reads as 0.
        return saved(game, player).getCompound("Progress").getInt(questId);
    }

    private static int count(String text, String part) {
        // The -1 limit keeps trailing empty pieces, so the number of pieces minus one is the
        // number of occurrences; "abab" split on "b" gives ["a", "a", ""], which is 3 - 1 = 2.
        return text.split(Pattern.quote(part), -1).length - 1;
    }


    /** The [Reroll] labels of the drawn rows, in row order: x, y and colour. */
    private static List<String[]> rerollButtons(String screen) {
        List<String[]> buttons = new ArrayList<>();
        // Matches are collected in the order they appear in the dump, which is the order of the
        // rows.
        for (Matcher m = REROLL.matcher(screen); m.find(); ) buttons.add(new String[]{m.group(1), m.group(2), m.group(3)});
        return buttons;
    }

    private static String click(String[] button) {
        // Adds 2 to both x and y so the click falls inside the label rather than on its corner.
        return "click " + (Integer.parseInt(button[0]) + 2) + " " + (Integer.parseInt(button[1]) + 2);
    }

    @Test
    void theBuiltInQuestsLoadOnStartAndEachCategoryGetsOneAtLogin() {
        TestConsole game = new TestConsole(gameDir, "join Alice");

        // There are 25 built-in quests: 8 combat, 9 crafting and 7 mining in the pools below, plus
        // play_time as the only time quest.
        assertEquals(25, QuestDefinitions.all().size());
        QuestDefinition warden = QuestDefinitions.get("kill_warden");
        assertEquals(List.of(COMBAT, QuestType.KILL_ENTITY, QuestRarity.EPIC, 1, 2000L, "minecraft:warden"),
                List.of(warden.category(), warden.type(), warden.rarity(), warden.target(), warden.reward(), warden.entity().toString()));
        assertEquals(TIME, QuestDefinitions.get("play_time").category());
        Map.of(COMBAT, 8, CRAFTING_BUILDING, 9, MINING, 7).forEach((category, size) -> {
            List<String> pool = QuestPools.getPool(category);
            assertEquals(size, pool.size(), category.id());
            pool.forEach(id -> assertEquals(category, QuestDefinitions.get(id).category(), id));
            assertTrue(pool.contains(active(game, "Alice", category)), category.id());
        });
        assertEquals("play_time", active(game, "Alice", TIME));
        // A player who has just logged in starts with two rerolls.
        assertEquals(2, saved(game, "Alice").getInt("RerollsLeft"));
    }

    @Test
    void aWorldDataPackLoadsOnStartAndOnReloadAndBadFilesAreSkipped() throws IOException {
        quest("kill_pigs", "{\"category\": \"combat\", \"type\": \"kill_entity\", \"target\": 2, \"reward\": 500, \"entity\": \"minecraft:pig\"}");
        pool("combat", "kill_pigs");
        TestConsole game = new TestConsole(gameDir, "join Alice op");
        // The pack's kill_pigs is added to the 25 built-in quests, and its one-entry combat pool
        // replaces the built-in pool, so Alice has to get it.
        assertEquals(26, QuestDefinitions.all().size());
        assertEquals("kill_pigs", active(game, "Alice", COMBAT));
        String paid = game.run("Alice kill minecraft:pig", "Alice kill minecraft:pig", "Alice /eco balance");
        // Two pig kills meet the target of 2; the message names the quest by its translation key,
        // quest.simpleeconomy.kill_pigs.
        assertTrue(paid.contains("[Alice] Quest completed: quest.simpleeconomy.kill_pigs (+500 $)"), paid);
        assertTrue(paid.contains("[Alice] Alice has 500 $"), paid);
        // Without the config-folder setting there is nothing for the command to reload.
        assertTrue(game.run("Alice /eco quests reload").contains("[Alice] (error) Loading quests from the config folder is disabled"));

        // One valid mining quest plus five broken ones: bad JSON, an array, an unknown category, a
        // missing target and a zero reward.
        quest("mine_dirt", "{\"category\": \"mining\", \"type\": \"mine_block\", \"target\": 1, \"reward\": 5, \"blocks\": [\"minecraft:dirt\"]}");
        pool("mining", "mine_dirt");
        quest("broken", "{\"category\": \"mining\",");
        quest("not_an_object", "[\"mining\"]");
        quest("bad_category", "{\"category\": \"fishing\", \"type\": \"mine_block\", \"target\": 1, \"reward\": 5}");
        quest("no_target", "{\"category\": \"mining\", \"type\": \"mine_block\", \"reward\": 5}");
        quest("no_reward", "{\"category\": \"mining\", \"type\": \"mine_block\", \"target\": 1, \"reward\": 0}");
        // Bob joins after the reload so that his quests are drawn from the reloaded pools.
        String log = TestConsole.stderrOf(() -> game.run("reload", "join Bob"));

        // Only mine_dirt out of the six new files loads, so 26 + 1 = 27.
        assertEquals(27, QuestDefinitions.all().size());
        for (String bad : List.of("broken", "not_an_object", "bad_category", "no_target", "no_reward")) assertNull(QuestDefinitions.get(bad), bad);
        assertTrue(log.contains("Quest definition simpleeconomy:not_an_object is not an object"), log);
        assertTrue(log.contains("Quest simpleeconomy:bad_category has invalid category: fishing"), log);
        assertTrue(log.contains("Failed to parse quest definition simpleeconomy:no_target"), log);
        assertTrue(log.contains("Failed to parse quest definition simpleeconomy:no_reward"), log);
        assertEquals(List.of("mine_dirt"), QuestPools.getPool(MINING));
        assertEquals("mine_dirt", active(game, "Bob", MINING));
    }

    @Test
    void theConfigFolderGetsTheBuiltInFilesWhenEmptyAndAChangedFileTakesEffectOnQuestsReload() throws IOException {
        // With this setting the quests come from config/simpleeconomy; a combat pool is placed
        // there beforehand, while the pack's pool names kill_warden.
        write("world/serverconfig/simpleeconomy-server.toml", "questsLoadFromConfigFolder = true\n");
        write("config/simpleeconomy/quest_categories/combat.json", "{\"category\": \"combat\", \"quests\": [\"kill_zombies\"]}");
        pool("combat", "kill_warden");
        TestConsole game = new TestConsole(gameDir, "join Alice op", "join Bob");

        // The empty quest folder got every built-in file; the pool folder, holding a file, was left as it was.
        Path quests = gameDir.resolve("config/simpleeconomy/quests");
        try (Stream<Path> files = Files.list(quests); Stream<Path> pools = Files.list(gameDir.resolve("config/simpleeconomy/quest_categories"))) {
            // All 25 built-in quest files were copied into the empty quest folder.
            assertEquals(25, files.count());
            assertEquals(1, pools.count());
        }
        try (InputStream builtIn = getClass().getClassLoader().getResourceAsStream("data/simpleeconomy/quests/kill_warden.json")) {
            // The copy is identical to the built-in resource text.
            assertEquals(new String(builtIn.readAllBytes(), StandardCharsets.UTF_8), Files.readString(quests.resolve("kill_warden.json")));
        }
        // The folder's files are loaded, and the data pack's pool is not.
        assertEquals(25, QuestDefinitions.all().size());
        assertEquals(List.of("kill_zombies"), QuestPools.getPool(COMBAT));
        // The config pool folder has only combat.json, so the mining pool is empty even though the
        // built-in data has one.
        assertEquals(List.of(), QuestPools.getPool(MINING));
        // Only categories with a pool entry get a quest: time gets play_time and combat gets
        // kill_zombies.
        assertEquals(List.of("play_time", "kill_zombies"), QuestManager.getActiveQuests(game.player("Alice")));

        Files.writeString(quests.resolve("kill_zombies.json"),
                "{\"category\": \"combat\", \"type\": \"kill_entity\", \"target\": 1, \"reward\": 999, \"entity\": \"minecraft:zombie\"}");
        String refused = game.run("reload", "Bob /eco quests reload");
        // Bob is not op, so he cannot see the reload branch and the command is unknown to him.
        assertTrue(refused.contains("[Bob] (error) Unknown or incomplete command"), refused);
        // A plain data-pack reload left the old definition in place: the target is still 10.
        assertEquals(10, QuestDefinitions.get("kill_zombies").target());
        assertEquals(List.of("kill_zombies"), QuestPools.getPool(COMBAT));

        String reloaded = game.run("Alice /eco quests reload", "Alice kill minecraft:zombie");
        assertTrue(reloaded.contains("[Alice] Quests reloaded from " + gameDir.resolve("config/simpleeconomy")), reloaded);
        // After the quests reload, one zombie meets the new target of 1 and pays 999.
        assertTrue(reloaded.contains("[Alice] Quest completed: Kill zombies (+999 $)"), reloaded);
    }

    @Test
    void killsMinedBlocksCraftedItemsAndPlayTimeAdvanceQuestsAndCompletionPaysOnce() throws IOException {
        // Single-entry pools pin the active quests, while the files below override the coal ore
        // and play time quests with small targets.
        pool("combat", "kill_zombies");
        pool("crafting_building", "craft_sticks");
        pool("mining", "mine_coal_ore");
        quest("mine_coal_ore", "{\"category\": \"mining\", \"type\": \"mine_block\", \"target\": 2, \"reward\": 60,"
                + " \"blocks\": [\"minecraft:coal_ore\", \"minecraft:deepslate_coal_ore\"]}");
        quest("play_time", "{\"category\": \"time\", \"type\": \"play_time\", \"target\": 2, \"reward\": 5}");
        // The items go to slots 0 (coal ore), 1 (deepslate coal ore) and 2 (dirt), which the later
        // hold commands pick from.
        TestConsole game = new TestConsole(gameDir, "join Alice",
                "Alice give minecraft:coal_ore", "Alice give minecraft:deepslate_coal_ore", "Alice give minecraft:dirt");

        for (int i = 0; i < 9; i++) game.run("Alice kill minecraft:zombie");
        // Skeletons and pigs do not match the quest's entity, so the count stays at 9 zombie
        // kills.
        game.run("Alice kill minecraft:skeleton", "Alice kill minecraft:pig");
        assertEquals(9, progress(game, "Alice", "kill_zombies"));
        String kills = game.run("Alice kill minecraft:zombie", "Alice kill minecraft:zombie");
        // The tenth kill completes the quest and the eleventh pays nothing, so the completion
        // appears exactly once.
        assertEquals(1, count(kills, "[Alice] Quest completed: Kill zombies (+80 $)"), kills);

        // A craft counts its whole stack; other items and crafts in creative do not count.
        game.run("Alice craft minecraft:stick 30", "Alice craft minecraft:chest 1",
                "Alice gamemode creative", "Alice craft minecraft:stick 8", "Alice gamemode survival");
        assertEquals(30, progress(game, "Alice", "craft_sticks"));
        // 30 + 4 = 34 sticks passes the craft target, and the reward of 30 is paid.
        assertTrue(game.run("Alice craft minecraft:stick 4").contains("[Alice] Quest completed: Craft sticks (+30 $)"));

        game.run("Alice hold 2", "Alice place 0 64 0", "Alice break 0 64 0", "Alice hold 0", "Alice place 1 64 0", "Alice break 1 64 0");
        // Dirt from slot 2 was broken as well, but only the coal ore from slot 0 counts.
        assertEquals(1, progress(game, "Alice", "mine_coal_ore"));
        // The deepslate variant is also in the block list, which brings the count to the target of
        // 2.
        assertTrue(game.run("Alice hold 1", "Alice place 2 64 0", "Alice break 2 64 0").contains("[Alice] Quest completed: Mine coal ore (+60 $)"));

        // A second of play time every 20 ticks; the play-time quest pays each time it fills.
        String played = game.run("tick 80", "Alice /eco balance");
        // 80 ticks make 4 seconds; with a target of 2 the quest fills twice.
        assertEquals(2, count(played, "[Alice] Quest completed: Play on the server (+5 $)"), played);
        // The rewards add up: 80 + 30 + 60 + 5 + 5 = 180.
        assertTrue(played.contains("[Alice] Alice has 180 $"), played);
    }

    @Test
    void placedBlocksCountButCreativeAndSpectatorPlayersMakeNoProgress() throws IOException {
        pool("combat", "kill_zombies");
        pool("crafting_building", "place_torches");
        pool("mining", "mine_coal_ore");
        // Torches are in slot 0 and coal ore in slot 1; only the torch placement counts toward
        // place_torches.
        TestConsole game = new TestConsole(gameDir, "join Alice", "Alice give minecraft:torch 4", "Alice give minecraft:coal_ore 4",
                "Alice place 0 64 0", "Alice hold 1", "Alice place 0 64 1");
        assertEquals(1, progress(game, "Alice", "place_torches"));

        game.run("Alice gamemode creative", "Alice hold 0", "Alice place 1 64 0", "Alice break 0 64 1",
                "Alice gamemode spectator", "Alice place 2 64 0", "Alice hold 1", "Alice place 2 64 1", "Alice break 2 64 1", "tick 40");
        assertEquals(1, progress(game, "Alice", "place_torches"));
        assertEquals(0, progress(game, "Alice", "mine_coal_ore"));
        assertEquals(0, progress(game, "Alice", "play_time"));

        game.run("Alice gamemode survival", "tick 20");
        // Back in survival, 20 ticks add one second of play time.
        assertEquals(1, progress(game, "Alice", "play_time"));
    }

    /** Kills are actions like the others: a creative player's do not count either. */
    @Test
    void killsByCreativePlayersMakeNoProgress() throws IOException {
        pool("combat", "kill_zombies");
        TestConsole game = new TestConsole(gameDir, "join Alice", "Alice gamemode creative", "Alice kill minecraft:zombie");
        assertEquals(0, progress(game, "Alice", "kill_zombies"));
    }

    @Test
    void thePeriodicResetGivesEveryoneFreshQuests() throws IOException {
        // A one-minute reset period lets the test trigger a reset by moving the last reset time
        // back.
        write("world/serverconfig/simpleeconomy-server.toml", "questsResetMinutes = 1\n");
        pool("combat", "kill_zombies", "kill_skeletons");
        pool("crafting_building", "craft_sticks");
        pool("mining", "mine_coal_ore");
        TestConsole game = new TestConsole(gameDir, "join Alice", "join Bob", "Alice craft minecraft:stick 5");
        ServerPlayer alice = game.player("Alice");
        // Combat has two quests in its pool, so the reroll succeeds and uses one of the two
        // rerolls.
        assertTrue(QuestManager.rerollQuest(alice, active(game, "Alice", COMBAT)));
        assertEquals(1, QuestManager.getRerollsLeft(alice));

        // The last reset was a minute ago, one reset period.
        QuestSavedData data = QuestSavedData.get(game.server().overworld());
        long before = System.currentTimeMillis() - 60_000;
        // Moving the last reset back one full period makes the next tick due for a reset.
        data.setLastResetEpochMs(before);
        String reset = game.run("tick");
        assertTrue(reset.contains("[Alice] Quests have been reset") && reset.contains("[Bob] Quests have been reset"), reset);
        assertTrue(data.getLastResetEpochMs() > before);
        // Each player's record is stamped with the reset time that assigned its quests.
        assertEquals(data.getLastResetEpochMs(), saved(game, "Alice").getLong("AssignedResetEpochMs"));
        assertEquals("craft_sticks", active(game, "Alice", CRAFTING_BUILDING));
        // The five sticks crafted before the reset no longer count; progress starts again at 0.
        assertEquals(0, progress(game, "Alice", "craft_sticks"));
        assertEquals(2, QuestManager.getRerollsLeft(alice));

        // The reset moved the last reset time to now, so 20 more ticks do not trigger another one.
        assertFalse(game.run("tick 20").contains("reset"));
    }

    @Test
    void theScreenShowsQuestsProgressRewardsCountdownAndChances() throws IOException {
        pool("combat", "kill_zombies");
        pool("crafting_building", "craft_golden_apples");
        pool("mining", "mine_diamond_ore");
        TestConsole game = new TestConsole(gameDir, "join Alice", "Alice kill minecraft:zombie");

        String screen = game.run("Alice /eco quests", "screen");
        int row = 0;
        // The expected texts in drawing order: the header lines, then one row each for time,
        // combat, crafting and mining, made up of the rarity tag, the name, the progress and the
        // reward.
        for (String text : List.of("Rerolls left: 2", "Chances: common 70%, rare 25%, epic 5%",
                "[C]", "Play on the server", "0/600", "50 $", "[C]", "Kill zombies", "1/10", "80 $",
                "[E]", "Craft golden apples", "0/2", "300 $", "[R]", "Mine diamond ore", "0/3", "300 $")) {
            // Searching from the previous match makes each text appear after the one before it.
            row = screen.indexOf("text \"" + text + "\"", row);
            assertTrue(row >= 0, text + " in order in\n" + screen);
        }
        assertTrue(screen.contains("Screen QuestsScreen: Quests"), screen);
        // The seconds are matched loosely because the clock keeps running between the reset and
        // the dump.
        assertTrue(Pattern.compile("text \"Reset in 23:59:[0-5]\\d\"").matcher(screen).find(), screen);

        // The key opens the screen too; a completed quest is marked and cannot be rerolled.
        String completed = game.run("Alice craft minecraft:golden_apple 2", "key key.simpleeconomy.open_quests", "screen");
        assertTrue(completed.contains("text \"[\u2713]\"") && completed.contains("text \"2/2\""), completed);
        // The rows are in the order time, combat, crafting and mining; after crafting's completion
        // its label shares the colour of the play-time row.
        assertEquals(List.of("777777", "55FF55", "777777", "55FF55"), rerollButtons(completed).stream().map(b -> b[2]).toList(), completed);
    }

    @Test
    void weightsThatAreAllZeroShowTheEvenChancesTheServerDrawsWith() throws IOException {
        write("world/serverconfig/simpleeconomy-server.toml", "questsWeightCommon = 0\nquestsWeightRare = 0\nquestsWeightEpic = 0\n");
        String screen = new TestConsole(gameDir, "join Alice").run("Alice /eco quests", "screen");
        // With all three weights at zero the chances are even and are printed as 33 + 33 + 34,
        // which adds up to 100.
        assertTrue(screen.contains("text \"Chances: common 33%, rare 33%, epic 34%\""), screen);
    }

    @Test
    void rerollReplacesTheClickedQuestAndSpendsARerollUnlessRefused() throws IOException {
        // Combat and mining have two quests each and crafting has one, so only combat and mining
        // rerolls can change anything.
        pool("combat", "kill_zombies", "kill_skeletons");
        pool("crafting_building", "craft_sticks");
        pool("mining", "mine_coal_ore", "mine_iron_ore");
        TestConsole game = new TestConsole(gameDir, "join Alice");
        ServerPlayer alice = game.player("Alice");
        String combat = active(game, "Alice", COMBAT);
        String mining = active(game, "Alice", MINING);
        List<String[]> buttons = rerollButtons(game.run("Alice /eco quests", "screen"));
        assertEquals(List.of("777777", "55FF55", "55FF55", "55FF55"), buttons.stream().map(b -> b[2]).toList());

        // Play time cannot be rerolled, and a quest alone in its pool has nothing to change to: neither spends one.
        game.run(click(buttons.get(0)), click(buttons.get(2)));
        assertEquals("craft_sticks", active(game, "Alice", CRAFTING_BUILDING));
        assertEquals(2, QuestManager.getRerollsLeft(alice));

        // The combat row is rerolled, which spends one reroll and leaves 1.
        String rerolled = game.run(click(buttons.get(1)), "screen");
        String newCombat = active(game, "Alice", COMBAT);
        assertNotEquals(combat, newCombat);
        assertTrue(QuestPools.getPool(COMBAT).contains(newCombat));
        // The new quest starts with no progress.
        assertEquals(0, progress(game, "Alice", newCombat));
        assertTrue(rerolled.contains("text \"Rerolls left: 1\""), rerolled);
        assertTrue(rerolled.contains(newCombat.equals("kill_zombies") ? "Kill zombies" : "Kill skeletons"), rerolled);

        // A completed quest and a quest that is not active are refused.
        game.run("Alice craft minecraft:stick 32");
        assertFalse(QuestManager.rerollQuest(alice, "craft_sticks"));
        // kill_warden is not among Alice's active quests, so rerolling it is refused.
        assertFalse(QuestManager.rerollQuest(alice, "kill_warden"));

        // The mining reroll spends the last one.
        game.run(click(buttons.get(3)));
        assertNotEquals(mining, active(game, "Alice", MINING));
        // The row positions from the first screen still hold, and with 0 rerolls left the combat
        // click changes nothing.
        String none = game.run("screen", click(buttons.get(1)));
        assertTrue(none.contains("text \"Rerolls left: 0\""), none);
        assertEquals(List.of("777777", "777777", "777777", "777777"), rerollButtons(none).stream().map(b -> b[2]).toList(), none);
        assertEquals(newCombat, active(game, "Alice", COMBAT));
        assertFalse(QuestManager.rerollQuest(alice, newCombat));
        assertEquals(0, QuestManager.getRerollsLeft(alice));
    }
}
