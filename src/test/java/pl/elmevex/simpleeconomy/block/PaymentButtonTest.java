/*
 * Tests the payment button block through console lines: Bob places, and so owns, a button at 0 64
 * 2, and commands, screen clicks and raw payloads configure it. Other players then use the button
 * to pay its target. Every test builds a new game from the shared start lines plus its own, via
 * game. clickOn finds a widget by the text or sprite the open screen draws and clicks just inside
 * it. button reads the server-side block entity to check the stored target, amount, label and
 * owner. The tests are grouped into paying, refusals, and who may configure.
 */
package pl.elmevex.simpleeconomy.block;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.elmevex.simpleeconomy.TestConsole;
import pl.elmevex.simpleeconomy.block.entity.PaymentButtonBlockEntity;
import pl.elmevex.simpleeconomy.network.payload.server.ConfigurePaymentButtonPayload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PaymentButtonTest {
    // Alice is an op, Bob places the button (so he owns it) and aims at it, Carol is a plain player.
    private static final String[] BOB_PLACES_A_BUTTON = {"join Alice op", "join Bob", "join Carol",
            "Bob give simpleeconomy:payment_button", "Bob place 0 64 2", "Bob look 0 64 2"};
    private static final String NOT_OWNER = "You are not the owner of this payment button";

    @TempDir
    Path gameDir;

    /**
     * Runs the extra lines after the start lines, so each test states only its own setup.
     */
    private TestConsole game(String... more) {
        TestConsole game = new TestConsole(gameDir, BOB_PLACES_A_BUTTON);
        game.run(more);
        return game;
    }

    /** Clicks what the open screen draws as {@code drawn} (its first match), and returns what the click printed. */
    private static String clickOn(TestConsole game, String drawn) {
        String screen = game.run("screen");
        // Quoting the search text makes characters such as "<" or quotes match literally; the two
        // groups capture the x and y where that element is drawn.
        Matcher m = Pattern.compile(Pattern.quote(drawn) + " at (\\d+),(\\d+)").matcher(screen);
        assertTrue(m.find(), screen);
        // Adding 2 to both coordinates moves the click inside the element rather than onto its
        // top-left corner.
        return game.run("click " + (Integer.parseInt(m.group(1)) + 2) + " " + (Integer.parseInt(m.group(2)) + 2));
    }

    /**
     * Reads the button's block entity in the overworld at the position from the start lines.
     */
    private static PaymentButtonBlockEntity button(TestConsole game) {
        return (PaymentButtonBlockEntity) game.server().overworld().getBlockEntity(new BlockPos(0, 64, 2));
    }

    @Test
    void usingTheButtonPaysTheTargetPlayerWithMessagesToBoth() {
        // Carol is the target and 25 $ the amount; Alice is given 100 so she can pay.
        TestConsole game = game("Bob /eco paybutton set Carol 25", "/eco give Alice 100");
        String paid = game.run("Alice use 0 64 2", "Alice /eco balance", "Carol /eco balance");
        assertTrue(paid.contains("[Alice] You paid 25 $ to Carol"), paid);
        assertTrue(paid.contains("[Carol] You received 25 $ from Alice"), paid);
        // Only the 25 $ moves: Alice goes 100 → 75 and Carol 0 → 25.
        assertTrue(paid.contains("[Alice] Alice has 75 $"), paid);
        assertTrue(paid.contains("[Carol] Carol has 25 $"), paid);
    }

    @Test
    void theServerAsTargetTakesTheMoneyAndCreditsNobody() {
        TestConsole game = game("Bob /eco paybutton set server 40", "/eco give Alice 100");
        // Bob's balance is checked to show that the owner receives nothing when the server is the
        // target.
        String paid = game.run("Alice use 0 64 2", "Alice /eco balance", "Bob /eco balance");
        assertTrue(paid.contains("[Alice] You paid 40 $ to Server"), paid);
        // Alice pays 40 of her 100, leaving 60.
        assertTrue(paid.contains("[Alice] Alice has 60 $"), paid);
        assertTrue(paid.contains("[Bob] Bob has 0 $"), paid);
    }

    @Test
    void anOfflineTargetIsPaidAndShownByItsId() {
        TestConsole game = game("Bob /eco paybutton set Carol 25", "/eco give Alice 100");
        String carolId = game.player("Carol").getUUID().toString();
        // Carol has left, so info prints her UUID, yet the payment still goes through.
        String offline = game.run("leave Carol", "Bob /eco paybutton info", "Alice use 0 64 2");
        assertTrue(offline.contains("[Bob] Pays to " + carolId + " (offline), amount 25 $"), offline);
        // The name kept from configuration time still names her to the payer.
        assertTrue(offline.contains("[Alice] You paid 25 $ to Carol"), offline);
        // The 25 $ is waiting in Carol's balance when she rejoins.
        String back = game.run("join Carol", "Carol /eco balance");
        assertTrue(back.contains("[Carol] Carol has 25 $"), back);
    }

    @Test
    void commandsReportAndConfigureTheLookedAtButton() {
        TestConsole game = game();
        // Alice is not looking at the button, so the command finds none.
        String notLooking = game.run("Alice /eco paybutton info");
        assertTrue(notLooking.contains("[Alice] (error) You are not looking at a payment button"), notLooking);

        // A newly placed button has no target and no amount, and its placer is its owner.
        String info = game.run("Bob /eco paybutton info", "Bob /eco paybutton owner info");
        assertTrue(info.contains("[Bob] This payment button is not configured"), info);
        assertTrue(info.contains("[Bob] This payment button belongs to Bob"), info);

        String set = game.run("Bob /eco paybutton set server 40", "Bob /eco paybutton info");
        assertTrue(set.contains("[Bob] Payment button set: pays to Server, amount 40 $"), set);
        assertTrue(set.contains("[Bob] Pays to Server, amount 40 $"), set);

        // A later set replaces the server target and 40 $ with Carol and 25 $. The label takes the
        // rest of the command line, spaces included.
        set = game.run("Bob /eco paybutton set Carol 25", "Bob /eco paybutton label Coffee please", "Bob /eco paybutton info");
        assertTrue(set.contains("[Bob] Payment button set: pays to Carol, amount 25 $"), set);
        assertTrue(set.contains("[Bob] Payment button label set to \"Coffee please\""), set);
        assertTrue(set.contains("[Bob] Pays to Carol, amount 25 $"), set);
        assertEquals("Coffee please", button(game).getLabel());
    }

    @Test
    void theLabelOrTheDefaultLineIsDrawnOnTheFaceTurnedToThePlacer() {
        TestConsole game = game();
        // An unconfigured button draws nothing.
        assertEquals("View of 0, 64, 2:", game.run("view 0 64 2"));

        // Bob faced south when he placed it, so it faces north: both lines lie on its north face (z 0.03),
        // centred across it, the default line above "amount to target".
        String view = game.run("Bob /eco paybutton set server 40", "view 0 64 2");
        // The first line sits higher (y 0.76) than the amount line (y 0.64). Both lie at the same
        // depth, z 0.03.
        assertTrue(view.contains("text \"Pay\" at (0.59, 0.76, 0.03)"), view);
        assertTrue(view.contains("text \"40 $ to Server\" at (0.94, 0.64, 0.03)"), view);

        // A button placed while looking west faces east: the label is drawn on its east face (x 0.97).
        view = game.run("Bob look -3 64 0", "Bob give simpleeconomy:payment_button", "Bob place -3 64 0",
                "Bob /eco paybutton set Carol 5", "Bob /eco paybutton label Hi there", "view -3 64 0");
        // On the east face the depth moves to x 0.97 and the lines spread along z.
        assertTrue(view.contains("text \"Hi there\" at (0.97, 0.76, 0.75)"), view);
        assertTrue(view.contains("text \"5 $ to Carol\" at (0.97, 0.64, 0.88)"), view);
    }

    @Nested
    class Refusals {
        @Test
        void anUnconfiguredButtonTakesNothing() {
            // Alice has money, but the button has no target or amount yet.
            TestConsole game = game("/eco give Alice 100");
            String used = game.run("Alice use 0 64 2", "Alice /eco balance");
            assertTrue(used.contains("[Alice] (action bar) This payment button is not configured"), used);
            assertTrue(used.contains("[Alice] Alice has 100 $"), used);
        }

        @Test
        void aZeroAmountLeavesTheButtonUnconfigured() {
            TestConsole game = game("/eco give Carol 100");
            // The command rejects an amount below 1, so it cannot store 0.
            String zero = game.run("Bob /eco paybutton set server 0");
            assertTrue(zero.contains("[Bob] (error) Long must not be less than 1, found 0"), zero);

            // Saved from the screen with an empty amount box: the target is set but the amount is 0.
            game.run("client Bob", "Bob sneak on", "Bob use 0 64 2");
            // The screen, by contrast, saves an empty amount box as 0.
            assertTrue(clickOn(game, "text \"Save\"").contains("[Bob] (action bar) Payment button saved"));
            assertEquals(0, button(game).getAmount());
            // An amount of 0 counts as not configured, so Carol keeps her 100.
            String used = game.run("Carol use 0 64 2", "Carol /eco balance");
            assertTrue(used.contains("[Carol] (action bar) This payment button is not configured"), used);
            assertTrue(used.contains("[Carol] Carol has 100 $"), used);
        }

        @Test
        void aShortBalanceIsRefusedAndNothingMoves() {
            // Alice holds 10 but the button asks 25, so nothing is taken and Carol receives
            // nothing.
            TestConsole game = game("Bob /eco paybutton set Carol 25", "/eco give Alice 10");
            String used = game.run("Alice use 0 64 2", "Alice /eco balance", "Carol /eco balance");
            assertTrue(used.contains("[Alice] (action bar) Not enough money: you need 25 $"), used);
            assertTrue(used.contains("[Alice] Alice has 10 $"), used);
            assertTrue(used.contains("[Carol] Carol has 0 $"), used);
            assertFalse(used.contains("You received"), used);
        }

        @Test
        void theTargetCannotPayThemselves() {
            // Carol is the button's target, so using it herself is refused and her 100 stays.
            TestConsole game = game("Bob /eco paybutton set Carol 25", "/eco give Carol 100");
            String used = game.run("Carol use 0 64 2", "Carol /eco balance");
            assertTrue(used.contains("[Carol] (action bar) You cannot pay yourself"), used);
            assertTrue(used.contains("[Carol] Carol has 100 $"), used);
        }
    }

    @Nested
    class WhoMayConfigure {
        @Test
        void theOwnerCyclesTheTargetTypesAmountAndLabelAndSaves() {
            // Bob sneaks while using his own button to open the configuration screen instead of
            // paying.
            TestConsole game = game("client Bob", "Bob sneak on", "Bob use 0 64 2");
            String screen = game.run("screen");
            assertTrue(screen.contains("Screen PaymentButtonConfigScreen: Payment Button"), screen);
            assertTrue(screen.contains("text \"Owner: Bob\""), screen);
            // The first online player by name is offered first; "<" steps back to the server, then wraps to the last player.
            assertTrue(screen.contains("text \"Alice\" at"), screen);
            // From Alice, "<" steps back to Server; a second "<" wraps to Carol, the last player
            // by name, who is the target in the checks below.
            clickOn(game, "text \"<\"");
            screen = game.run("screen");
            assertTrue(screen.contains("text \"Server\" at"), screen);
            clickOn(game, "text \"<\"");

            // The first plain text field is the amount box (digits only); once it is focused, the label box is.
            clickOn(game, "sprite minecraft:widget/text_field");
            // The amount box takes digits only, so typing "2x5" leaves 25.
            game.run("type 2x5");
            clickOn(game, "sprite minecraft:widget/text_field");
            game.run("type Coffee please");
            screen = game.run("screen");
            // Splitting on the full-screen fill gives two parts when the fill appears once in the
            // dump.
            assertEquals(2, screen.split("fill 0,0 to 427,240").length, screen);
            // The preview shows the label and then the amount line, both before anything is saved.
            assertTrue(screen.contains("text \"Coffee please\" at 113,171"), screen);
            assertTrue(screen.contains("text \"25 $ to Carol\" at 113,183"), screen);

            String saved = clickOn(game, "text \"Save\"");
            assertTrue(saved.contains("[Bob] (action bar) Payment button saved"), saved);
            // A successful save closes the screen.
            assertEquals("No screen is open", game.run("screen"));
            assertEquals(game.player("Carol").getUUID(), button(game).getTarget());
            assertEquals(25, button(game).getAmount());
            assertEquals("Coffee please", button(game).getLabel());
        }

        @Test
        void aSaveToAPlayerWhoLeftIsRefusedAndChangesNothing() {
            // Dave joins after Carol, and the button already pays Carol 30.
            TestConsole game = game("join Dave", "Bob /eco paybutton set Carol 30", "client Bob", "Bob sneak on", "Bob use 0 64 2");
            clickOn(game, "sprite minecraft:widget/text_field");
            // The "5" is appended to the 30 already in the box, making 305; ">" then moves from
            // Carol to Dave, the next player by name.
            game.run("type 5");
            clickOn(game, "text \">\"");
            assertTrue(game.run("screen").contains("text \"305 $ to Dave\""));
            // Dave leaves between choosing him and saving, so the save is refused and the 30 $ to
            // Carol stays.
            String saved = game.run("leave Dave") + clickOn(game, "text \"Save\"");
            assertTrue(saved.contains("[Bob] (action bar) That player is offline"), saved);
            assertEquals(30, button(game).getAmount());
            assertEquals(game.player("Carol").getUUID(), button(game).getTarget());
        }

        @Test
        void aStoredTargetWhoIsOfflineIsShownAndKeptOnSave() {
            TestConsole game = game("Bob /eco paybutton set Carol 10");
            UUID carol = game.player("Carol").getUUID();
            // Carol leaves before the screen opens. Her name, kept on the button, still shows,
            // marked offline.
            String screen = game.run("leave Carol", "client Bob", "Bob sneak on", "Bob use 0 64 2", "screen");
            assertTrue(screen.contains("text \"Carol (offline)\"") && screen.contains("text \"10 $ to Carol\""), screen);
            // Saving without changes keeps her UUID as the target even though she is offline.
            clickOn(game, "text \"Save\"");
            assertEquals(carol, button(game).getTarget());
        }

        @Test
        void aClearedLabelIsClearedOnClientsToo() {
            TestConsole game = game("client Bob", "Bob /eco paybutton set Carol 10", "Bob /eco paybutton label Hi");
            // Stands in for a client-side copy of the button that receives the server's update
            // tag.
            RegistryAccess registries = game.server().registryAccess();
            // A client's block entity loads each update tag into the same object.
            PaymentButtonBlockEntity client = new PaymentButtonBlockEntity(new BlockPos(0, 64, 2), button(game).getBlockState());
            // After Bob's label command, the update tag carries "Hi".
            client.loadWithComponents(button(game).getUpdateTag(registries), registries);
            assertEquals("Hi", client.getLabel());
            // Bob, the owner and the client's player, saves the same button with an empty label.
            PacketDistributor.sendToServer(new ConfigurePaymentButtonPayload(new BlockPos(0, 64, 2), false,
                    PaymentButtonBlockEntity.ZERO_UUID, 10, ""));
            // Loading the new update tag into the same object clears the old "Hi". Carol stays as
            // the target.
            client.loadWithComponents(button(game).getUpdateTag(registries), registries);
            assertNull(client.getLabel());
            assertEquals(game.player("Carol").getUUID(), client.getTarget());
        }

        @Test
        void anotherPlayerCanNeitherOpenNorSaveNorSetIt() {
            TestConsole game = game("client Carol", "Carol look 0 64 2");
            // A sneaking use by someone who is not the owner opens nothing and shows the refusal.
            String open = game.run("Carol sneak on", "Carol use 0 64 2", "screen");
            assertTrue(open.contains("[Carol] (action bar) " + NOT_OWNER), open);
            assertTrue(open.contains("No screen is open"), open);

            String commands = game.run("Carol /eco paybutton set server 5", "Carol /eco paybutton label Mine");
            assertTrue(commands.contains("[Carol] (error) " + NOT_OWNER), commands);

            // A payload sent without the screen (as a modified client would) is refused by the server too;
            // what it prints is caught here, as it is not the answer to a console line.
            List<String> printed = new ArrayList<>();
            // Collects every printed line from here on.
            game.server().setOutput(printed::add);
            PacketDistributor.sendToServer(new ConfigurePaymentButtonPayload(new BlockPos(0, 64, 2), true,
                    PaymentButtonBlockEntity.ZERO_UUID, 5, "Mine"));
            // The payload produces exactly one line, the refusal. The button stays unconfigured
            // and gets no label.
            assertEquals(List.of("[Carol] (action bar) " + NOT_OWNER), printed);
            assertFalse(button(game).isConfigured());
            assertNull(button(game).getLabel());
        }

        @Test
        void anOpMayConfigureSomeoneElsesButton() {
            // Alice, an op, opens Bob's button; the screen still names Bob as its owner.
            TestConsole game = game("Alice look 0 64 2", "Alice sneak on", "Alice use 0 64 2");
            String screen = game.run("screen");
            assertTrue(screen.contains("text \"Owner: Bob\""), screen);
            String set = game.run("Alice /eco paybutton set server 10");
            assertTrue(set.contains("[Alice] Payment button set: pays to Server, amount 10 $"), set);
        }

        @Test
        void onlyAnOpHandsTheButtonToTheServerOrAnotherPlayer() {
            TestConsole game = game();
            // Bob is not an op, so owner server and owner setowner are unknown commands for him,
            // and he stays the owner.
            String refused = game.run("Bob /eco paybutton owner server", "Bob /eco paybutton owner setowner Carol");
            assertTrue(refused.contains("[Bob] (error) Unknown or incomplete command"), refused);
            assertEquals(game.player("Bob").getUUID(), button(game).getOwner());

            // Once the server owns it, its former owner may not configure it; an op still may.
            String server = game.run("Alice look 0 64 2", "Alice /eco paybutton owner server", "Bob /eco paybutton owner info",
                    "Bob /eco paybutton set server 5", "Bob sneak on", "Bob use 0 64 2", "Alice /eco paybutton set server 7");
            assertTrue(server.contains("[Alice] The payment button now belongs to the server"), server);
            assertTrue(server.contains("[Bob] This payment button belongs to the server"), server);
            assertTrue(server.contains("[Bob] (error) " + NOT_OWNER), server);
            assertTrue(server.contains("[Bob] (action bar) " + NOT_OWNER), server);
            assertTrue(server.contains("[Alice] Payment button set: pays to Server, amount 7 $"), server);

            // After Alice hands the button to Carol, Carol may set the label while Bob is refused,
            // so only "Carol's" is stored.
            String carol = game.run("Alice /eco paybutton owner setowner Carol", "Carol look 0 64 2",
                    "Carol /eco paybutton owner info", "Carol /eco paybutton label Carol's", "Bob /eco paybutton label Bob's");
            assertTrue(carol.contains("[Alice] The payment button now belongs to Carol"), carol);
            assertTrue(carol.contains("[Carol] This payment button belongs to Carol"), carol);
            assertTrue(carol.contains("[Carol] Payment button label set to \"Carol's\""), carol);
            assertTrue(carol.contains("[Bob] (error) " + NOT_OWNER), carol);
            assertEquals("Carol's", button(game).getLabel());
        }
    }
}
