/*
 * Container menu for a market block, opened either by its owner or by a client. Slots are added in
 * a fixed order: 6 offers, 27 market storage slots, 27 player inventory slots, then 9 hotbar
 * slots. Prices and the server-shop flag reach the client through seven data slots, stored there
 * in syncedPrices and syncedServerShop. Owners may move items in and out of offers and storage and
 * adjust prices through button ids. Clients may only buy an offer or shuffle items within their
 * own inventory.
 */
package pl.elmevex.simpleeconomy.menu;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;

import pl.elmevex.simpleeconomy.block.entity.MarketBlockEntity;
import pl.elmevex.simpleeconomy.registry.ModMenus;

/**
 * Menu rynku.
 * <p>
 * Zawiera:
 * - 6 slotów z towarami na sprzedaż.
 * - 27 slotów magazynu rynku.
 */
public class MarketMenu extends AbstractContainerMenu {

  private static final int OFFER_SLOTS = 6;
  private static final int STORAGE_SLOTS = 27;

  // Indeksy w ContainerData:
  // 0..5 = ceny; 6 = wartość server_shop (0/1)
  private static final int DATA_SERVER_SHOP_FLAG = 6;

  private static final int GUI_WIDTH = 320;

  // Stałe układy slotów
  private static final int OFFER_START = 0; // 0..5
  private static final int STORAGE_START = 6; // 6..32
  /**
   * These start indices hold only while the constructors keep their add order: offers, storage,
   * player main inventory, hotbar.
   */
  private static final int PLAYER_START = 33; // 33..59 (27 main) + 60..68 (9 hotbar)

  // Tryby wysyłane przez sieć do otwarcia GUI.
  public static final int OWNER = 0;
  public static final int CLIENT = 1;

  private final int mode;
  private final MarketBlockEntity market;
  private final IItemHandler storage;
  private final IItemHandler offers;

  /**
   * Ceny zsynchronizowane przez ContainerData (używane po stronie klienta).
   */
  private final int[] syncedPrices = new int[OFFER_SLOTS];

  /**
   * Widoczny w GUI po stronie klienta, czy rynek jest Sklepem Serwera.
   */
  private boolean syncedServerShop;

  @SuppressWarnings("null")
  public MarketMenu(int id, Inventory inv, MarketBlockEntity market, int mode) {
    super(ModMenus.MARKET.get(), id);
    this.mode = mode;
    this.market = market;
    this.storage = market.getStorage();
    this.offers = market.getOffers();

    addPriceDataSlots();
    addOfferSlots();
    addMarketStorageSlots();
    addPlayerInventory(inv);
  }

  /**
   * Only fromNetwork uses this constructor, when the block entity is absent. With market null,
   * stillValid returns false and clickMenuButton does nothing, while the empty handlers still give
   * the full 69-slot layout.
   */
  @SuppressWarnings("null")
  private MarketMenu(int id, Inventory inv, MarketBlockEntity market, int mode, IItemHandler storage, IItemHandler offers) {
    super(ModMenus.MARKET.get(), id);
    this.mode = mode;
    this.market = market;
    this.storage = storage;
    this.offers = offers;

    addPriceDataSlots();
    addOfferSlots();
    addMarketStorageSlots();
    addPlayerInventory(inv);
  }

  @SuppressWarnings("null")
  public static MarketMenu fromNetwork(int id, @NotNull Inventory inv, @NotNull FriendlyByteBuf buf) {
    // The buffer must hold the block position followed by the mode int, in that order.
    BlockPos pos = buf.readBlockPos();
    int mode = buf.readInt();
    // The block entity is looked up in the reading side's own level, and the fallback below is
    // used if it is not there.
    if (inv.player.level().getBlockEntity(pos) instanceof MarketBlockEntity be) {
      return new MarketMenu(id, inv, be, mode);
    }
    // Fallback: puste magazyny, gdy BlockEntity nie jest dostępny
    return new MarketMenu(id, inv, null, mode, new ItemStackHandler(STORAGE_SLOTS), new ItemStackHandler(OFFER_SLOTS));
  }

  public boolean isOwner() {
    return mode == OWNER;
  }

  public MarketBlockEntity getMarket() {
    return market;
  }

  public boolean isServerShop() {
    // On the client the flag comes from the value synced through data slot 6. On the server it is
    // true only when the owner equals MarketBlockEntity.ZERO_UUID.
    if (market != null && market.getLevel() != null && market.getLevel().isClientSide) {
      return syncedServerShop;
    }
    if (market != null) {
      UUID owner = market.getOwner();
      return owner != null && owner.equals(MarketBlockEntity.ZERO_UUID);
    }
    // Jeżeli menu zostało zbudowane bez dostępu do BE (fallback dla sieci), używamy synchronizowanej flagi.
    return syncedServerShop;
  }

