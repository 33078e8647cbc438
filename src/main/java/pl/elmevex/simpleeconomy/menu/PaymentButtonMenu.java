/*
 * Slotless container menu for a payment button block. It holds the block position and, when found,
 * the block entity. The server builds it straight from the block entity, while the client rebuilds
 * it from a position read off the network and looks the entity up in its own level. If the entity
 * is not there, the client keeps null instead.
 */
package pl.elmevex.simpleeconomy.menu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.elmevex.simpleeconomy.block.entity.PaymentButtonBlockEntity;
import pl.elmevex.simpleeconomy.registry.ModMenus;

/**
 * Menu przycisku płatniczego.
 * <p>
 * Do interakcji z blokiem używamy GUI.
 * Przechowuje pozycję bloku przycisku oraz (jeśli dostępny) jego BlockEntity.
 */
public class PaymentButtonMenu extends AbstractContainerMenu {

  private final BlockPos pos;
  @Nullable
  private final PaymentButtonBlockEntity payButton;

  /**
   * Używane, gdy instancja BlockEntity jest już dostępna.
   */
  public PaymentButtonMenu(int id, @NotNull Inventory inv, @NotNull PaymentButtonBlockEntity payButton) {
    // inv is not used, since this menu adds no slots.
    super(ModMenus.PAYMENT_BUTTON.get(), id);
    this.pos = payButton.getBlockPos();
    this.payButton = payButton;
  }

  /**
   * Konstruktor używany przez fromNetwork; BlockEntity może być niedostępny.
   */
  @SuppressWarnings("null")
  private PaymentButtonMenu(int id, @NotNull Inventory inv, @NotNull BlockPos pos, @Nullable PaymentButtonBlockEntity payButton) {
    super(ModMenus.PAYMENT_BUTTON.get(), id);
    this.pos = pos;
    this.payButton = payButton;
  }

  @SuppressWarnings("null")
  public static PaymentButtonMenu fromNetwork(int id, @NotNull Inventory inv, @NotNull FriendlyByteBuf buf) {
    BlockPos pos = buf.readBlockPos();
    // The position is kept even when the lookup fails, so getPos works with a null block entity.
    if (inv.player.level().getBlockEntity(pos) instanceof PaymentButtonBlockEntity be) {
      return new PaymentButtonMenu(id, inv, pos, be);
    }
    return new PaymentButtonMenu(id, inv, pos, null);
  }

  public @NotNull BlockPos getPos() {
    return pos;
  }

  public @Nullable PaymentButtonBlockEntity getPayButton() {
    return payButton;
  }

  @Override
  public boolean stillValid(@NotNull Player player) {
    // A null block entity, as after a failed client lookup, makes the menu invalid at once, as
    // does a removed one.
    if (payButton == null || payButton.isRemoved()) {
      return false;
    }
    // 64.0 is a squared distance, so the limit is 8 blocks, measured to the block's center (+0.5
    // on each axis).
    return player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0D;
  }

  @Override
  public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
    // Brak slotów inwentarza; no-op
    return ItemStack.EMPTY;
  }
}
