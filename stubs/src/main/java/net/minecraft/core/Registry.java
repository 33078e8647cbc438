// Stand-in for Minecraft's registry: ids to entries, both ways, plus tags.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable ResourceLocation getKey(T value);

    @Nullable T get(@Nullable ResourceLocation id);

    Set<ResourceLocation> keySet();

    boolean containsKey(ResourceLocation id);

    boolean isInTag(TagKey<T> tag, T value);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }
}
