/*
 * Lists four quest categories, each with a lowercase string id used in quest and pool files;
 * fromId matches ids ignoring case and returns null for null or unknown input.
 */
package pl.elmevex.simpleeconomy.quests;

public enum QuestCategory {
    COMBAT("combat"),
    CRAFTING_BUILDING("crafting_building"),
    MINING("mining"),
    TIME("time");

    private final String id;

    QuestCategory(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public static QuestCategory fromId(String id) {
        if (id == null) return null;
        for (QuestCategory c : values()) {
            if (c.id.equalsIgnoreCase(id)) return c;
        }
        return null;
    }
}
