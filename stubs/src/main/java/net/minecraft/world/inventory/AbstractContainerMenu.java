// Stand-in for Minecraft's container menu: slots, synced data, shift-move and button clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    private final @Nullable MenuType<?> menuType;
    public final int containerId;
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ContainerData> data = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    /** Receives (data index, value) for every changed data value on broadcastChanges; the host sets it. */
    public @Nullable BiConsumer<Integer, Integer> dataListener;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData values) {
        data.add(values);
        for (int i = 0; i < values.getCount(); i++) remoteData.add(Integer.MIN_VALUE);
    }

    public void setData(int id, int value) {
        for (ContainerData d : data) {
            if (id < d.getCount()) {
                d.set(id, value);
                return;
            }
            id -= d.getCount();
        }
    }

    /**
     * Only data values are compared here; Minecraft also syncs slot contents and the carried
     * stack.
     */
    public void broadcastChanges() {
        int id = 0;
        for (ContainerData d : data) {
            for (int i = 0; i < d.getCount(); i++, id++) {
                int value = d.get(i);
                if (remoteData.get(id) != value) {
                    remoteData.set(id, value);
                    if (dataListener != null) dataListener.accept(id, value);
                }
            }
        }
    }

    public ItemStack getCarried() {
        return carried;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /** A left click on a slot (pick up, put down, swap, merge) or a shift-click (quick move). */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Out-of-range ids do nothing here, including Minecraft's click outside the window, which
        // there drops the carried stack.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
            return;
        }
        // The button is ignored: every click moves whole stacks, unlike Minecraft, where a right
        // click takes half or places one.
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) carried = slot.remove(inSlot.getCount());
        } else if (slot.mayPlace(carried)) {
            if (inSlot.isEmpty()) {
                slot.set(carried.split(Math.min(carried.getCount(), slot.getMaxStackSize(carried))));
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int move = Math.min(carried.getCount(), slot.getMaxStackSize(inSlot) - inSlot.getCount());
                inSlot.grow(move);
                carried.shrink(move);
                slot.setChanged();
            } else if (slot.mayPickup(player)) {
                ItemStack taken = slot.remove(inSlot.getCount());
                slot.set(carried);
                carried = taken;
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? endIndex - 1 : startIndex; !stack.isEmpty() && (reverse ? i >= startIndex : i < endIndex); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int max = slot.getMaxStackSize(target);
                    int total = target.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        target.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (target.getCount() < max) {
                        stack.shrink(max - target.getCount());
                        target.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? endIndex - 1 : startIndex; reverse ? i >= startIndex : i < endIndex; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.set(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
