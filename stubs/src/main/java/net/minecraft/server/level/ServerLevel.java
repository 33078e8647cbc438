// Stand-in for Minecraft's server level with its saved data storage.
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, Path dataFolder) {
        super(false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder, registryAccess());
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public void tick() {
        // Only game time advances; Minecraft's level tick also runs entities, weather and chunks.
        gameTime++;
    }
}
