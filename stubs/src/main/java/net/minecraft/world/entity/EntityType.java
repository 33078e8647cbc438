// Stand-in for Minecraft's entity type: hostile types spawn monsters, the rest plain mobs.
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final boolean hostile;

    public EntityType(boolean hostile) {
        this.hostile = hostile;
    }

    public Mob create(Level level) {
        return hostile ? new Monster(this, level) : new Mob(this, level);
    }
}
