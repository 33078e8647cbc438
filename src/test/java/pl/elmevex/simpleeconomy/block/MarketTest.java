/*
 * Tests the market block end to end by driving a console game: Alice places the market at 2 64 0,
 * stocks an offer and its storage, and sets the price with screen clicks; then Bob buys from it.
 * stockedMarket builds the common starting point: one diamond offered at 110 $, four more in
 * storage, and the menu closed. balance reads the saved economy data directly rather than through
 * a command. The tests cover price steps and the price cap, paying an offline owner, refusals when
 * money or stock runs short, server shops, the /eco market commands, who may break the block, and
 * a broken block keeping its contents.
 */
package pl.elmevex.simpleeconomy.block;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.elmevex.simpleeconomy.TestConsole;
import pl.elmevex.simpleeconomy.block.entity.MarketBlockEntity;
import pl.elmevex.simpleeconomy.economy.EconomySavedData;
import pl.elmevex.simpleeconomy.registry.ModBlocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The market at 2 64 0, seen the way players use it. Menu slots: offers 0..5, storage 6..32, the
 * owner's hotbar 60..68. On the screen, row 0's price is at 259,59, its [-] or [Buy] at 303,59 and
 * its [+] at 329,59; offer slot 0 is drawn at 237,55 and storage slot 0 at 61,55.
 */
class MarketTest {
    /**
     * Every place, use, look and break line in these tests targets this position, and the
     * block-entity reads use it too.
     */
    private static final BlockPos MARKET = new BlockPos(2, 64, 0);
    /**
     * Clicks two pixels right of and one below row 0's button text at 303,59, so the click lands
     * on [Buy] for a customer and on [-] for the owner.
     */
    private static final String BUY = "click 305 60";

    /** Alice (op, the client's player) places and so owns the market; Bob has 300 $. */
    private static final String[] START = {"join Alice op", "join Bob", "Alice /eco give Bob 300",
            "Alice give simpleeconomy:market 1", "Alice place 2 64 0"};

    /** Alice opens her market, offers 1 diamond per sale (offer 0) and stocks 4 more in storage. */
    private static final String[] STOCK = {"Alice give minecraft:diamond 1", "Alice use 2 64 0",
            "Alice slot 60", "Alice slot 0", "Alice give minecraft:diamond 4", "Alice slot 60 shift"};
    /** [+] of offer 0 under Ctrl (+100), then under Shift (+10). */
    private static final String[] PRICE_110 = {"click 330 60 ctrl", "click 330 60 shift"};

    @TempDir
    Path gameDir;

    /**
     * Returns the game with offer 0 priced at 100 + 10 = 110 $ and Alice's menu closed, so the
     * caller can switch to another player or break the block.
     */
    private TestConsole stockedMarket() {
        TestConsole game = new TestConsole(gameDir, START);
        game.run(STOCK);
        game.run(PRICE_110);
        game.run("Alice close");
        return game;
    }

    /**
     * Reads the stored balance by UUID, so nothing is printed to the console output the tests
     * inspect.
     */
    private static long balance(TestConsole game, String name) {
        ServerPlayer p = game.player(name);
        return EconomySavedData.get(p.serverLevel()).getBalance(p.getUUID());
    }

    @Test
    void theOwnerSetsThePriceWithTheMultipliersAndACustomerBuys() {
        TestConsole game = new TestConsole(gameDir, START);
        game.run(STOCK);
        // One Ctrl click on [+] adds 100 and one Shift click adds 10, so the price goes 0 → 100 →
        // 110. The dump is taken with the cursor on [+] to capture its tooltip.
        String owner = game.run("click 330 60 ctrl", "click 330 60 shift", "screen 330 60");
        assertTrue(owner.contains("text \"Set Prices\"") && owner.contains("text \"110 $\" at 259,59"), owner);
        assertTrue(owner.contains("tooltip at 330,60: Raise the price by 1 | Shift: x10, Ctrl: x100"), owner);
        // Splitting on the full-screen fill gives two parts when that fill appears once in the
        // dump.
        assertEquals(2, owner.split("fill 0,0 to 427,240").length, owner);
        assertTrue(owner.contains("item 1 minecraft:diamond at 237,55") && owner.contains("item 4 minecraft:diamond at 61,55"), owner);
        // Shift on [-] takes 10 and a plain click takes 1, so the price goes 110 → 100 → 99.
        String lowered = game.run("click 304 60 shift", "click 304 60", "screen");
        assertTrue(lowered.contains("text \"99 $\" at 259,59"), lowered);

        // Shift and plain [+] add back 10 + 1 to reach 110. Alice then closes the menu, and Bob
        // opens the market as a customer.
        String shop = game.run("click 330 60 shift", "click 330 60", "Alice close", "client Bob", "Bob use 2 64 0", "screen 305 60");
        assertTrue(shop.contains("text \"Offers\"") && shop.contains("text \"110 $\" at 259,59"), shop);
        // Green marks a price Bob can pay: 110 out of his 300.
        assertTrue(shop.contains("text \"[Buy]\" at 303,59 color #55FF55"), shop);
        assertTrue(shop.contains("tooltip at 305,60: Buy for 110 $ | Click to buy"), shop);

        // Bob pays 300 - 110 = 190, and Alice, who started with 0, receives 110.
        String bought = game.run(BUY, "Bob inv", "Bob /eco balance", "Alice /eco balance", "screen");
        assertTrue(bought.contains("[Bob] slot 0: 1 minecraft:diamond"), bought);
        assertTrue(bought.contains("[Bob] Bob has 190 $") && bought.contains("[Alice] Alice has 110 $"), bought);
        // The offer keeps its one diamond for the next sale; storage gave one of its four.
        assertTrue(bought.contains("item 1 minecraft:diamond at 237,55") && bought.contains("item 3 minecraft:diamond at 61,55"), bought);
    }

