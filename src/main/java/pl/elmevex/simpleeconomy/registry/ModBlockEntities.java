/*
 * Registers three block entity types in the "simpleeconomy" namespace through a deferred register,
 * and binds each one to the matching block from ModBlocks. Each supplier looks up its block with
 * get(), so it runs only after the block registry is filled. These holders resolve only once
 * BLOCK_ENTITIES is attached to the mod event bus.
 */
package pl.elmevex.simpleeconomy.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import pl.elmevex.simpleeconomy.block.entity.MarketBlockEntity;
import pl.elmevex.simpleeconomy.block.entity.PaymentButtonBlockEntity;
import pl.elmevex.simpleeconomy.block.entity.SellChestBlockEntity;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "simpleeconomy");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MarketBlockEntity>> MARKET =
            BLOCK_ENTITIES.register("market", () -> BlockEntityType.Builder.of(
                    MarketBlockEntity::new, ModBlocks.MARKET.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PaymentButtonBlockEntity>> PAYMENT_BUTTON =
            BLOCK_ENTITIES.register("payment_button", () -> BlockEntityType.Builder.of(
                    PaymentButtonBlockEntity::new, ModBlocks.PAYMENT_BUTTON.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SellChestBlockEntity>> SELL_CHEST =
            BLOCK_ENTITIES.register("sell_chest", () -> BlockEntityType.Builder.of(
                    SellChestBlockEntity::new, ModBlocks.SELL_CHEST.get()).build(null));
}
