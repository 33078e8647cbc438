// Stand-in for Minecraft's reload listener (run in place, without the game's worker threads).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager resourceManager);
}
