/*
 * Draws a centered quest panel from the static client-side quest data and turns left clicks on a
 * row's reroll label into a reroll request to the server. render works out the panel geometry from
 * the screen size and shows a loading or disabled message until data exists and quests are
 * enabled. Once both hold, it draws the reroll count, rarity chances, the reset countdown and as
 * many quest rows as fit. mouseClicked recomputes the same geometry and reroll rules on its own,
 * so the layout numbers in render, renderQuestRow and mouseClicked must stay in step or clicks
 * will miss the drawn label.
 */
package pl.elmevex.simpleeconomy.client.screen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.client.ClientQuestData;
import pl.elmevex.simpleeconomy.network.payload.client.QuestStatusPayload;
import pl.elmevex.simpleeconomy.network.payload.server.RerollQuestPayload;
import pl.elmevex.simpleeconomy.scoreboard.MoneyFormatter;

/**
 * Czysty, prosty ekran questów oparty wyłącznie na ClientQuestData.
 * Render: nagłówek, lista questów (nazwa, progress x/target, reward formatted).
 */
public class QuestsScreen extends Screen {
    // Centralized translation keys
    private static final String KEY_TITLE = "gui.simpleeconomy.quests.title";
    private static final String KEY_LOADING = "gui.simpleeconomy.quests.loading";
    private static final String KEY_DISABLED = "gui.simpleeconomy.quests.disabled";
    private static final String KEY_RESET_IN = "gui.simpleeconomy.quests.reset_in";
    private static final String KEY_REROLLS_LEFT = "gui.simpleeconomy.quests.rerolls_left";
    private static final String KEY_CHANCES = "gui.simpleeconomy.quests.chances";
    private static final String KEY_BUTTON_REROLL = "gui.simpleeconomy.quests.button.reroll";
    private static final String KEY_RARITY_COMMON = "gui.simpleeconomy.quests.rarity.common";
    private static final String KEY_RARITY_RARE = "gui.simpleeconomy.quests.rarity.rare";
    private static final String KEY_RARITY_EPIC = "gui.simpleeconomy.quests.rarity.epic";
    // Quest identifiers for special-case handling
    private static final String TIME_QUEST_ID = "play_time";

    /**
     * The translated title set here is the one render draws in the panel's top-left corner.
     */
    public QuestsScreen() { super(Component.translatable(KEY_TITLE)); }

    @Override
    public void render(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // The panel is capped at 320x220 and keeps at least a 20px margin on each side; for a
        // 300px-wide screen panelW is 260 and x0 is 20.
        int panelW = Math.min(320, width - 40);
        int panelH = Math.min(220, height - 40);
        int x0 = (width - panelW) / 2;
        int y0 = (height - panelH) / 2;
        g.fill(x0, y0, x0 + panelW, y0 + panelH, 0xCC101010);
        g.drawString(font, title, x0 + 10, y0 + 10, 0xFFFFFF);

        // The header lines need both data and enabled quests, and the early returns below draw
        // their messages at the same y0 + 28 spot, so the two never overlap.
        if (ClientQuestData.hasData() && ClientQuestData.isQuestsEnabled()) {
            // Rerolls left
            Component rerolls = Component.translatable(KEY_REROLLS_LEFT, ClientQuestData.getRerollsLeft());
            g.drawString(font, rerolls, x0 + 10, y0 + 28, 0xB0B0B0);
            // Chances line under rerolls (rounded percents, epic takes the remainder up to 100)
            int[] perc = normalizedPercents(ClientQuestData.getWeightCommon(), ClientQuestData.getWeightRare(), ClientQuestData.getWeightEpic());
            Component chances = Component.translatable(KEY_CHANCES,
                perc[0], perc[1], perc[2]);
            g.drawString(font, chances, x0 + 10, y0 + 40, 0x909090);
        }

        if (!ClientQuestData.hasData()) {
            g.drawString(font, Component.translatable(KEY_LOADING), x0 + 10, y0 + 28, 0xCCCCCC);
            return;
        }
        if (!ClientQuestData.isQuestsEnabled()) {
            g.drawString(font, Component.translatable(KEY_DISABLED), x0 + 10, y0 + 28, 0xFF7777);
            return;
        }

        List<QuestStatusPayload.Entry> quests = ClientQuestData.getQuests();
        // The countdown is right-aligned on the title row, opposite the title.
        renderResetInfo(g, x0, y0, panelW);

        int listX = x0 + 10;
        int listY = y0 + 58;
        int rowH = 24;
        // With the full 220px panel this gives (220 - 60) / 24 = 6 rows, and quests past that are
        // neither drawn nor clickable.
        int maxRows = (panelH - 60) / rowH;
        for (int i = 0; i < Math.min(maxRows, quests.size()); i++) {
            renderQuestRow(g, listX, listY + i * rowH, panelW - 20, quests.get(i), mouseX, mouseY);
        }
    }

