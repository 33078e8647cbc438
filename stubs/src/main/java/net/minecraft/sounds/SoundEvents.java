// Stand-in for Minecraft's vanilla sound list (the one sound the mod plays).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    // The game holds this as a registry holder; a plain event is enough without a sound registry.
    public static final SoundEvent UI_BUTTON_CLICK = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("ui.button.click"));

    private SoundEvents() {
    }
}
