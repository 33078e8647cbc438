// Stand-in for Minecraft's screen: keeps its widgets, routes clicks, keys and typed text to them, and renders them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class Screen implements Renderable {
    private static final ResourceLocation INWORLD_MENU_BACKGROUND = ResourceLocation.withDefaultNamespace("textures/gui/inworld_menu_background.png");

    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private @Nullable GuiEventListener focused;
    protected @Nullable Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called by Minecraft.setScreen; each call builds the widgets afresh for the size. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        renderables.clear();
        setFocused(null);
        init();
    }

    protected void init() {
    }

    /** Called when the window changes size: the widgets are built afresh, as at the start. */
    public void resize(Minecraft minecraft, int width, int height) {
        init(minecraft, width, height);
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    public Component getTitle() {
        return title;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : renderables) {
            renderable.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /** The in-world menu backdrop (the game blurs the world behind it first). */
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.blit(INWORLD_MENU_BACKGROUND, 0, 0, 0f, 0f, width, height, 32, 32);
    }

    /** The darkening over the world that container screens use instead of the blur. */
    public void renderTransparentBackground(GuiGraphics guiGraphics) {
        guiGraphics.fill(0, 0, width, height, 0xC0101010);
    }

    /** The first widget that takes the click gets the focus. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == InputConstants.KEY_ESCAPE) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char codePoint, int modifiers) {
        return focused != null && focused.charTyped(codePoint, modifiers);
    }

    public void setFocused(@Nullable GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }

    /** Once per client tick while open. */
    public void tick() {
    }

    /** When the screen is replaced or closed. */
    public void removed() {
    }

    public void onClose() {
        if (minecraft != null) minecraft.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    // There is no window: the keys come from what the host holds down.
    public static boolean hasControlDown() {
        return InputConstants.isKeyDown(0L, InputConstants.KEY_LCONTROL) || InputConstants.isKeyDown(0L, InputConstants.KEY_RCONTROL);
    }

    public static boolean hasShiftDown() {
        return InputConstants.isKeyDown(0L, InputConstants.KEY_LSHIFT) || InputConstants.isKeyDown(0L, InputConstants.KEY_RSHIFT);
    }

    /** The item's name only; the game adds lore, enchantments and the like. */
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack item) {
        return List.of(item.getHoverName());
    }
}
