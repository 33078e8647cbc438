package pl.elmevex.simpleeconomy.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.elmevex.simpleeconomy.scoreboard.EconomyScoreboard;

/**
 * Przechowuje saldo graczy i zapisuje je w plikach NBT świata.
 *
 * <h2>Czym są SavedData?</h2>
 * <p>W Minecraft mody mogą zapisywać dane na dysku razem ze sejwem świata.
 * {@link SavedData} to paczka danych zapisanych razem ze światem i automatycznie wczytywanych z
 * plików świata.</p>
 *
 * <p>Dzięki temu saldo nie zniknie po restarcie i nie ma potrzeby
 * używania bazy danych.</p>
 */
public class EconomySavedData extends SavedData {

  /**
   * File name for this data under the level's data storage; renaming it starts every balance from
   * an empty map.
   */
  private static final String NAME = "economySavedData";
  /**
   * Keyed by player UUID. A missing entry reads as balance 0.
   */
  private final Map<UUID, Long> balances = new HashMap<>();

  public EconomySavedData() {
  }

  public long getBalance(@NotNull UUID uuid) {
    // Unknown players read as 0 without adding an entry, so reads never mark the data dirty.
    return balances.getOrDefault(uuid, 0L);
  }

  public void setBalance(@NotNull UUID uuid, long value) {
    // Proste API: set = nadpisanie salda.
    balances.put(uuid, value);
    // Without setDirty the world save may skip this data, and the change would be lost on restart.
    setDirty();
  }

  public void addBalance(@NotNull UUID uuid, long amount) {
    // A negative amount withdraws. Nothing here checks the result against zero, so callers enforce
    // limits.
    setBalance(uuid, getBalance(uuid) + amount);
  }

  /**
   * This overload also pushes the new value to the scoreboard. With a null server the value is
   * only stored.
   */
  public void setBalance(@Nullable MinecraftServer server, @NotNull ServerPlayer player, long value) {
    setBalance(player.getUUID(), value);
    if (server != null) {
      EconomyScoreboard.update(server, player, value);
    }
  }

  public void addBalance(@Nullable MinecraftServer server, @NotNull ServerPlayer player, long amount) {
    long newBalance = getBalance(player.getUUID()) + amount;
    // Delegates so the scoreboard receives the new total, not the delta.
    setBalance(server, player, newBalance);
  }

  /**
   * Zapisz dotychczasowo zebrane dane do tagu NBT (format Minecrafta).
   * <p>
   * Ten tag trafi do plików świata i zostanie automatycznie wczytany przy ponownym
   * uruchomieniu serwera.
   */
  @Override
  public @NotNull CompoundTag save(CompoundTag tag, @NotNull HolderLookup.Provider provider) {
    CompoundTag balanceTag = new CompoundTag();
    // Each entry is stored under its UUID string as a long in the "Balances" compound.
    balances.forEach((uuid, balance) -> balanceTag.putLong(uuid.toString(), balance));
    tag.put("Balances", balanceTag);
    return tag;
  }

  public static EconomySavedData load(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider provider) {
    EconomySavedData data = new EconomySavedData();
    // getCompound yields an empty tag when the key is absent, so a first load gives an empty map.
    CompoundTag balanceTag = tag.getCompound("Balances");
    for (String key : balanceTag.getAllKeys()) {
      // UUID.fromString throws on a malformed key, which aborts the whole load.
      data.balances.put(UUID.fromString(key), balanceTag.getLong(key));
    }
    return data;
  }

  public static SavedData.Factory<EconomySavedData> factory() {
    // The third argument is the data-fixer type; null means no data fixing is applied on load.
    return new SavedData.Factory<>(EconomySavedData::new, EconomySavedData::load, null);
  }

  /** Zwraca instancję danych dla worldu, tworząc przy pierwszym użyciu. */
  public static @NotNull EconomySavedData get(@NotNull ServerLevel level) {
    // Every level hands back the one instance kept in the Overworld's storage, so balances are
    // the same in every dimension.
    return level.getServer().overworld().getDataStorage().computeIfAbsent(factory(), NAME);
  }
}
