/*
 * Lists the kinds of quest objective: time played, kills, mining, placing and crafting.
 */
package pl.elmevex.simpleeconomy.quests;

public enum QuestType {
    PLAY_TIME,
    KILL_ENTITY,
    MINE_BLOCK,
    PLACE_BLOCK,
    CRAFT_ITEM
}
