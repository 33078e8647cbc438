// Stand-in for Minecraft's sound manager: nothing is heard, the played sounds are recorded for the host.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<String> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound.getLocation().toString());
    }

    /** Host hook: the ids of the sounds played so far, oldest first. */
    public List<String> played() {
        return Collections.unmodifiableList(played);
    }
}
