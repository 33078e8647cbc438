/*
 * Draws and drives the client side of a market container: a 320×166 background, six offer rows
 * each with a price, and per-row controls that depend on the player's role. An owner gets minus
 * and plus labels whose step is 1, 10 or 100 depending on Ctrl/Shift. Other players get a buy
 * label tinted by whether their balance covers the price. Rendering, tooltips and click handling
 * share the same geometry (panel origin, rowY from the offer slot positions, isHover boxes), so a
 * change to one must be mirrored in the others. Clicks reach the server as inventory button ids of
 * the form 1000 + row*100 + action, and if the menu reports no market the screen warns once and
 * closes.
 */
package pl.elmevex.simpleeconomy.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.client.ClientEconomyData;
import pl.elmevex.simpleeconomy.menu.MarketMenu;
import pl.elmevex.simpleeconomy.scoreboard.MoneyFormatter;

public class MarketScreen extends AbstractContainerScreen<MarketMenu> {
    private static final int GUI_WIDTH = 320;
    private static final int GUI_HEIGHT = 166;
    /**
     * The blit in renderBg passes GUI_WIDTH and GUI_HEIGHT as the texture size, so this image is
     * sampled as a 320×166 sheet.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("simpleeconomy", "textures/gui/market.png");

    // dokładnie 6 wierszy ofertowych
    private static final int OFFER_ROWS = 6;

    // panel po prawej: cena oraz przyciski właściciela lub klienta
    private static final int PANEL_X = 206;
    private static final int PANEL_Y = 18;
    private static final int PANEL_ROW_H = 18;

    private static final int BUTTON_W = 18;
    private static final int BUTTON_H = 10;
    private static final int PRICE_X = 0;
    /**
     * Offsets from the panel origin; MINUS_X and BUY_X are equal because a row shows either the
     * owner buttons or the buy button, never both.
     */
    private static final int MINUS_X = 44;
    private static final int PLUS_X = 70;
    private static final int BUY_X = 44;

    // Stałe klucze tłumaczeń
    private static final String KEY_PANEL_OWNER = "gui.simpleeconomy.market.panel.owner";
    private static final String KEY_PANEL_CLIENT = "gui.simpleeconomy.market.panel.client";
    private static final String KEY_SERVER_SHOP = "gui.simpleeconomy.market.server_shop";
    private static final String KEY_HINT_MULTIPLIER = "gui.simpleeconomy.market.hint.multiplier";
    private static final String KEY_BUTTON_MINUS = "gui.simpleeconomy.market.button.minus";
    private static final String KEY_BUTTON_PLUS = "gui.simpleeconomy.market.button.plus";
    private static final String KEY_BUTTON_BUY = "gui.simpleeconomy.market.button.buy";
    private static final String KEY_TOOLTIP_MINUS = "gui.simpleeconomy.market.tooltip.minus";
    private static final String KEY_TOOLTIP_PLUS = "gui.simpleeconomy.market.tooltip.plus";
    private static final String KEY_TOOLTIP_BUY = "gui.simpleeconomy.market.tooltip.buy";
    private static final String KEY_TOOLTIP_BUY_HINT = "gui.simpleeconomy.market.tooltip.buy.hint";
    private static final String KEY_TOOLTIP_BUY_HINT_NOT_ENOUGH = "gui.simpleeconomy.market.tooltip.buy.hint.not_enough";
    private static final String KEY_LABEL_STORAGE = "gui.simpleeconomy.market.label.storage";

    /**
     * Read from the menu once at construction, so the owner or client layout stays fixed for the
     * life of this screen.
     */
    private final boolean owner;
    /**
     * Keeps the missing-market message to a single display while containerTick keeps requesting
     * the close on every tick.
     */
    private boolean warnedMissingMarket = false;

    public MarketScreen(MarketMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.owner = menu.isOwner();
        this.imageWidth = GUI_WIDTH;
        this.imageHeight = GUI_HEIGHT;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (this.menu.getMarket() == null) {
            // niepoprawny market – pokaż jednorazowe ostrzeżenie nad hotbarem i zamknij GUI
            if (minecraft != null && minecraft.player != null) {
                if (!warnedMissingMarket) {
                    warnedMissingMarket = true;
                    minecraft.player.displayClientMessage(
                            Component.translatable("message.simpleeconomy.market.missing"),
                            true
                    );
                }
                minecraft.player.closeContainer();
            }
        }
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics g, float partial, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        // The region drawn equals the full sheet size, so the texture maps one-to-one onto the GUI
        // rectangle.
        g.blit(TEXTURE, x, y, 0, 0, this.imageWidth, this.imageHeight, GUI_WIDTH, GUI_HEIGHT);
        renderStorageLabel(g);
        renderPanel(g);
    }