    @Test
    void anOfflineOwnerIsStillPaid() {
        TestConsole game = stockedMarket();
        // Alice leaves after Bob has opened the menu but before he clicks Buy, so the sale happens
        // while the owner is offline.
        String bought = game.run("client Bob", "Bob use 2 64 0", "leave Alice", BUY, "Bob inv");
        assertTrue(bought.contains("[Bob] slot 0: 1 minecraft:diamond"), bought);
        assertEquals(190, balance(game, "Bob"));
        // The 110 is waiting in her balance when she rejoins.
        String back = game.run("join Alice", "Alice /eco balance");
        assertTrue(back.contains("[Alice] Alice has 110 $"), back);
    }

    @Test
    void thePriceStopsAtWhatTheMenuCarriesToBuyers() {
        // 330 raises of 100 would make 33,000, past the 32,767 a menu data slot carries.
        TestConsole game = new TestConsole(gameDir, START);
        game.run(STOCK);
        // 330 Ctrl clicks ask for 330 × 100 = 33,000.
        game.run(Collections.nCopies(330, "click 330 60 ctrl").toArray(String[]::new));
        String shop = game.run("Alice close", "client Bob", "Bob use 2 64 0", "screen 305 60");
        // The stored price stops at 32,767 rather than passing it.
        assertEquals(32767, ((MarketBlockEntity) game.server().overworld().getBlockEntity(MARKET)).getPrice(0));
        // The buyer's tooltip shortens 32,767 to 32.77k.
        assertTrue(shop.contains("tooltip at 305,60: Buy for 32.77k $"), shop);
    }

    @Nested
    class Refusals {
        @Test
        void aShortBalanceBuysNothingEvenWhenTheServerIsAskedDirectly() {
            TestConsole game = stockedMarket();
            // Two sales cost 2 × 110 = 220, leaving Bob 300 - 220 = 80, which is below the price.
            game.run("client Bob", "Bob use 2 64 0", BUY, BUY);
            assertEquals(80, balance(game, "Bob"));

            String screen = game.run("screen 305 60");
            // Grey marks a [Buy] button that Bob cannot afford.
            assertTrue(screen.contains("text \"[Buy]\" at 303,59 color #808080"), screen);
            assertTrue(screen.contains("tooltip at 305,60: Buy for 110 $ | Not enough money"), screen);

            // The screen sends nothing; a client that sent the buy button anyway is refused too.
            ServerPlayer bob = game.player("Bob");
            // Clicking the grey [Buy] through the screen sends nothing to the server.
            game.run(BUY);
            bob.containerMenu.clickMenuButton(bob, 1009);
            String after = game.run("Bob inv", "Alice /eco balance", "screen");
            assertEquals(80, balance(game, "Bob"));
            // Bob still holds only the two bought diamonds, and Alice has 2 × 110 = 220 from the
            // two sales.
            assertTrue(after.contains("[Bob] slot 0: 2 minecraft:diamond") && after.contains("[Alice] Alice has 220 $"), after);
            // Storage dropped from 4 to 2, one per sale.
            assertTrue(after.contains("item 2 minecraft:diamond at 61,55"), after);
        }

