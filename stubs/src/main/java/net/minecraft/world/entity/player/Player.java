// Stand-in for Minecraft's player: profile, inventory, game mode and open menu.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private Inventory inventory = new Inventory(this);
    public @Nullable AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.withDefaultNamespace("player")), level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.getName();
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Lets the client's player share the server player's inventory. */
    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public abstract boolean isCreative();

    public abstract boolean hasPermissions(int level);

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public void sendSystemMessage(Component message) {
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    public @Nullable ItemEntity drop(ItemStack stack, boolean includeThrower) {
        if (stack.isEmpty()) return null;
        // Unlike Minecraft, the dropped item gets no pickup delay or throw motion.
        ItemEntity entity = new ItemEntity(level(), getX(), getEyePosition(1f).y - 0.3, getZ(), stack.copy());
        stack.setCount(0);
        level().addFreshEntity(entity);
        return entity;
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        // Left null here; in Minecraft the player falls back to its inventory menu.
        containerMenu = null;
    }
}
