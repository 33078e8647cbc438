/*
 * Block entity behind the sell chest. It owns a fixed-size item handler that marks the entity
 * dirty on each change and is saved and loaded under one NBT key. It builds the sell chest menu
 * and counts non-spectator viewers through startOpen and stopOpen so the renderer can raise the
 * lid. sellAll asks SellPriceManager what each slot sells for, takes out only those items and pays
 * the sum through the economy hook as a single deposit.
 */
package pl.elmevex.simpleeconomy.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.elmevex.simpleeconomy.api.IEconomyHook;
import pl.elmevex.simpleeconomy.api.SimpleEconomyAPI;
import pl.elmevex.simpleeconomy.menu.SellChestMenu;
import pl.elmevex.simpleeconomy.registry.ModBlockEntities;
import pl.elmevex.simpleeconomy.scoreboard.MoneyFormatter;
import pl.elmevex.simpleeconomy.sell.SellPriceManager;

public class SellChestBlockEntity extends BlockEntity implements MenuProvider {
    private static final String KEY_SOLD = "message.simpleeconomy.sellchest.sold";
    private static final String KEY_NOTHING = "message.simpleeconomy.sellchest.nothing";
    private static final String TAG_STORAGE = "Storage";

    /**
     * Sized by the menu's STORAGE_SIZE so the menu's slot indexes line up with the handler's.
     */
    private final ItemStackHandler storage = new ItemStackHandler(SellChestMenu.STORAGE_SIZE) {
        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block entity changed so the edited storage is saved with the chunk.
            setChanged();
        }
    };

    /**
     * Players with the menu open; the renderer opens the lid while it is above zero.
     */
    private int openCount;

    public SellChestBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SELL_CHEST.get(), pos, state);
    }

    @Override
    public @NotNull Component getDisplayName() {
        return Component.translatable("block.simpleeconomy.sell_chest");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, @NotNull Inventory inv, @NotNull Player player) {
        return new SellChestMenu(id, inv, this);
    }

    public @NotNull ItemStackHandler getStorage() {
        return storage;
    }

    public int getOpenCount() {
        return openCount;
    }

    /**
     * Spectators neither raise nor lower the count, so watching cannot open the lid.
     */
    public void startOpen(@NotNull Player player) {
        if (!player.isSpectator()) {
            openCount++;
        }
    }

    public void stopOpen(@NotNull Player player) {
        if (!player.isSpectator()) {
            // Clamped at zero, so a stopOpen with no matching startOpen leaves the count at 0
            // rather than negative.
            openCount = Math.max(0, openCount - 1);
        }
    }

    public boolean isValid(@NotNull Player player) {
        // The limit of 64 is a squared distance, so the player must be within 8 blocks of the
        // block's centre; at 8.5 blocks, 72.25 > 64 fails.
        return !isRemoved()
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64;
    }

    /**
     * Sells what each slot's price rule takes (bundles and units) and leaves the rest, including
     * items without a price. The whole total is paid in one deposit.
     */
    public void sellAll(@NotNull ServerPlayer player) {
        IEconomyHook eco = SimpleEconomyAPI.ECONOMY;
        // Without an economy hook nothing is taken and no message is sent.
        if (eco == null) {
            return;
        }
        long total = 0L;
        for (int i = 0; i < storage.getSlots(); i++) {
            ItemStack stack = storage.getStackInSlot(i);
            SellPriceManager.SellResult result = SellPriceManager.getSellResult(stack);
            // A slot that sells nothing, including one with no price rule, is left as it is.
            if (result.consumedCount() <= 0) {
                continue;
            }
            // Only the consumed count leaves the slot; if a rule takes 64 of 70 items, 6 stay in
            // the chest.
            storage.extractItem(i, result.consumedCount(), false);
            total += result.totalPrice();
        }
        // With no money earned, the player gets an action-bar notice and no deposit is made.
        if (total <= 0L) {
            player.displayClientMessage(Component.translatable(KEY_NOTHING), true);
            return;
        }
        // One deposit after the loop, so the player gets one payment and one chat message for the
        // whole chest.
        eco.deposit(player, total);
        player.sendSystemMessage(Component.translatable(KEY_SOLD, MoneyFormatter.formatWithCurrencyComponent(total)));
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.put(TAG_STORAGE, storage.serializeNBT(provider));
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        // A tag without the storage key leaves the handler as built, so older or empty saves still
        // load.
        if (tag.contains(TAG_STORAGE)) {
            storage.deserializeNBT(provider, tag.getCompound(TAG_STORAGE));
        }
    }
}
