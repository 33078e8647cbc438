// Stand-in for Minecraft's client-side player base.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * It takes any Level, whereas the game requires a ClientLevel.
 */
public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }
}
