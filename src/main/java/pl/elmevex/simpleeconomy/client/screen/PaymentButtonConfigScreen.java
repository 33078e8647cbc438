/*
 * Client screen for setting up a payment button block: a target chosen by cycling through the
 * server and the online players, an amount, and a label. The block entity and the current player
 * list fill the fields in init, and render draws a live preview of the two lines from those
 * fields. The target is held as an index into a name-sorted snapshot of the player list, and that
 * snapshot is rebuilt before each cycle step. Save turns the fields into one
 * ConfigurePaymentButtonPayload for the menu's block position and closes the screen. Editing is
 * enabled only when canEdit allows it.
 */
package pl.elmevex.simpleeconomy.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.elmevex.simpleeconomy.block.entity.PaymentButtonBlockEntity;
import pl.elmevex.simpleeconomy.menu.PaymentButtonMenu;
import pl.elmevex.simpleeconomy.network.payload.server.ConfigurePaymentButtonPayload;
import pl.elmevex.simpleeconomy.scoreboard.MoneyFormatter;

/**
 * Layout positions are offsets from leftPos and topPos, so the panel moves as a whole when the
 * window is resized.
 */
public class PaymentButtonConfigScreen extends AbstractContainerScreen<PaymentButtonMenu> {

    private static final String KEY_TITLE = "gui.simpleeconomy.paybutton.config.title";
    private static final String KEY_TARGET = "gui.simpleeconomy.paybutton.config.target";
    private static final String KEY_AMOUNT = "gui.simpleeconomy.paybutton.config.amount";
    private static final String KEY_LABEL = "gui.simpleeconomy.paybutton.config.label";
    private static final String KEY_SAVE = "gui.simpleeconomy.paybutton.config.save";
    private static final String KEY_OWNER = "gui.simpleeconomy.paybutton.config.owner";
    private static final String KEY_PREVIEW = "gui.simpleeconomy.paybutton.config.preview";
    private static final String KEY_NOT_OWNER = "command.simpleeconomy.paybutton.not_owner";

    /**
     * Fixed panel size that is copied into imageWidth and imageHeight, so the parent class centres
     * the panel in the window.
     */
    private static final int PANEL_W = 220;
    private static final int PANEL_H = 150;

    private EditBox amountBox;
    private EditBox labelBox;
    private Button prevTarget;
    private Button nextTarget;
    private Button save;

    /**
     * Online players sorted by name without regard to case; player i appears as option i + 1
     * because option 0 is the server.
     */
    private List<PlayerInfo> onlinePlayers = List.of();
    /**
     * -1 means nothing is selected, 0 means the server, and n from 1 to onlinePlayers.size() means
     * onlinePlayers.get(n - 1).
     */
    private int targetIndex = -1;

    public PaymentButtonConfigScreen(PaymentButtonMenu menu, Inventory inv, Component title) {
        // The title passed in is not used; the screen always takes its title from KEY_TITLE.
        super(menu, inv, Component.translatable(KEY_TITLE));
        this.imageWidth = PANEL_W;
        this.imageHeight = PANEL_H;
    }

    @Override
    protected void init() {
        super.init();

        refreshOnlinePlayers();

        final int x0 = this.leftPos;
        final int y0 = this.topPos;

        final int row1Y = y0 + 22;
        final int row2Y = y0 + 46;
        final int row3Y = y0 + 70;

        prevTarget = Button.builder(Component.literal("<"), b -> cycleTarget(-1))
                .bounds(x0 + 10, row1Y, 20, 20)
                .build();
        nextTarget = Button.builder(Component.literal(">"), b -> cycleTarget(1))
                .bounds(x0 + PANEL_W - 30, row1Y, 20, 20)
                .build();
        addRenderableWidget(prevTarget);
        addRenderableWidget(nextTarget);

        amountBox = new EditBox(this.font, x0 + 70, row2Y, 140, 20, Component.translatable(KEY_AMOUNT));
        amountBox.setMaxLength(18);
        amountBox.setValue(defaultAmountText());
        // The filter accepts only digits, so the amount can't be negative or hold a sign. The
        // 18-character limit keeps it within long range: the largest value, eighteen nines, is
        // below Long.MAX_VALUE, about 9.22e18.
        amountBox.setFilter(s -> s.isEmpty() || s.chars().allMatch(Character::isDigit));
        addRenderableWidget(amountBox);

        labelBox = new EditBox(this.font, x0 + 70, row3Y, 140, 20, Component.translatable(KEY_LABEL));
        labelBox.setMaxLength(64);
        labelBox.setValue(defaultLabelText());
        addRenderableWidget(labelBox);

        save = Button.builder(Component.translatable(KEY_SAVE), b -> onSave())
                .bounds(x0 + PANEL_W - 60, y0 + PANEL_H - 24, 50, 20)
                .build();
        addRenderableWidget(save);

        // This runs after refreshOnlinePlayers so the stored target can override the default pick.
        // A stored player who is offline leaves nothing selected, so Save keeps them.
        PaymentButtonBlockEntity be = getPayButton();
        if (be != null && be.getTarget() != null) {
            // An offline stored target sets targetIndex to -1, so the target row shows that stored
            // player and is not replaced by the first online player.
            setTargetByUuid(be.getTarget());
        }

        // Runs once, after every widget exists. Later changes to permission or ownership only show
        // up through the warning in render and the check in onSave.
        updateEnabledState();
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The colour is ARGB, so the 0xCC alpha gives a mostly opaque dark panel behind the
        // widgets.
        g.fill(leftPos, topPos, leftPos + PANEL_W, topPos + PANEL_H, 0xCC101010);
    }

