/*
 * Runs a player shop block: 27 storage slots hold stock, and 6 offer slots each hold a template
 * stack with a price in the parallel prices array. createMenu asks getMenuModeFor which menu mode
 * to open, and the menu edits offers and prices through getOffers and changePrice. tryBuy moves
 * money through the IEconomyHook from SimpleEconomyAPI and credits the owner through
 * EconomySavedData. An owner equal to ZERO_UUID sells without using stock. dropAsItemWithContents
 * packs the whole saved state into a dropped block item and then empties both handlers.
 */
package pl.elmevex.simpleeconomy.block.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.elmevex.simpleeconomy.api.IEconomyHook;
import pl.elmevex.simpleeconomy.api.SimpleEconomyAPI;
import pl.elmevex.simpleeconomy.economy.EconomySavedData;
import pl.elmevex.simpleeconomy.menu.MarketMenu;
import pl.elmevex.simpleeconomy.network.EconomySync;
import pl.elmevex.simpleeconomy.registry.ModBlockEntities;
import pl.elmevex.simpleeconomy.registry.ModBlocks;
import pl.elmevex.simpleeconomy.scoreboard.EconomyScoreboard;

public class MarketBlockEntity extends BlockEntity implements MenuProvider {

    // Owner id marking a shop run by the server
    public static final UUID ZERO_UUID = new UUID(0L, 0L);

    private @Nullable UUID owner;
    /**
     * Set by the first dropAsItemWithContents call so later calls do nothing; it is not saved, so
     * it only lasts while this instance is loaded.
     */
    private boolean droppedContents;

    public static final int STORAGE_SIZE = 27;
    public static final int OFFER_SIZE = 6;

    /**
     * Index i is the price of offer slot i; 0 means not for sale, because tryBuy returns early
     * when the price is not positive.
     */
    private final int[] prices = new int[OFFER_SIZE];

    /**
     * Both handlers call setChanged on every slot change so the chunk is saved with the new
     * contents.
     */
    private final ItemStackHandler storage = new ItemStackHandler(STORAGE_SIZE) {
        @Override protected void onContentsChanged(int slot) { setChanged(); }
    };

    private final ItemStackHandler offers = new ItemStackHandler(OFFER_SIZE) {
        @Override protected void onContentsChanged(int slot) { setChanged(); }
    };