  /**
   * Reads the copy filled by the data slot set callback, and an offer index outside 0..5 gives 0.
   */
  public int getPrice(int offer) {
    if (offer < 0 || offer >= OFFER_SLOTS) {
      return 0;
    }
    return syncedPrices[offer];
  }

  @Override
  public boolean stillValid(@NotNull Player player) {
    return market != null && market.isValid(player);
  }

  /**
   * Shift-klik: tylko właściciel przenosi między rynkiem a swoim ekwipunkiem.
   * Pozostali gracze mogą przenosić jedynie w obrębie własnego ekwipunku.
   */
  @SuppressWarnings("null")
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

    // Dla innych graczy: tylko przesuwanie między plecakiem i paskiem szybkiego wyboru.
    if (!isOwner()) {
      // For non-owners, shift-clicking an offer or storage slot (index below 33) moves nothing.
      if (index < PLAYER_START) {
        return ItemStack.EMPTY;
      }
      int playerMainStart = PLAYER_START;
      int playerMainEnd = PLAYER_START + 27;
      int hotbarStart = playerMainEnd;
      int hotbarEnd = this.slots.size();

      boolean moved;
      // Main inventory (33..59) moves to the hotbar (60..68), and the hotbar moves back to main.
      if (index >= playerMainStart && index < playerMainEnd) {
        moved = this.moveItemStackTo(stack, hotbarStart, hotbarEnd, false);
      } else {
        moved = this.moveItemStackTo(stack, playerMainStart, playerMainEnd, false);
      }
      if (!moved) {
        return ItemStack.EMPTY;
      }
    } else {
      // Właściciel: Gracz/hotbar -> Magazyn
      if (index >= PLAYER_START) {
        // Owner shift-clicks from the player fill storage slots 6..32 only, so offer slots are
        // never a shift-click target.
        if (!this.moveItemStackTo(stack, STORAGE_START, PLAYER_START, false)) {
          return ItemStack.EMPTY;
        }
      } else {
        // Oferty/Magazyn -> Gracz/hotbar
        if (!this.moveItemStackTo(stack, PLAYER_START, this.slots.size(), true)) {
          return ItemStack.EMPTY;
        }
      }
    }

    // moveItemStackTo shrinks stack in place, so an emptied slot is cleared and a partly moved one
    // is marked changed. The returned copy is the stack before the move. Market-to-player moves
    // fill from the hotbar end because of the reverse flag.
    if (stack.isEmpty()) {
      slot.set(ItemStack.EMPTY);
    } else {
      slot.setChanged();
    }

