// Stand-in for Minecraft's entity: position, rotation, level and identity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.ScoreHolder;

import org.jetbrains.annotations.Nullable;

public abstract class Entity implements ScoreHolder {
    private final EntityType<?> type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Unlike Minecraft, which uses the custom name or the type's translated name, this gives the
     * type's toString.
     */
    public Component getName() {
        return Component.literal(type.toString());
    }

    public Component getDisplayName() {
        return getName();
    }

    @Override
    public String getScoreboardName() {
        return uuid.toString();
    }

    public @Nullable MinecraftServer getServer() {
        return level.getServer();
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /**
     * Fixed at a standing player's height for every entity here, unlike Minecraft, where it
     * depends on type and pose.
     */
    public float getEyeHeight() {
        return 1.62f;
    }

    public Vec3 getEyePosition(float partialTick) {
        return position.add(0, getEyeHeight(), 0);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Turns the entity so its eyes look at the target point. */
    public void lookAt(Vec3 target) {
        Vec3 d = target.subtract(getEyePosition(1f));
        double horizontal = Math.sqrt(d.x * d.x + d.z * d.z);
        xRot = (float) Math.toDegrees(-Math.atan2(d.y, horizontal));
        yRot = (float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90f;
    }

    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Only sets the removed flag here; in Minecraft, discarding also takes the entity out of its
     * level.
     */
    public void discard() {
        removed = true;
    }

    public boolean isSpectator() {
        return false;
    }
}