    @Override
    public void render(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The parent class draws the background and widgets first, so the text drawn below sits on
        // top of them.
        super.render(g, mouseX, mouseY, partialTick);

        final int x0 = this.leftPos;
        final int y0 = this.topPos;

        g.drawString(this.font, Component.translatable(KEY_TITLE), x0 + 10, y0 + 8, 0xFFFFFF);

        g.drawString(this.font, Component.translatable(KEY_TARGET), x0 + 35, y0 + 28, 0xB0B0B0);
        g.drawString(this.font, Component.translatable(KEY_AMOUNT), x0 + 10, y0 + 52, 0xB0B0B0);
        g.drawString(this.font, Component.translatable(KEY_LABEL), x0 + 10, y0 + 76, 0xB0B0B0);

        g.drawString(this.font, Component.translatable(KEY_OWNER, ownerLabel()), x0 + 10, y0 + 102, 0x909090);

        g.drawString(this.font, Component.translatable(KEY_PREVIEW), x0 + 10, y0 + 114, 0xB0B0B0);
        g.drawString(this.font, previewLine1(), x0 + 10, y0 + 126, 0xFFFFFF);
        g.drawString(this.font, previewLine2(), x0 + 10, y0 + 138, 0xFFD080);

        final Component targetText = currentSelectedTargetLabel();
        int w = this.font.width(targetText);
        // Centres the target name in the panel. For example, a name 40 pixels wide gives cx = x0 +
        // 110 - 20 = x0 + 90.
        int cx = x0 + (PANEL_W / 2) - (w / 2);
        g.drawString(this.font, targetText, cx, y0 + 28, 0xFFFFFF);

        if (!canEdit()) {
            g.drawCenteredString(this.font, Component.translatable(KEY_NOT_OWNER), x0 + (PANEL_W / 2), y0 + PANEL_H - 12, 0xFF7777);
        }

        this.renderTooltip(g, mouseX, mouseY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While a box is focused and editable, every key but Escape is swallowed here so that keys
        // like the inventory key don't close the screen mid-typing.
        if (keyCode == InputConstants.KEY_ESCAPE) return super.keyPressed(keyCode, scanCode, modifiers);
        // The box handles the key first, and a focused editable box then claims the key even if it
        // did nothing with it.
        if (amountBox.keyPressed(keyCode, scanCode, modifiers) || amountBox.canConsumeInput()) return true;
        if (labelBox.keyPressed(keyCode, scanCode, modifiers) || labelBox.canConsumeInput()) return true;
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void resize(@NotNull Minecraft minecraft, int width, int height) {
        // Rebuilding the widgets sets them from the block again, so unsaved edits are carried over.
        String amount = amountBox.getValue();
        String label = labelBox.getValue();
        int target = targetIndex;
        super.resize(minecraft, width, height);
        amountBox.setValue(amount);
        labelBox.setValue(label);
        // super.resize runs init again, which picks a target from the block and the player list.
        // Restoring the index afterwards keeps a selection that has not been saved.
        targetIndex = target;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // The amount box's digit filter drops other characters, and the label box gets a chance at
        // the character next.
        if (amountBox.charTyped(codePoint, modifiers)) return true;
        if (labelBox.charTyped(codePoint, modifiers)) return true;
        return super.charTyped(codePoint, modifiers);
    }

    private void onSave() {
        // A second permission check, because Save can be reached even though updateEnabledState
        // last ran during init.
        if (!canEdit()) return;

        long amount = parseAmount(amountBox.getValue());
        String label = labelBox.getValue();

        // False only when nothing is selected, as with an offline stored target. The payload then
        // reports that no target was picked, alongside a zero UUID.
        boolean hasTarget = targetIndex == 0 || (targetIndex > 0 && targetIndex <= onlinePlayers.size());
        UUID targetUuid;
        if (!hasTarget) {
            targetUuid = new UUID(0, 0);
        } else if (targetIndex == 0) {
            targetUuid = PaymentButtonBlockEntity.ZERO_UUID;
        } else {
            // Player options start at index 1, so index 1 maps to the first player in the sorted
            // list.
            targetUuid = onlinePlayers.get(targetIndex - 1).getProfile().getId();
        }

        // Sends the block position together with the target flag, the target UUID, the parsed
        // amount and the raw label text.
        PacketDistributor.sendToServer(new ConfigurePaymentButtonPayload(menu.getPos(), hasTarget, targetUuid, amount, label));

        this.onClose();
    }

    /**
     * Null, blank and unparseable text all give 0, and Math.max turns any negative result into 0.
     * For example, "  250 " gives 250 and "" gives 0.
     */
    private static long parseAmount(@Nullable String text) {
        if (text == null) return 0L;
        String t = text.trim();
        if (t.isEmpty()) return 0L;
        try {
            return Math.max(0L, Long.parseLong(t));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * With no connection the list is emptied and the selection cleared. Otherwise an index below 0
     * becomes 1, or 0 when no one is online, and an index past the last option wraps back to 0.
     */
    private void refreshOnlinePlayers() {
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener conn = mc.getConnection();
        if (conn == null) {
            onlinePlayers = List.of();
            targetIndex = -1;
            return;
        }
        List<PlayerInfo> list = new ArrayList<>(conn.getOnlinePlayers());
        list.sort(Comparator.comparing(p -> p.getProfile().getName(), String.CASE_INSENSITIVE_ORDER));
        onlinePlayers = list;

        int totalOptions = 1 + onlinePlayers.size(); // server + players
        if (targetIndex < 0) {
            targetIndex = onlinePlayers.isEmpty() ? 0 : 1;
        } else if (targetIndex >= totalOptions) {
            targetIndex = 0;
        }
    }

    private void cycleTarget(int dir) {
        // The refresh runs first, so nothing stays unselected when there is a connection. For
        // example, with an offline stored target and two players online, ">" moves the index from
        // -1 to 1 and then to 2.
        refreshOnlinePlayers();
        int totalOptions = 1 + onlinePlayers.size();
        if (totalOptions <= 0) {
            targetIndex = -1;
            return;
        }
        if (targetIndex < 0) {
            targetIndex = 0;
            return;
        }
        // Java's % keeps the sign, so negative results are wrapped back. For example, with three
        // players there are 4 options, and "<" from 0 gives -1 % 4 = -1, then 3, which is the last
        // player.
        targetIndex = (targetIndex + dir) % totalOptions;
        if (targetIndex < 0) targetIndex += totalOptions;
    }

    private @NotNull Component currentSelectedTargetLabel() {
        if (targetIndex == 0) {
            return Component.translatable("word.simpleeconomy.server");
        }
        if (targetIndex > 0 && targetIndex <= onlinePlayers.size()) {
            return Component.literal(onlinePlayers.get(targetIndex - 1).getProfile().getName());
        }
        // Used when targetIndex is -1, so the label shows what the block already stores.
        return currentStoredTargetLabel();
    }

    /**
     * A linear search over the current snapshot. ZERO_UUID is checked first and maps straight to
     * the server option.
     */
    private void setTargetByUuid(@NotNull UUID uuid) {
        if (PaymentButtonBlockEntity.ZERO_UUID.equals(uuid)) {
            targetIndex = 0;
            return;
        }
        for (int i = 0; i < onlinePlayers.size(); i++) {
            if (onlinePlayers.get(i).getProfile().getId().equals(uuid)) {
                targetIndex = i + 1;
                return;
            }
        }
        // offline or unknown target: nothing selected, the stored target is shown and kept
        targetIndex = -1;
    }

    private @NotNull Component currentStoredTargetLabel() {
        PaymentButtonBlockEntity be = getPayButton();
        if (be == null || be.getTarget() == null) {
            return Component.literal("-");
        }
        if (PaymentButtonBlockEntity.ZERO_UUID.equals(be.getTarget())) {
            return Component.translatable("word.simpleeconomy.server");
        }
        String name = be.getTargetDisplayName();
        // Falls back to the UUID text when the block has no display name. The offline suffix is
        // appended as literal text and is not translated.
        if (name.isBlank()) name = be.getTarget().toString();
        boolean online = isOnline(be.getTarget());
        return online ? Component.literal(name) : Component.literal(name + " (offline)");
    }

    private boolean isOnline(@NotNull UUID uuid) {
        for (PlayerInfo p : onlinePlayers) {
            if (p.getProfile().getId().equals(uuid)) return true;
        }
        return false;
    }

    private @NotNull Component ownerLabel() {
        PaymentButtonBlockEntity be = getPayButton();
        if (be == null) return Component.literal("-");
        UUID owner = be.getOwner();
        if (owner == null) return Component.literal("-");
        // The block treats an owner equal to ZERO_UUID as the server, so it gets the translated
        // server word and not a lookup.
        if (PaymentButtonBlockEntity.ZERO_UUID.equals(owner)) {
            return Component.translatable("word.simpleeconomy.server");
        }
        // Falls back to the raw UUID when the owner is not in the player list.
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener conn = mc.getConnection();
        if (conn != null) {
            var info = conn.getPlayerInfo(owner);
            if (info != null) {
                return Component.literal(info.getProfile().getName());
            }
        }
        return Component.literal(owner.toString());
    }

    private @NotNull Component previewLine1() {
        // A null box is read as empty text, and an empty or blank label falls back to the
        // translated default line.
        String label = labelBox != null ? labelBox.getValue() : "";
        String trimmed = label == null ? "" : label.trim();
        if (trimmed.isEmpty()) {
            return Component.translatable("gui.simpleeconomy.paybutton.line1");
        }
        return Component.literal(trimmed);
    }

    private @NotNull Component previewLine2() {
        long amount = parseAmount(amountBox != null ? amountBox.getValue() : "");
        Component target;
        // Mirrors currentSelectedTargetLabel, but when nothing is selected it uses the block's own
        // display-name component and adds no offline suffix.
        if (targetIndex == 0) {
            target = Component.translatable("word.simpleeconomy.server");
        } else if (targetIndex > 0 && targetIndex <= onlinePlayers.size()) {
            target = Component.literal(onlinePlayers.get(targetIndex - 1).getProfile().getName());
        } else {
            PaymentButtonBlockEntity be = getPayButton();
            if (be != null && be.getTarget() != null) {
                target = be.getTargetDisplayNameComponent();
            } else {
                target = Component.literal("-");
            }
        }
        // The amount text goes through parseAmount, so an empty box previews as 0 formatted with
        // the currency.
        return Component.translatable("gui.simpleeconomy.paybutton.preview", MoneyFormatter.formatWithCurrencyComponent(amount), target);
    }

    private @Nullable PaymentButtonBlockEntity getPayButton() {
        return menu.getPayButton();
    }

    private boolean canEdit() {
        PaymentButtonBlockEntity be = getPayButton();
        Minecraft mc = Minecraft.getInstance();
        if (be == null || mc.player == null) return false;
        // Permission level 4 may edit any button, including server-owned ones. A button with no
        // owner can be edited by anyone, and a server-owned one only at level 4.
        if (mc.player.hasPermissions(4)) return true;
        UUID owner = be.getOwner();
        if (owner == null) return true;
        if (PaymentButtonBlockEntity.ZERO_UUID.equals(owner)) return false;
        // Otherwise only the player whose UUID matches the stored owner may edit.
        return owner.equals(mc.player.getUUID());
    }

    private void updateEnabledState() {
        boolean enabled = canEdit();
        prevTarget.active = enabled;
        nextTarget.active = enabled;
        amountBox.setEditable(enabled);
        labelBox.setEditable(enabled);
        save.active = enabled;
    }

    private @NotNull String defaultAmountText() {
        PaymentButtonBlockEntity be = getPayButton();
        if (be == null) return "";
        long amt = be.getAmount();
        // A stored amount of 0 or less leaves the box empty, and parseAmount reads an empty box
        // back as 0.
        return amt > 0 ? Long.toString(amt) : "";
    }

    private @NotNull String defaultLabelText() {
        PaymentButtonBlockEntity be = getPayButton();
        if (be == null) return "";
        String label = be.getLabel();
        // A null label becomes an empty box, and previewLine1 then shows the default line.
        return label == null ? "" : label;
    }
}
