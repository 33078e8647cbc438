package pl.elmevex.simpleeconomy.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.menu.SellChestMenu;
import pl.elmevex.simpleeconomy.scoreboard.MoneyFormatter;
import pl.elmevex.simpleeconomy.sell.SellPriceManager;

/**
 * This is a 3-row chest screen that shows the total sell value of the chest slots and has a sell
 * button.
 */
public class SellChestScreen extends AbstractContainerScreen<SellChestMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");
    private static final int ROWS = 3; // 3 rows like a chest
    // GUI texture layout: top part (title + first 3 rows) is at V=0, height = 17 + 3*18 = 71
    // Bottom part (player inventory label + player rows + hotbar) is at V=126, height = 96

    // Centralized translation keys
    private static final String KEY_TITLE = "gui.simpleeconomy.sellchest.title";
    private static final String KEY_BUTTON_SELL = "gui.simpleeconomy.sellchest.sell";
    private static final String KEY_BUTTON_HINT = "gui.simpleeconomy.sellchest.hint";
    private static final String KEY_TOTAL = "gui.simpleeconomy.sellchest.total";
    private static final String KEY_WORTH = "gui.simpleeconomy.sellchest.worth";

    private Button sellButton;

    public SellChestScreen(SellChestMenu menu, Inventory inv, Component title) {
        // The title passed in is ignored, so the screen always shows KEY_TITLE.
        super(menu, inv, Component.translatable(KEY_TITLE));
        // Set GUI size to match the template texture
        this.imageWidth = 176;
        // This follows the vanilla chest sizing, 114 + 3 * 18 = 168. The player inventory label
        // then sits at y 74, just under the chest rows.
        this.imageHeight = 168; // 3 chest rows
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        // Place button at top-right within the chest panel area (next to title)
        this.sellButton = Button.builder(Component.translatable(KEY_BUTTON_SELL), b -> {
                    if (this.minecraft != null && this.minecraft.gameMode != null) {
                        // Button id 0 goes to the open menu on the server, which decides what
                        // selling does.
                        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
                    }
                })
                .tooltip(Tooltip.create(Component.translatable(KEY_BUTTON_HINT)))
                .bounds(this.leftPos + this.imageWidth - 60, this.topPos + 4, 52, 20)
                .build();
        this.addRenderableWidget(this.sellButton);
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Top section: title bar + first 3 container rows (V=0, height=71)
        int topHeight = 17 + ROWS * 18; // 71
        g.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, topHeight);
        // Bottom section: player inventory label row + 3 player rows + hotbar (V=126, height=96)
        g.blit(TEXTURE, this.leftPos, this.topPos + topHeight, 0, 126, this.imageWidth, 96);

        // Right-aligned total value on the player inventory label row, below the chest rows, where
        // the Sell button does not cover it
        long total = getTotalValue();
        Component totalText = Component.translatable(KEY_TOTAL, MoneyFormatter.formatWithCurrencyComponent(total));
        g.drawString(this.font, totalText, this.leftPos + this.imageWidth - 8 - this.font.width(totalText), this.topPos + this.inventoryLabelY, 0x404040, false);

        // Enable sell only when there is something to sell
        if (this.sellButton != null) {
            // The button state is updated every frame, so it follows items as they are moved in
            // and out.
            this.sellButton.active = total > 0;
        }
    }

    /**
     * This assumes the menu lists the 27 chest slots first. Player inventory slots come after them
     * and are not counted.
     */
    private long getTotalValue() {
        long total = 0;
        // first three rows => slots 0..26
        for (int i = 0; i < SellChestMenu.STORAGE_SIZE; i++) {
            ItemStack stack = this.menu.slots.get(i).getItem();
            if (!stack.isEmpty()) total += SellPriceManager.getTotalPrice(stack);
        }
        return total;
    }

    @Override
    public void render(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);
    }

    @Override
    protected void renderTooltip(@NotNull GuiGraphics g, int mouseX, int mouseY) {
        // For priced items, the full item tooltip plus a worth line is drawn at the same mouse
        // position. Items worth 0 keep only the normal tooltip.
        super.renderTooltip(g, mouseX, mouseY);
        // Add item value tooltip for the hovered slot
        if (hoveredSlot != null && hoveredSlot.hasItem() && minecraft != null) {
            ItemStack stack = hoveredSlot.getItem();
            long worth = SellPriceManager.getTotalPrice(stack);
            if (worth > 0) {
                List<Component> tooltip = new ArrayList<>(getTooltipFromItem(this.minecraft, stack));
                tooltip.add(Component.translatable(KEY_WORTH, MoneyFormatter.formatWithCurrencyComponent(worth)));
                g.renderTooltip(this.font, tooltip, stack.getTooltipImage(), mouseX, mouseY);
            }
        }
    }
}
