/*
 * Registers three blocks in the "simpleeconomy" namespace through a deferred register, each built
 * lazily from its own properties. ModItems and ModBlockEntities look these holders up by get() to
 * make the matching block items and block entity types. The register has to be attached to the mod
 * event bus before any holder can be resolved.
 */
package pl.elmevex.simpleeconomy.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import pl.elmevex.simpleeconomy.block.MarketBlock;
import pl.elmevex.simpleeconomy.block.PaymentButtonBlock;
import pl.elmevex.simpleeconomy.block.SellChestBlock;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "simpleeconomy");

    public static final DeferredHolder<Block, MarketBlock> MARKET =
            BLOCKS.register("market", () -> new MarketBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.5f)
                    .noOcclusion()));

    public static final DeferredHolder<Block, PaymentButtonBlock> PAYMENT_BUTTON =
            BLOCKS.register("payment_button", () -> new PaymentButtonBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .strength(2.0f)));

    public static final DeferredHolder<Block, SellChestBlock> SELL_CHEST =
            BLOCKS.register("sell_chest", () -> new SellChestBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.5f)
                    .sound(SoundType.WOOD)
                    .noOcclusion()));
}
