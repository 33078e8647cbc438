// Stand-in for Minecraft's player inventory: 36 main slots (0-8 hotbar), armour and off hand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    /** Moves as much of the stack in as fits; true only when all of it went in (a creative player's rest vanishes). */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Scans main slots in index order; for a matching stack, Minecraft first tries the
        // selected and off-hand slots.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack slot = items.get(i);
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                    int move = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                    if (move > 0) {
                        slot.grow(move);
                        stack.shrink(move);
                    }
                } else if (pass == 1 && slot.isEmpty()) {
                    items.set(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
                }
            }
        }
        if (!stack.isEmpty() && player.isCreative()) stack.setCount(0);
        return stack.isEmpty();
    }

    private NonNullList<ItemStack> compartment(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public ItemStack getItem(int index) {
        int[] slot = {index};
        NonNullList<ItemStack> list = compartment(slot);
        return list == null ? ItemStack.EMPTY : list.get(slot[0]);
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        int[] slot = {index};
        NonNullList<ItemStack> list = compartment(slot);
        if (list != null) list.set(slot[0], stack);
    }

    @Override
    public ItemStack removeItem(int index, int count) {
        ItemStack stack = getItem(index);
        return stack.isEmpty() || count <= 0 ? ItemStack.EMPTY : stack.split(count);
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        // Always true here; Minecraft's inventory also checks removal and distance.
        return true;
    }
}
