// Stand-in for Minecraft's built-in registries, holding the few vanilla entries this project uses.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.ITEM);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = new MappedRegistry<>(Registries.MENU);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new MappedRegistry<>(Registries.CREATIVE_MODE_TAB);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE);

    static {
        // Only these few vanilla ids are registered, and BLOCK_ENTITY_TYPE and MENU stay empty. An
        // unknown id gives null from get, while the game's block and item registries fall back to
        // air and its entity type registry falls back to pig.
        Registry.register(BLOCK, id("air"), new Block(BlockBehaviour.Properties.of()));
        Registry.register(ITEM, id("air"), new Item(new Item.Properties()));
        for (String block : List.of("stone", "dirt", "torch", "wall_torch", "obsidian", "chest", "coal_ore", "deepslate_coal_ore",
                "iron_ore", "deepslate_iron_ore", "redstone_ore", "deepslate_redstone_ore", "gold_ore", "deepslate_gold_ore",
                "diamond_ore", "deepslate_diamond_ore", "ancient_debris")) {
            Block b = Registry.register(BLOCK, id(block), new Block(BlockBehaviour.Properties.of()));
            // Wall torches are placed from the torch item, as in the game.
            if (!block.equals("wall_torch")) Registry.register(ITEM, id(block), new BlockItem(b, new Item.Properties()));
        }
        for (String item : List.of("stick", "bread", "golden_apple", "diamond", "iron_ingot", "coal")) {
            Registry.register(ITEM, id(item), new Item(new Item.Properties()));
        }
        for (String mob : List.of("zombie", "skeleton", "spider", "creeper", "enderman", "wither_skeleton", "warden")) {
            Registry.register(ENTITY_TYPE, id(mob), new EntityType<>(true));
        }
        Registry.register(ENTITY_TYPE, id("pig"), new EntityType<>(false));
        Registry.register(ENTITY_TYPE, id("player"), new EntityType<>(false));
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        for (Registry<?> r : List.of(BLOCK, ITEM, BLOCK_ENTITY_TYPE, MENU, CREATIVE_MODE_TAB, ENTITY_TYPE)) {
            if (r.key().equals(key)) return (Registry<T>) r;
        }
        throw new IllegalArgumentException("Unknown registry " + key);
    }
}
