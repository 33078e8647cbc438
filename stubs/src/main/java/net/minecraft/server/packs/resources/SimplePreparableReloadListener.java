// Stand-in for Minecraft's two-step reload listener: prepare, then apply.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    @Override
    public final void reload(ResourceManager resourceManager) {
        // Profiling is off for both steps.
        apply(prepare(resourceManager, ProfilerFiller.INACTIVE), resourceManager, ProfilerFiller.INACTIVE);
    }

    protected abstract T prepare(ResourceManager resourceManager, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager resourceManager, ProfilerFiller profiler);
}