    public MarketBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MARKET.get(), pos, state);
    }

    @Override
    public @NotNull Component getDisplayName() {
        return Component.translatable("block.simpleeconomy.market");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, @NotNull Inventory inv, @NotNull Player player) {
        int mode = getMenuModeFor(player);
        return new MarketMenu(id, inv, this, mode);
    }

    // OWNER mode is for the owner (or an op sneaking at a server shop), CLIENT for customers
    public int getMenuModeFor(@NotNull Player player) {
        // A market with no owner only ever opens for customers, including for operators.
        if (owner == null) return MarketMenu.CLIENT;

        if (owner.equals(ZERO_UUID)) {
            // On a server shop an operator must also sneak to edit it, so the same operator can
            // still buy normally.
            return player.hasPermissions(4) && player.isShiftKeyDown()
                    ? MarketMenu.OWNER
                    : MarketMenu.CLIENT;
        }

        return owner.equals(player.getUUID()) ? MarketMenu.OWNER : MarketMenu.CLIENT;
    }

    public boolean isValid(@NotNull Player player) {
        // 64 is a squared distance, so the player must be within 8 blocks of the block centre; for
        // example, standing 6 blocks away on x and 6 on z gives 72, which closes the menu.
        return !this.isRemoved()
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64;
    }

    public void setOwner(ServerPlayer owner) { this.owner = owner.getUUID(); setChanged(); }

    public void setOwnerUuid(@NotNull UUID uuid) { this.owner = uuid; setChanged(); }

    public void setOwnerPower(UUID uuid) { this.owner = uuid; setChanged(); }

    public UUID getOwner() { return owner; }

    public boolean isOwner(Player player) {
        if (owner == null) return false;
        // Unlike getMenuModeFor, this accepts any level 4 operator on a server shop without
        // sneaking.
        if (owner.equals(ZERO_UUID)) return player.hasPermissions(4);
        return owner.equals(player.getUUID());
    }

    public void dropAsItemWithContents(@NotNull Level level, @NotNull BlockPos pos) {
        // The client returns early, since only the server can spawn the dropped item.
        if (level.isClientSide) return;
        if (droppedContents) return;

        droppedContents = true;

        ItemStack stack = new ItemStack(ModBlocks.MARKET.get());
        // The snapshot must be taken before clearAllItems; clearing first would put an empty
        // market into the dropped item.
        CompoundTag beTag = this.saveWithoutMetadata(level.registryAccess());
        BlockItem.setBlockEntityData(stack, ModBlockEntities.MARKET.get(), beTag);
        Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);

        clearAllItems();
        setChanged();
    }

    private void clearAllItems() {
        for (int i = 0; i < storage.getSlots(); i++) {
            if (!storage.getStackInSlot(i).isEmpty()) storage.setStackInSlot(i, ItemStack.EMPTY);
        }
        for (int i = 0; i < offers.getSlots(); i++) {
            if (!offers.getStackInSlot(i).isEmpty()) offers.setStackInSlot(i, ItemStack.EMPTY);
        }
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        if (owner != null) tag.putUUID("Owner", owner);
        tag.put("Storage", storage.serializeNBT(provider));
        tag.put("Offers", offers.serializeNBT(provider));
        tag.putIntArray("Prices", prices);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        if (tag.hasUUID("Owner")) owner = tag.getUUID("Owner");
        if (tag.contains("Storage")) storage.deserializeNBT(provider, tag.getCompound("Storage"));
        if (tag.contains("Offers")) offers.deserializeNBT(provider, tag.getCompound("Offers"));
        if (tag.contains("Prices")) {
            int[] arr = tag.getIntArray("Prices");
            // A shorter stored array only overwrites the first offers; for example, 4 stored
            // prices fill offers 0 to 3 and leave 4 and 5 unchanged.
            System.arraycopy(arr, 0, prices, 0, Math.min(arr.length, prices.length));
        }
    }

    public ItemStackHandler getStorage() { return storage; }

    public ItemStackHandler getOffers() { return offers; }

    public int getPrice(int offer) {
        if (offer < 0 || offer >= OFFER_SIZE) return 0;
        return prices[offer];
    }

    public void changePrice(int offer, int delta) {
        if (offer < 0 || offer >= OFFER_SIZE) return;
        // Clamped to 0..32767, what a menu data slot carries as a short, so price 5 with
        // delta -10 becomes 0.
        prices[offer] = Math.max(0, Math.min(Short.MAX_VALUE, prices[offer] + delta));
        setChanged();
    }

    public void tryBuy(@NotNull Player player, int offerID) {
        if (level == null || level.isClientSide) return;
        if (!(player instanceof ServerPlayer buyer)) return;

        if (offerID < 0 || offerID >= OFFER_SIZE) return;

        UUID ownerUuid = this.owner;
        // A null owner is neither case, so the sale still needs stock but the price is credited to
        // nobody.
        boolean isServerShop = ownerUuid != null && ownerUuid.equals(ZERO_UUID);
        boolean hasOwner = ownerUuid != null && !ownerUuid.equals(ZERO_UUID);

        IEconomyHook eco = SimpleEconomyAPI.ECONOMY;
        if (eco == null) return;

        ItemStack offerTemplate = offers.getStackInSlot(offerID);
        if (offerTemplate.isEmpty()) return;

        long price = prices[offerID];

        if (price <= 0) return;

        // Checks funds before touching stock so a poor buyer changes nothing.
        if (!eco.has(buyer, price)) return;

        final int needed = offerTemplate.getCount();
        if (needed <= 0) return;

        if (!isServerShop) {
            // Stock is checked before the withdraw, so a failed check costs the buyer nothing.
            if (!hasInStorage(offerTemplate, needed)) return;
        }

        if (!eco.withdraw(buyer, price)) return;

        if (!isServerShop) {
            // If removal comes up short after the money is taken, the price is deposited back.
            if (!removeFromStorage(offerTemplate, needed)) {
                eco.deposit(buyer, price);
                return;
            }
        }

        EconomySavedData data = EconomySavedData.get(buyer.serverLevel());

        if (hasOwner) {
            // The owner is credited straight in EconomySavedData, so this also works while the
            // owner is offline; the client sync and scoreboard update only happen when the owner
            // is online.
            data.addBalance(ownerUuid, price);
            ServerPlayer ownerPlayer = buyer.server.getPlayerList().getPlayer(ownerUuid);
            if (ownerPlayer != null) {
                EconomySync.sync(ownerPlayer, data.getBalance(ownerUuid));

                EconomyScoreboard.update(buyer.server, ownerPlayer, data.getBalance(ownerUuid));
            }
        }

        // The buyer gets a copy, so the offer template stays in its slot for the next sale.
        ItemStack sold = offerTemplate.copy();
        giveToPlayer(buyer, sold);

        setChanged();
    }

    private boolean hasInStorage(ItemStack template, int count) {
        int found = 0;
        for (int i = 0; i < storage.getSlots(); i++) {
            ItemStack s = storage.getStackInSlot(i);
            // Counts add up across slots; for example, a template of 16 with matching stacks of 10
            // and 8 returns true at the second slot.
            if (ItemStack.isSameItemSameComponents(s, template)) {
                found += s.getCount();
                if (found >= count) return true;
            }
        }
        return false;
    }

    private boolean removeFromStorage(ItemStack template, int count) {
        int remaining = count;
        for (int i = 0; i < storage.getSlots(); i++) {
            ItemStack s = storage.getStackInSlot(i);
            if (ItemStack.isSameItemSameComponents(s, template)) {
                int toExtract = Math.min(remaining, s.getCount());
                if (toExtract <= 0) continue;
                // Uses the count actually extracted rather than the one requested when reducing
                // remaining.
                int extracted = storage.extractItem(i, toExtract, false).getCount();
                remaining -= extracted;
                if (remaining <= 0) return true;
            }
        }
        return false;
    }

    private void giveToPlayer(@NotNull Player player, ItemStack stack) {
        // When the items do not all fit, the stack is dropped at the player instead.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
