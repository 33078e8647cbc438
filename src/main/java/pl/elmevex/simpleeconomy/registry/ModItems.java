/*
 * Registers the coin item and a block item for each block in ModBlocks, all in the "simpleeconomy"
 * namespace. Each block item uses the same registry name as its block and gets that block with
 * get() inside its supplier, so it depends on blocks being registered first.
 */
package pl.elmevex.simpleeconomy.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import pl.elmevex.simpleeconomy.item.CoinItem;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "simpleeconomy");

    public static final DeferredHolder<Item, Item> COIN =
            ITEMS.register("coin", () -> new CoinItem(new Item.Properties().stacksTo(99)));

    public static final DeferredHolder<Item, BlockItem> MARKET =
            ITEMS.register("market", () -> new BlockItem(ModBlocks.MARKET.get(), new Item.Properties()));

    public static final DeferredHolder<Item, BlockItem> PAYMENT_BUTTON =
            ITEMS.register("payment_button", () -> new BlockItem(ModBlocks.PAYMENT_BUTTON.get(), new Item.Properties()));

    public static final DeferredHolder<Item, BlockItem> SELL_CHEST =
            ITEMS.register("sell_chest", () -> new BlockItem(ModBlocks.SELL_CHEST.get(), new Item.Properties()));
}
