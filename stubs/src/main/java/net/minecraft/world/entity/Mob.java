// Stand-in for Minecraft's mob; its name is its type id.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public Component getName() {
        return Component.literal(String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(getType())));
    }
}