        @Test
        void anOfferWithoutStockIsNotSoldAndNotCharged() {
            // All five diamonds go into the offer slot, so one sale needs five in storage.
            TestConsole game = new TestConsole(gameDir, START);
            // One Ctrl click prices the offer at 100, and nothing is put into storage.
            game.run("Alice give minecraft:diamond 5", "Alice use 2 64 0", "Alice slot 60", "Alice slot 0",
                    "click 330 60 ctrl", "Alice close", "client Bob", "Bob use 2 64 0");
            String out = game.run(BUY, "Bob inv");
            // No slot line for Bob means he received nothing, and neither balance moves.
            assertFalse(out.contains("[Bob] slot"), out);
            assertEquals(300, balance(game, "Bob"));
            assertEquals(0, balance(game, "Alice"));
        }

        @Test
        void aSoldOutOfferStopsSelling() {
            // Storage holds four sales; Bob's 1300 $ would pay for eleven.
            TestConsole game = stockedMarket();
            // The extra 1000 gives Bob 1300. Four sales empty the four diamonds in storage.
            game.run("Alice /eco give Bob 1000", "client Bob", "Bob use 2 64 0", BUY, BUY, BUY, BUY);
            assertEquals(1300 - 4 * 110, balance(game, "Bob"));
            // The fifth Buy finds no stock, so Bob's balance is unchanged.
            String out = game.run(BUY, "Bob inv", "Alice /eco balance", "screen");
            assertEquals(1300 - 4 * 110, balance(game, "Bob"));
            // Bob holds the four diamonds, and Alice has 4 × 110 = 440.
            assertTrue(out.contains("[Bob] slot 0: 4 minecraft:diamond") && out.contains("[Alice] Alice has 440 $"), out);
            // Nothing drawn at storage slot 0's spot means storage is empty, while the offer slot
            // still shows its diamond.
            assertTrue(out.contains("item 1 minecraft:diamond at 237,55") && !out.contains("at 61,55"), out);
        }

        @Test
        void aServerShopNeedsNoStockAndPaysNobody() {
            TestConsole game = new TestConsole(gameDir, START);
            // Alice prices the offer at 100 with no storage, then looks at the market and turns it
            // into a server shop.
            game.run("Alice give minecraft:diamond 1", "Alice use 2 64 0", "Alice slot 60", "Alice slot 0",
                    "click 330 60 ctrl", "Alice close", "Alice look 2 64 0", "Alice /eco market server");
            // Two sales take 2 × 100 from Bob's 300 with no storage at all, and Alice, who placed
            // the market, receives nothing.
            String shop = game.run("client Bob", "Bob use 2 64 0", "screen", BUY, BUY, "Bob inv", "Alice /eco balance");
            assertTrue(shop.contains("text \"SERVER SHOP\"") && shop.contains("text \"Offers\""), shop);
            assertTrue(shop.contains("[Bob] slot 0: 2 minecraft:diamond") && shop.contains("[Alice] Alice has 0 $"), shop);
            assertEquals(100, balance(game, "Bob"));
            // The zero-UUID account also stays at 0, so the money paid is credited to no account.
            assertEquals(0, EconomySavedData.get(game.player("Bob").serverLevel()).getBalance(MarketBlockEntity.ZERO_UUID));

            // An op opens a server shop as a customer, and as its keeper only while sneaking.
            game.run("Bob close", "client Alice");
            assertTrue(game.run("Alice use 2 64 0", "screen").contains("text \"Offers\""));
            assertTrue(game.run("Alice close", "Alice sneak on", "Alice use 2 64 0", "screen").contains("text \"Set Prices\""));
        }
    }

