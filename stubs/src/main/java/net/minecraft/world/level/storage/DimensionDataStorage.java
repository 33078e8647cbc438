// Stand-in for Minecraft's per-level saved data storage: <data folder>/<name>.dat, gzip NBT.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData existing = cache.get(name);
        if (existing != null) return (T) existing;
        Path file = dataFolder.resolve(name + ".dat");
        T data;
        try {
            // Reads the data tag without data fixing; the game upgrades it when the factory names
            // a type.
            data = Files.exists(file)
                    ? factory.deserializer().apply(NbtIo.readCompressed(file).getCompound("data"), registries)
                    : factory.constructor().get();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
        cache.put(name, data);
        return data;
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            // No DataVersion is written beside the data, unlike the game.
            root.put("data", data.save(new CompoundTag(), registries));
            try {
                NbtIo.writeCompressed(root, dataFolder.resolve(name + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }
}
