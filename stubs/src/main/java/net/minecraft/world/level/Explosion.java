// Stand-in for Minecraft's explosion: the blocks within its radius.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Vec3 center, float radius) {
        // Picks all non-air blocks in the sphere, ignoring blast resistance, unlike the game's
        // rays.
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.containing(center.x, center.y, center.z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = c.offset(dx, dy, dz);
                    if (p.getCenter().distanceToSqr(center.x, center.y, center.z) <= radius * radius && !level.getBlockState(p).isAir()) toBlow.add(p);
                }
            }
        }
    }

    public List<BlockPos> getToBlow() {
        return toBlow;
    }
}