    return copy;
  }

  /**
   * ID przycisku ze strony klienta:
   * - Format preferowany: 1000 + offer*100 + action
   * - Format legacy (id 0..99): offer*10+action
   *
   * Akcje Owner (format preferowany):
   * 0: +1   3: -1
   * 1: +10  4: -10
   * 2: +100 5: -100
   *
   * Akcje Owner (legacy):
   * 0: -1   1: +1   2: +10
   *
   * Akcja Client:
   * 9: zakup
   */
  @Override
  public boolean clickMenuButton(@NotNull Player player, int id) {
    if (market == null) {
      return false;
    }

    int offer;
    int action;
    boolean legacy;

    // For example, id 1203 gives raw 203, offer 2 and action 3, which lowers offer 2's price by 1.
    if (id >= 1000) {
      // Prefiks odróżniający od formatu legacy: 1000 + offer*100 + action
      int raw = id - 1000;
      offer = raw / 100;
      action = raw % 100;
      legacy = false;
    } else if (id >= 0 && id < 100) {
      // For example, legacy id 52 gives offer 5 and action 2, raising that price by 10. Id 9 gives
      // offer 0 and action 9, a purchase for a client.
      offer = id / 10;
      action = id % 10;
      legacy = true;
    } else {
      // Ids 100..999 and negative ids are split without the prefix, so id 305 gives offer 3 and
      // action 5. Negative ids yield either an offer below 0, which is rejected, or a negative
      // action that changes nothing.
      offer = id / 100;
      action = id % 100;
      legacy = false;
    }

    if (offer < 0 || offer >= OFFER_SLOTS) {
      return false;
    }

    // For owners, every id with a valid offer returns true after broadcasting, even when the
    // action matches no case.
    if (isOwner()) {
      if (legacy) {
        switch (action) {
          case 0 -> market.changePrice(offer, -1);
          case 1 -> market.changePrice(offer, 1);
          case 2 -> market.changePrice(offer, 10);
          default -> {
          }
        }
      } else {
        switch (action) {
          case 0 -> market.changePrice(offer, 1);
          case 1 -> market.changePrice(offer, 10);
          case 2 -> market.changePrice(offer, 100);
          case 3 -> market.changePrice(offer, -1);
          case 4 -> market.changePrice(offer, -10);
          case 5 -> market.changePrice(offer, -100);
          default -> {
          }
        }
      }
      this.broadcastChanges();
      return true;
    }

    // Tryb: Akcja klienta
    if (action == 9) {
      // Clients can only buy, via action 9, and any other action returns false.
      market.tryBuy(player, offer);
      this.broadcastChanges();
      return true;
    }

    return false;
  }

  private void addPriceDataSlots() {
    // Seven values: prices 0..5, then the shop flag. Vanilla sends data slot values as 16-bit
    // shorts, so MarketBlockEntity.changePrice keeps prices within that range.
    this.addDataSlots(new ContainerData() {
      @Override
      public int get(int index) {
        if (index < 0 || index >= getCount()) {
          return 0;
        }

        // Dodatkowa pozycja: flaga "server shop" wyliczana po stronie serwera.
        if (index == DATA_SERVER_SHOP_FLAG) {
          // On the server the flag is computed from the market owner. On the client, and with no
          // market, the last synced value is returned.
          if (market != null) {
            if (market.getLevel() != null && market.getLevel().isClientSide) {
              return syncedServerShop ? 1 : 0;
            }
            UUID owner = market.getOwner();
            return owner != null && owner.equals(MarketBlockEntity.ZERO_UUID) ? 1 : 0;
          }
          return syncedServerShop ? 1 : 0;
        }

        // The server reads the live price from the block entity, so broadcastChanges picks up
        // edits, while the client echoes its synced copy.
        if (market != null) {
          if (market.getLevel() != null && market.getLevel().isClientSide) {
            return syncedPrices[index];
          }
          return market.getPrice(index);
        }
        return syncedPrices[index];
      }

      @Override
      public void set(int index, int value) {
        if (index < 0 || index >= getCount()) {
          return;
        }
        // Index 6 becomes the boolean flag (any non-zero value is true), and 0..5 fill
        // syncedPrices.
        if (index == DATA_SERVER_SHOP_FLAG) {
          syncedServerShop = value != 0;
          return;
        }
        syncedPrices[index] = value;
      }

      @Override
      public int getCount() {
        return OFFER_SLOTS + 1;
      }
    });
  }

  private void addOfferSlots() {
    // Offers form one column at x 184, with rows at y 18, 36 and so on up to 108, each 18 pixels
    // apart.
    int startX = 184;
    int startY = 18;

    for (int i = 0; i < OFFER_SLOTS; i++) {
      int x = startX;
      int y = startY + i * 18;
      this.addSlot(new SlotItemHandler(offers, i, x, y) {
        @Override
        public boolean mayPlace(@NotNull ItemStack stack) {
          // Only the owner may insert items into offers or take them out.
          return isOwner();
        }

        @Override
        public boolean mayPickup(@NotNull Player player) {
          return isOwner();
        }
      });
    }
  }

  private void addMarketStorageSlots() {
    int index = 0;
    int startX = 8;
    int startY = 18;
    // The storage is 3 rows of 9 slots, handler indices 0..26, spanning x 8..152 and y 18..54.
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 9; col++) {
        int x = startX + col * 18;
        int y = startY + row * 18;
        this.addSlot(new SlotItemHandler(storage, index++, x, y) {
          @Override
          public boolean mayPickup(@NotNull Player player) {
            return isOwner();
          }

          @Override
          public boolean mayPlace(@NotNull ItemStack stack) {
            return isOwner();
          }
        });
      }
    }
  }

  @SuppressWarnings("null")
  private void addPlayerInventory(Inventory inv) {
    int startX = 8;
    int startY = 84;
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 9; col++) {
        // Inventory indices 9..35 are the main inventory, so row 0 col 0 maps to index 9 and row 2
        // col 8 to 35.
        this.addSlot(new Slot(inv, col + row * 9 + 9, startX + col * 18, startY + row * 18));
      }
    }
    // The hotbar (inventory indices 0..8) sits 58 pixels below the main grid's top, at y 142.
    int hotbarY = startY + 58;
    for (int col = 0; col < 9; col++) {
      this.addSlot(new Slot(inv, col, startX + col * 18, hotbarY));
    }
  }
}
