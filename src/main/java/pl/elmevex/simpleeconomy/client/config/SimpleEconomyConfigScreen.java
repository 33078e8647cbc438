/*
 * Shows a small settings hub for the mod with three stacked buttons. One opens NeoForge's
 * generated configuration screen for the mod container, one creates and opens the quests folder
 * with the platform's file opener, and one returns to the parent screen. The parent is stored so
 * closing goes back to the previous screen. The generated config screen gets this screen as its
 * own parent.
 */
package pl.elmevex.simpleeconomy.client.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.SimpleEconomy;
import pl.elmevex.simpleeconomy.quests.QuestConfigFileLoader;

public class SimpleEconomyConfigScreen extends Screen {
        private static final String KEY_TITLE = "simpleeconomy.configuration.title";
        private static final String KEY_OPEN_QUESTS_FOLDER = "gui.simpleeconomy.config.open_quests_folder";
        private static final String KEY_OPEN_CONFIG_SCREEN = "gui.simpleeconomy.config.open_config_screen";

        private final Screen parent;
        private final ModContainer container;

        public SimpleEconomyConfigScreen(@NotNull ModContainer container, @NotNull Screen parent) {
            super(Component.translatable(KEY_TITLE));
            this.parent = parent;
            this.container = container;
        }

        @Override
        protected void init() {
            int buttonW = 220;
            int buttonH = 20;
            // Centers a 220-wide column. On a 480-wide window x is (480-220)/2 = 130, and the
            // buttons sit at y, y+26 and y+52, leaving a 6-pixel gap between the 20-high buttons.
            int x = (this.width - buttonW) / 2;
            int y = this.height / 2 - 22;

            this.addRenderableWidget(Button.builder(
                    Component.translatable(KEY_OPEN_CONFIG_SCREEN),
                    b -> this.minecraft.setScreen(new ConfigurationScreen(this.container, this))
            ).bounds(x, y, buttonW, buttonH).build());

            this.addRenderableWidget(Button.builder(
                    Component.translatable(KEY_OPEN_QUESTS_FOLDER),
                    b -> openQuestsFolder()
            ).bounds(x, y + 26, buttonW, buttonH).build());

            this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                    .bounds(x, y + 52, buttonW, buttonH).build());
        }

        @Override
        public void render(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.render(g, mouseX, mouseY, partialTick);
            // The title is drawn after super.render so it appears on top of the background and
            // widgets.
            g.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFF);
        }

        @Override
        public void onClose() {
            if (this.minecraft != null) this.minecraft.setScreen(this.parent);
        }

        private void openQuestsFolder() {
            Path questsDir = QuestConfigFileLoader.questsDir();
            try {
                // Creates the folder first when it does not exist yet, so the opener always gets a
                // real directory.
                Files.createDirectories(questsDir);
                // The game's own opener works in its headless client, where AWT has no desktop.
                Util.getPlatform().openFile(questsDir.toFile());
            } catch (IOException ex) {
                SimpleEconomy.LOGGER.warn("Failed to open quest folder {}", questsDir, ex);
            } catch (Exception ex) {
                SimpleEconomy.LOGGER.warn("Unexpected error opening quest folder {}", questsDir, ex);
            }
        }
    }