    private void renderResetInfo(@NotNull GuiGraphics g, int x0, int y0, int panelW) {
        long resetEpochMs = ClientQuestData.getResetEpochMs();
        long resetEveryMs = ClientQuestData.getResetEveryMs();
        // A non-positive period or epoch means no countdown is drawn at all.
        if (resetEveryMs <= 0 || resetEpochMs <= 0) return;
        long now = System.currentTimeMillis();
        // The next reset is one period after the stored epoch; once that moment passes, remaining
        // clamps to 0 and 0:00 is shown until the stored epoch changes.
        long next = resetEpochMs + resetEveryMs;
        long remainingMs = Math.max(0, next - now);
        String timeText = formatRemainingTime(remainingMs);
        Component info = Component.translatable(KEY_RESET_IN, timeText);
        int w = font.width(info);
        g.drawString(font, info, x0 + panelW - 10 - w, y0 + 10, 0xB0B0B0);
    }

    @NotNull
    private static String formatRemainingTime(long remainingMs) {
        // Sub-second remainders are dropped, so 90061000 ms gives 90061 s and prints "1d
        // 01:01:01", while 59000 ms prints "0:59".
        long totalSeconds = Math.max(0L, remainingMs) / 1000L;
        long days = totalSeconds / 86400;
        long hours = (totalSeconds % 86400) / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (days > 0) {
            return String.format("%dd %02d:%02d:%02d", days, hours, minutes, seconds);
        }
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * Negative weights count as zero, and a zero sum is shown as 1/1/1, the weights the server
     * then draws with. Common and rare are rounded on their own and epic takes what is left, so
     * 1/1/1 gives 33/33/34.
     */
    private static int[] normalizedPercents(int wCommon, int wRare, int wEpic) {
        int c = Math.max(0, wCommon);
        int r = Math.max(0, wRare);
        int e = Math.max(0, wEpic);
        int sum = c + r + e;
        if (sum <= 0) return normalizedPercents(1, 1, 1);
        int pc = (int)Math.round(c * 100.0 / sum);
        int pr = (int)Math.round(r * 100.0 / sum);
        // Rounding common and rare separately can overshoot, so c=99, r=101, e=0 gives 50 and 51,
        // and the clamp turns the resulting -1 into 0.
        int pe = 100 - pc - pr; if (pe < 0) pe = 0;
        return new int[]{pc, pr, pe};
    }

    private void renderQuestRow(@NotNull GuiGraphics g, int x, int y, int w, @NotNull QuestStatusPayload.Entry e, int mouseX, int mouseY) {
        int rowH = 24;
        // Any rarity id other than rare or epic gets the common gray frame, and completed quests
        // switch to green on the next line.
        int frame = switch (e.rarityId()) { case "rare" -> 0xFF2A5ED6; case "epic" -> 0xFF8A2BE2; default -> 0xFF555555; };
        if (e.completed()) frame = 0xFF2E8B57;
        // The outer fill paints the frame colour and the inner fill, inset by one pixel, covers it
        // with the dark background, leaving a 1px border.
        g.fill(x - 2, y - 2, x + w + 2, y + rowH - 2, frame);
        g.fill(x - 1, y - 1, x + w + 1, y + rowH - 3, 0xAA101010);
        // The quest name comes from a translation key built from the quest id, so each id needs a
        // matching language entry.
        Component name = Component.translatable("quest.simpleeconomy." + e.questId());
        int barW = Math.min(140, w - 10);
        int barX = x;
        int barY = y + 12;
        int barH = 8;
        // The target is forced to at least 1 to avoid division by zero, and the ratio is capped at
        // 1, so progress 15 of target 10 fills the bar fully while the text still reads 15/10.
        int target = Math.max(1, e.target());
        int progress = Math.max(0, e.progress());
        float ratio = Math.min(1f, (float) progress / target);
        int bg = 0xFF2A2A2A;
        int fg = e.completed() ? 0xFF55FF55 : 0xFF4AA3FF;
        // Rarity badge
        Component rarityLabel = switch (e.rarityId()) {
            case "rare" -> Component.translatable(KEY_RARITY_RARE);
            case "epic" -> Component.translatable(KEY_RARITY_EPIC);
            default -> Component.translatable(KEY_RARITY_COMMON);
        };
        String prefix = switch (e.rarityId()) { case "rare" -> "[R]"; case "epic" -> "[E]"; default -> "[C]"; };
        int prefixColor = switch (e.rarityId()) { case "rare" -> 0xFF79AFFF; case "epic" -> 0xFFD18BFF; default -> 0xFFB0B0B0; };
        // Completion overrides the rarity prefix and colour with a green check mark.
        if (e.completed()) { prefix = "[✓]"; prefixColor = 0xFF55FF55; }
        g.drawString(font, Component.literal(prefix), x, y, prefixColor);
        int nameX = x + font.width(prefix) + 4;
        g.drawString(font, name, nameX, y, 0xFFFFFF);
        g.fill(barX, barY, barX + barW, barY + barH, bg);
        g.fill(barX, barY, barX + (int)(barW * ratio), barY + barH, fg);
        String progressText = progress + "/" + target;
        g.drawString(font, Component.literal(progressText), barX + barW + 6, y + 10, 0xB0B0B0);
        Component reward = MoneyFormatter.formatWithCurrencyComponent(e.reward());
        // These are the same conditions mouseClicked applies, so a label drawn green is exactly
        // one that responds to clicks.
        boolean canReroll = ClientQuestData.getRerollsLeft() > 0 && !e.completed() && !TIME_QUEST_ID.equals(e.questId());
        Component rerollLabel = Component.translatable(KEY_BUTTON_REROLL);
        int rerollW = font.width(rerollLabel);
        // The reroll label is right-aligned to the row width and the reward is placed 8px to its
        // left, so a long reward text grows leftward toward the progress text.
        int rerollX = x + w - rerollW;
        int rewardX = rerollX - 8 - font.width(reward);
        g.drawString(font, reward, rewardX, y + 10, 0xFFD080);
        int rerollColor = canReroll ? 0x55FF55 : 0x777777; // green if enabled, gray if disabled
        g.drawString(font, rerollLabel, rerollX, y + 10, rerollColor);
        // Hover halo when mouse is over the reroll button area (only if enabled)
        if (canReroll) {
            // The hover box reaches 2px past each side of the label and spans y + 8 to y + 18,
            // matching the hit box checked in mouseClicked.
            if (mouseX >= rerollX - 2 && mouseX <= rerollX + rerollW + 2 && mouseY >= y + 8 && mouseY <= y + 18) {
                g.fill(rerollX - 2, y + 8, rerollX + rerollW + 2, y + 18, 0x2022FF22);
                // The label is drawn again in white on top of the translucent highlight so it
                // stays readable.
                g.drawString(font, rerollLabel, rerollX, y + 10, 0xFFFFFF);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks are handled here, and only once data exists and quests are enabled;
        // everything else goes to the default screen handling.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);
        if (!ClientQuestData.hasData()) return super.mouseClicked(mouseX, mouseY, button);
        if (!ClientQuestData.isQuestsEnabled()) return super.mouseClicked(mouseX, mouseY, button);
        int panelW = Math.min(320, width - 40);
        int panelH = Math.min(220, height - 40);
        int x0 = (width - panelW) / 2;
        int y0 = (height - panelH) / 2;
        int listX = x0 + 10;
        int listY = y0 + 58;
        int rowH = 24;
        int maxRows = (panelH - 60) / rowH;
        List<QuestStatusPayload.Entry> quests = ClientQuestData.getQuests();
        int rows = Math.min(maxRows, quests.size());
        // With no visible rows nothing can be a reroll target, so the click falls through.
        if (rows <= 0) return super.mouseClicked(mouseX, mouseY, button);
        for (int i = 0; i < rows; i++) {
            int rowTop = listY + i * rowH;
            int rowW = panelW - 20;
            QuestStatusPayload.Entry e = quests.get(i);
            // Do not allow rerolling time-based quest
            if (TIME_QUEST_ID.equals(e.questId())) continue;
            boolean canReroll = ClientQuestData.getRerollsLeft() > 0 && !e.completed();
            if (!canReroll) continue;
            // reroll label area
            Component rerollLabel = Component.translatable(KEY_BUTTON_REROLL);
            int rerollW = font.width(rerollLabel);
            int rerollX = listX + rowW - rerollW;
            // The first eligible row whose label box contains the click wins, and returning true
            // consumes the click.
            if (mouseX >= rerollX - 2 && mouseX <= rerollX + rerollW + 2 && mouseY >= rowTop + 8 && mouseY <= rowTop + 18) {
                // play click sound
                Minecraft mc = Minecraft.getInstance();
                mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                // send reroll request
                PacketDistributor.sendToServer(new RerollQuestPayload(e.questId()));
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Returning false keeps the game running while the quest screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