    @Override
    public void render(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background through renderBg, then the slots; the two tooltip
        // passes come after so they sit on top of the panel text.
        super.render(g, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);
        renderOverlayTooltip(g, mouseX, mouseY);
    }

    private void renderStorageLabel(@NotNull GuiGraphics g) {
        int px = this.leftPos;
        int py = this.topPos;
        Component title = Component.translatable(KEY_LABEL_STORAGE);
        // Horizontal offset 48 + 30 + 2 = 80 px from the left edge of the GUI.
        g.drawString(font, title, px + 48 + 30 + 2, py + 6, 0xFFFFFF);
    }

    /**
     * Offer slots are assumed to be menu slots 0 to 5, with the same index used for getPrice; text
     * sits 4 px below the slot's top edge so it lines up with the item.
     */
    private int rowY(@NotNull Slot offerSlot) {
        return this.topPos + offerSlot.y + 4;
    }

    /**
     * The buy hit box follows the translated label width plus 2 px, unlike minus and plus, which
     * use the fixed 18×10 BUTTON_W by BUTTON_H box.
     */
    private int buyButtonWidthPx() {
        int w = font.width(Component.translatable(KEY_BUTTON_BUY));
        return w + 2;
    }

    /**
     * Uses the same boxes as the click handlers, so a tooltip appears exactly where a click would
     * act; the first matching row wins and returns true.
     */
    private boolean renderOverlayTooltip(@NotNull GuiGraphics g, int mouseX, int mouseY) {
        int x = this.leftPos + PANEL_X;
        if (this.owner) {
            // Computed once before the loop so the tooltip text shows the step a click would use
            // right now.
            int multi = currentMultiplier();
            FormattedCharSequence multiHint = Component.translatable(KEY_HINT_MULTIPLIER).getVisualOrderText();
            for (int i = 0; i < OFFER_ROWS; i++) {
                Slot offerSlot = this.menu.slots.get(i);
                int rowY = rowY(offerSlot);
                if (isHover(mouseX, mouseY, x + MINUS_X - 1, rowY - 1, BUTTON_W, BUTTON_H)) {
                    g.renderTooltip(this.font, List.of(Component.translatable(KEY_TOOLTIP_MINUS, multi).getVisualOrderText(), multiHint), mouseX, mouseY);
                    return true;
                } else if (isHover(mouseX, mouseY, x + PLUS_X - 1, rowY - 1, BUTTON_W, BUTTON_H)) {
                    g.renderTooltip(this.font, List.of(Component.translatable(KEY_TOOLTIP_PLUS, multi).getVisualOrderText(), multiHint), mouseX, mouseY);
                    return true;
                }
            }
        } else {
            int buyW = buyButtonWidthPx();
            for (int i = 0; i < OFFER_ROWS; i++) {
                Slot offerSlot = this.menu.slots.get(i);
                int rowY = rowY(offerSlot);
                if (isHover(mouseX, mouseY, x + BUY_X - 1, rowY - 1, buyW, BUTTON_H)) {
                    int price = this.menu.getPrice(i);
                    // Compares the balance reported by ClientEconomyData with the row price,
                    // mirroring the colour choice in renderPanel and the check in
                    // handleClientClicks.
                    boolean canAfford = ClientEconomyData.getBalance() >= price;
                    // pierwsza linia tooltipu: "Kup za <kwota>" + drugi wiersz ze wskazówką zakupu
                    FormattedCharSequence hint = Component.translatable(canAfford ? KEY_TOOLTIP_BUY_HINT : KEY_TOOLTIP_BUY_HINT_NOT_ENOUGH).getVisualOrderText();
                    g.renderTooltip(this.font, List.of(Component.translatable(KEY_TOOLTIP_BUY, MoneyFormatter.formatWithCurrencyComponent(price)).getVisualOrderText(), hint), mouseX, mouseY);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ctrl takes precedence over Shift: with both held the step is 100, with only Shift it is 10,
     * and with neither it is 1.
     */
    private int currentMultiplier() { return hasControlDown() ? 100 : (hasShiftDown() ? 10 : 1); }

    private void renderPanel(@NotNull GuiGraphics g) {
        int x = this.leftPos + PANEL_X;
        int y = this.topPos + PANEL_Y;
        // nagłówek panelu
        g.drawString(this.font, Component.translatable(this.owner ? KEY_PANEL_OWNER : KEY_PANEL_CLIENT), x, y - 12, 0xFFFFFF);
        // badge SERVER SHOP – odstęp 1px od nagłówka
        if (this.menu.isServerShop()) {
            g.drawString(this.font, Component.translatable(KEY_SERVER_SHOP), x, y - 2, 0xFFD080); // złoty
        }
        if (this.owner) {
            // hint pod panelem właściciela
            int hintTop = y + 108 + 4;
            g.drawString(this.font, Component.translatable(KEY_HINT_MULTIPLIER), x, hintTop, 0xFFFFFF);
        }
        Component minus = Component.translatable(KEY_BUTTON_MINUS);
        Component plus = Component.translatable(KEY_BUTTON_PLUS);
        Component buy = Component.translatable(KEY_BUTTON_BUY);
        for (int i = 0; i < OFFER_ROWS; i++) {
            Slot offerSlot = this.menu.slots.get(i);
            int rowY = rowY(offerSlot);
            int price = this.menu.getPrice(i);
            g.drawString(this.font, MoneyFormatter.formatWithCurrencyComponent(price), x + PRICE_X, rowY, 0xFFFFFF);
            if (this.owner) {
                g.drawString(this.font, minus, x + MINUS_X, rowY, 0xFFAAAA);
                g.drawString(this.font, plus, x + PLUS_X, rowY, 0xAAFFAA);
            } else {
                // Evaluated per row each frame, so a row turns from grey to green as soon as the
                // reported balance reaches its price.
                boolean canAfford = ClientEconomyData.getBalance() >= price;
                int color = canAfford ? 0x55FF55 : 0x808080; // zielony / szary
                g.drawString(this.font, buy, x + BUY_X, rowY, color);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button (0) can trigger panel actions; every other button goes straight to
        // the vanilla container handling.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);
        if (this.owner) {
            if (handleOwnerClicks(mouseX, mouseY)) return true;
        } else {
            if (handleClientClicks(mouseX, mouseY)) return true;
        }
        // Reached when the click missed every panel box, so normal slot interaction still works.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean handleOwnerClicks(double mouseX, double mouseY) {
        // Without a game mode no button packet can be sent, so the click falls through to the
        // vanilla handler instead.
        if (minecraft == null || minecraft.gameMode == null) return false;
        int x = this.leftPos + PANEL_X;
        for (int i = 0; i < OFFER_ROWS; i++) {
            Slot offerSlot = this.menu.slots.get(i);
            int rowY = rowY(offerSlot);
            int multi = currentMultiplier();
            // MINUS
            if (isHover(mouseX, mouseY, x + MINUS_X - 1, rowY - 1, BUTTON_W, BUTTON_H)) {
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                // Minus maps steps 1/10/100 to actions 3/4/5, and plus below maps them to 0/1/2.
                // For example, Shift-clicking minus on row 2 sends 1000 + 200 + 4 = 1204.
                int action = (multi == 1) ? 3 : (multi == 10 ? 4 : 5);
                minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 1000 + i * 100 + action);
                return true;
            }
            // PLUS
            if (isHover(mouseX, mouseY, x + PLUS_X - 1, rowY - 1, BUTTON_W, BUTTON_H)) {
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                int action = (multi == 1) ? 0 : (multi == 10 ? 1 : 2);
                minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 1000 + i * 100 + action);
                return true;
            }
        }
        return false;
    }

    private boolean handleClientClicks(double mouseX, double mouseY) {
        if (minecraft == null || minecraft.gameMode == null) return false;
        int x = this.leftPos + PANEL_X;
        int buyW = buyButtonWidthPx();
        for (int i = 0; i < OFFER_ROWS; i++) {
            Slot offerSlot = this.menu.slots.get(i);
            int rowY = rowY(offerSlot);
            // BUY (brak środków – ignoruj)
            if (isHover(mouseX, mouseY, x + BUY_X - 1, rowY - 1, buyW, BUTTON_H)) {
                int price = this.menu.getPrice(i);
                // A click on an unaffordable row is still consumed (returns true) but plays no
                // sound and sends nothing, so it does not fall through to the vanilla handler.
                if (ClientEconomyData.getBalance() >= price) {
                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    // Buying uses action 9, so buying from row 0 sends id 1009 and from row 5
                    // sends 1509.
                    minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 1000 + i * 100 + 9);
                }
                return true;
            }
        }
        return false;
    }

    private boolean isHover(double mouseX, double mouseY, int bx, int by, int bw, int bh) {
        // The box is half-open, so with bx = 250 and bw = 18 it covers x from 250 up to, but not
        // including, 268.
        return mouseX >= bx && mouseX < bx + bw && mouseY >= by && mouseY < by + bh;
    }
}