    @Test
    void marketCommandsWorkOnTheLookedAtMarket() {
        TestConsole game = new TestConsole(gameDir, START);
        // The first info runs before Alice looks at the block, so only the second one finds the
        // market.
        String info = game.run("Alice /eco market info", "Alice look 2 64 0", "Alice /eco market info");
        assertTrue(info.contains("[Alice] (error) You are not looking at a market"), info);
        assertTrue(info.contains("[Alice] This market belongs to Alice"), info);

        // Bob is not an op, so the server and setowner subcommands are unknown to him, while info
        // works for anyone looking at the market.
        String bob = game.run("Bob look 2 64 0", "Bob /eco market server", "Bob /eco market setowner Bob", "Bob /eco market info");
        assertTrue(bob.contains("[Bob] (error) Unknown or incomplete command"), bob);
        assertTrue(bob.contains("[Bob] This market belongs to Alice"), bob);

        // After Alice hands the market to Bob, he opens it as its keeper.
        String given = game.run("Alice /eco market setowner Bob", "Bob /eco market info", "client Bob", "Bob use 2 64 0", "screen");
        assertTrue(given.contains("[Alice] The market now belongs to Bob") && given.contains("[Bob] This market belongs to Bob"), given);
        assertTrue(given.contains("text \"Set Prices\""), given);

        String offline = game.run("Bob close", "leave Bob", "Alice /eco market info");
        // The expected id is the offline-mode UUID built from "OfflinePlayer:" plus the name. The
        // info line prints it in place of the name when the owner has left.
        UUID bobId = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8));
        assertTrue(offline.contains("[Alice] This market belongs to " + bobId + " (offline)"), offline);

        // Alice is still looking at the market, so server applies to the same block.
        String server = game.run("Alice /eco market server", "Alice /eco market info");
        assertTrue(server.contains("[Alice] The market now belongs to the server"), server);
        assertTrue(server.contains("[Alice] This market belongs to the server"), server);
    }

    /** Bob (no op) places the market at 2 64 0; Alice is an op, Carol is neither. */
    @Nested
    class WhoMayBreak {
        /**
         * Every break test starts here and first checks that the placement produced a market.
         */
        private TestConsole bobsMarket() {
            TestConsole game = new TestConsole(gameDir, "join Alice op", "join Bob", "join Carol",
                    "Bob give simpleeconomy:market 1", "Bob place 2 64 0");
            assertTrue(isMarket(game));
            return game;
        }

        private boolean isMarket(TestConsole game) {
            return game.server().overworld().getBlockState(MARKET).is(ModBlocks.MARKET.get());
        }

        @Test
        void theOwnerMay() {
            TestConsole game = bobsMarket();
            String out = game.run("Bob break 2 64 0", "drops");
            assertFalse(isMarket(game));
            assertTrue(out.contains("drop at 2, 64, 0: 1 simpleeconomy:market (Market)"), out);
        }

        @Test
        void anotherPlayerMayNot() {
            TestConsole game = bobsMarket();
            // Carol is neither the owner nor an op, so the block stays, she gets an action-bar
            // refusal and nothing drops.
            String out = game.run("Carol break 2 64 0", "drops");
            assertTrue(isMarket(game));
            assertTrue(out.contains("[Carol] (action bar) Only the owner can break this market"), out);
            assertFalse(out.contains("drop at"), out);
        }

        @Test
        void anOpMay() {
            TestConsole game = bobsMarket();
            String out = game.run("Alice break 2 64 0", "drops");
            assertFalse(isMarket(game));
            assertTrue(out.contains("drop at 2, 64, 0: 1 simpleeconomy:market (Market)"), out);
        }

        @Test
        void aCreativePlayerMay() {
            TestConsole game = bobsMarket();
            // In creative mode Carol may break the block even though she is neither the owner nor
            // an op.
            game.run("Carol gamemode creative", "Carol break 2 64 0");
            assertFalse(isMarket(game));
        }

        @Test
        void anExplosionSparesItButNotTheBlockBeside() {
            TestConsole game = bobsMarket();
            // Alice places dirt next to the market, then the explosion is centred on the market
            // itself.
            game.run("Alice give minecraft:dirt 1", "Alice place 3 64 0", "explode 2 64 0 3");
            assertTrue(isMarket(game));
            assertTrue(game.server().overworld().getBlockState(new BlockPos(3, 64, 0)).isAir());
        }
    }

    @Test
    void aBrokenMarketDropsAsOneItemThatRestoresContentsAndPricesWhenPlaced() {
        TestConsole game = stockedMarket();
        // The stocked market drops as one market item, and none of its diamonds spill out.
        String dropped = game.run("Alice break 2 64 0", "drops");
        assertTrue(dropped.contains("drop at 2, 64, 0: 1 simpleeconomy:market (Market)"), dropped);
        assertFalse(dropped.contains("minecraft:diamond"), dropped);

        // Alice picks up the drop and places it at 4 64 0. The new market opens with the same 110
        // $ price, the offer diamond and the four stored diamonds.
        String placed = game.run("Alice pickup", "Alice inv", "Alice hold 0", "Alice place 4 64 0", "Alice use 4 64 0", "screen");
        assertTrue(placed.contains("[Alice] slot 0: 1 simpleeconomy:market (Market)"), placed);
        assertTrue(placed.contains("text \"Set Prices\"") && placed.contains("text \"110 $\" at 259,59"), placed);
        assertTrue(placed.contains("item 1 minecraft:diamond at 237,55") && placed.contains("item 4 minecraft:diamond at 61,55"), placed);

        // The restored market sells from the restored storage.
        game.run("Alice close", "client Bob", "Bob use 4 64 0", BUY);
        // The sale from the restored stock moves 110: Bob goes 300 → 190 and Alice 0 → 110.
        assertEquals(190, balance(game, "Bob"));
        assertEquals(110, balance(game, "Alice"));
    }
}
