/*
 * Menu over a sell chest's 27-slot item storage, shown above the player's 27 main-inventory slots
 * and 9 hotbar slots, where button id 0 sells the storage contents on the server. The public
 * constructor binds to a live block entity and calls startOpen, which removed balances with
 * stopOpen. fromNetwork reads a block position and, when no sell chest is there, builds a menu
 * with no chest and an empty handler; such a menu is never valid and ignores button clicks.
 * Storage slots take menu indices 0 to 26 and player slots 27 to 62, and quickMoveStack relies on
 * that order.
 */
package pl.elmevex.simpleeconomy.menu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.elmevex.simpleeconomy.block.entity.SellChestBlockEntity;
import pl.elmevex.simpleeconomy.registry.ModMenus;

/**
 * Menu for the Sell Chest block entity.
 *
 * <ul>
 *   <li><b>Material slots</b> (27): backed by the IItemHandler exposed via
 *       {@link SellChestBlockEntity#getStorage()}. Items inserted here are sold
 *       when the player presses the "Sell" button above the slots.</li>
 * </ul>
 *
 * The "Sell" button is encoded as a {@code clickMenuButton} call with id {@code 0}.
 */
public class SellChestMenu extends AbstractContainerMenu {
	/**
	 * Storage slots take menu indices 0 to STORAGE_SIZE-1, so quickMoveStack uses this value to
	 * tell storage from player slots.
	 */
	public static final int STORAGE_SIZE = 27;

	private final BlockPos pos;
	/**
	 * Null only in the fallback menu that fromNetwork builds when no sell chest is found at pos.
	 */
	@Nullable
	private final SellChestBlockEntity chest;
	private final IItemHandler storage;

	public SellChestMenu(int id, @NotNull Inventory inv, @NotNull SellChestBlockEntity chest) {
		super(ModMenus.SELL_CHEST.get(), id);
		this.pos = chest.getBlockPos();
		this.chest = chest;
		this.storage = chest.getStorage();
		// Balanced by stopOpen in removed; the private constructor never calls it.
		chest.startOpen(inv.player);

		addStorageSlots();
		addPlayerInventory(inv);
	}

	/**
	 * Builds a menu without opening any chest; fromNetwork uses it with a null chest and a fresh
	 * empty handler.
	 */
	private SellChestMenu(int id, @NotNull Inventory inv, @NotNull BlockPos pos, @Nullable SellChestBlockEntity chest, @NotNull IItemHandler storage) {
		super(ModMenus.SELL_CHEST.get(), id);
		this.pos = pos;
		this.chest = chest;
		this.storage = storage;

		addStorageSlots();
		addPlayerInventory(inv);
	}

	public static SellChestMenu fromNetwork(int id, @NotNull Inventory inv, @NotNull FriendlyByteBuf buf) {
		BlockPos pos = buf.readBlockPos();

		var level = inv.player.level();
		// When a sell chest is present, the public constructor is used so the storage is live and
		// startOpen runs.
		if (level.getBlockEntity(pos) instanceof SellChestBlockEntity be) {
			return new SellChestMenu(id, inv, be);
		}

		// Client fallback - empty storage (do not crash the menu system).
		return new SellChestMenu(id, inv, pos, null, new ItemStackHandler(STORAGE_SIZE));
	}

	@NotNull
	public BlockPos getPos() {
		return pos;
	}

	@Nullable
	public SellChestBlockEntity getChest() {
		return chest;
	}

	@Override
	public boolean stillValid(@NotNull Player player) {
		// The fallback menu with no chest always reports itself invalid.
		return chest != null && chest.isValid(player);
	}

	@Override
	public boolean clickMenuButton(@NotNull Player player, int id) {
		if (chest == null) {
			return false;
		}

		// Only id 0 sells, and only on the server side; on the client the player is not a
		// ServerPlayer, so false is returned.
		if (id == 0 && player instanceof ServerPlayer sp) {
			chest.sellAll(sp);
			return true;
		}

		return false;
	}

	@Override
	public void removed(@NotNull Player player) {
		super.removed(player);
		if (chest == null) {
			return;
		}

		chest.stopOpen(player);
	}

	private void addStorageSlots() {
		int startX = 8;
		int startY = 18;

		int idx = 0;
		// Three rows of nine at an 18-pixel pitch from (8, 18); for example, handler index 10 is
		// row 1, column 1, at (26, 36).
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				addSlot(new SlotItemHandler(storage, idx++, startX + col * 18, startY + row * 18));
			}
		}
	}

	private void addPlayerInventory(@NotNull Inventory inv) {
		int startX = 8;
		int startY = 84;

		// Main inventory
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				// Inventory indices 9 to 35 form the main inventory; for example, row 2, column 4
				// maps to 4 + 18 + 9 = 31.
				addSlot(new Slot(inv, col + row * 9 + 9, startX + col * 18, startY + row * 18));
			}
		}

		// Hotbar
		int hotbarY = startY + 58;
		for (int col = 0; col < 9; col++) {
			// The hotbar uses inventory indices 0 to 8, drawn at y = 84 + 58 = 142.
			addSlot(new Slot(inv, col, startX + col * 18, hotbarY));
		}
	}

	@Override
	public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
		if (index < 0 || index >= this.slots.size()) {
			return ItemStack.EMPTY;
		}

		Slot slot = this.slots.get(index);
		if (!slot.hasItem()) {
			return ItemStack.EMPTY;
		}

		ItemStack stack = slot.getItem();
		ItemStack copy = stack.copy();

		// moveItemStackTo shrinks stack in place; when it returns false nothing moved, so EMPTY is
		// returned.
		if (index < STORAGE_SIZE) {
			// Shift-clicking items OUT of the storage into the player inventory (so anything can be pulled back out).
			if (!this.moveItemStackTo(stack, STORAGE_SIZE, this.slots.size(), true)) {
				return ItemStack.EMPTY;
			}
		}
		else {
			// Moving anything INTO storage is allowed.
			if (!this.moveItemStackTo(stack, 0, STORAGE_SIZE, false)) {
				return ItemStack.EMPTY;
			}
		}

		// An emptied source slot is cleared, and a partly moved one is flagged as changed.
		if (stack.isEmpty()) {
			slot.set(ItemStack.EMPTY);
		}
		else {
			slot.setChanged();
		}

		// Returns the stack as it was before the move.
		return copy;
	}
}
