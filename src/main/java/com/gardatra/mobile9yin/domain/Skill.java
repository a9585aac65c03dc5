/*
 * Groups a skill id with its update time, progress values and level; only the level can change
 * after construction.
 */
package com.gardatra.mobile9yin.domain;

public class Skill {

    private String id;
    private UpdateTime upTime;
    private ProgressVar pgVar;
    private int level;

    public String getId() {
        return id;
    }

    public UpdateTime getUpTime() {
        return upTime;
    }

    public ProgressVar getPgVar() {
        return pgVar;
    }

    /**
     * Takes its parts in a different order from the field order: update time, progress, id, then
     * level.
     */
    public Skill(UpdateTime upTime, ProgressVar pgVar, String id, int level) {
        this.upTime = upTime;
        this.pgVar = pgVar;
        this.id = id;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


}
