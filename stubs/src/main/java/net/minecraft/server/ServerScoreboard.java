// Stand-in for Minecraft's server scoreboard, saved as world data (data/scoreboard.dat).
package net.minecraft.server;

import java.util.HashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class ServerScoreboard extends Scoreboard {
    private final SaveData saveData = new SaveData();

    public SavedData.Factory<SaveData> dataFactory() {
        return new SavedData.Factory<>(() -> saveData, (tag, registries) -> saveData.load(tag), null);
    }

    @Override
    protected void onScoreChanged() {
        saveData.setDirty();
    }

    @Override
    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType,
                                  boolean displayAutoUpdate, NumberFormat numberFormat) {
        saveData.setDirty();
        return super.addObjective(name, criteria, displayName, renderType, displayAutoUpdate, numberFormat);
    }

    @Override
    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        saveData.setDirty();
        super.setDisplayObjective(slot, objective);
    }

    /** Objective titles are stored as their translation key or literal text. */
    public class SaveData extends SavedData {
        SaveData load(CompoundTag tag) {
            CompoundTag objs = tag.getCompound("Objectives");
            for (String name : objs.getAllKeys()) {
                CompoundTag o = objs.getCompound(name);
                Component title = o.contains("Key") ? Component.translatable(o.getString("Key")) : Component.literal(o.getString("Text"));
                objectives.put(name, new Objective(name, new ObjectiveCriteria(o.getString("Criteria")), title,
                        ObjectiveCriteria.RenderType.valueOf(o.getString("RenderType"))));
            }
            CompoundTag slots = tag.getCompound("DisplaySlots");
            for (String slot : slots.getAllKeys()) {
                Objective o = objectives.get(slots.getString(slot));
                if (o != null) displays.put(DisplaySlot.valueOf(slot), o);
            }
            CompoundTag all = tag.getCompound("PlayerScores");
            for (String holder : all.getAllKeys()) {
                CompoundTag s = all.getCompound(holder);
                for (String name : s.getAllKeys()) {
                    Objective o = objectives.get(name);
                    if (o != null) scores.computeIfAbsent(holder, k -> new HashMap<>()).put(o, s.getInt(name));
                }
            }
            return this;
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
            CompoundTag objs = new CompoundTag();
            objectives.forEach((name, o) -> {
                CompoundTag t = new CompoundTag();
                // Only the key or the plain text survives, so translation arguments, siblings and
                // style are lost, unlike Minecraft, which saves the whole component.
                if (o.getDisplayName() instanceof MutableComponent m && m.getKey() != null) {
                    t.putString("Key", m.getKey());
                } else {
                    t.putString("Text", o.getDisplayName().getString());
                }
                // The auto-update flag and number format are neither saved nor loaded here, unlike
                // Minecraft.
                t.putString("Criteria", o.getCriteria().getName());
                t.putString("RenderType", o.getRenderType().name());
                objs.put(name, t);
            });
            tag.put("Objectives", objs);
            CompoundTag slots = new CompoundTag();
            displays.forEach((slot, o) -> slots.putString(slot.name(), o.getName()));
            tag.put("DisplaySlots", slots);
            CompoundTag all = new CompoundTag();
            scores.forEach((holder, byObjective) -> {
                CompoundTag s = new CompoundTag();
                byObjective.forEach((o, v) -> s.putInt(o.getName(), v));
                all.put(holder, s);
            });
            tag.put("PlayerScores", all);
            return tag;
        }
    }
}
