/*
 * Skill properties from the config: EffectType, nQuality and a list of per-level values, all
 * strings as read from JSON.
 */
package com.gardatra.mobile9yin;

import com.google.common.collect.Lists;

import java.util.List;

public class SkillProp {
    public List<Level> Level;
    public String EffectType;
    public String nQuality;

    public void addLevel(SkillProp.Level level){
        // Level stays null until a level is added; the list keeps insertion order.
        if(this.Level == null) this.Level = Lists.newArrayList();
        this.Level.add(level);
    }

    public static SkillProp.Level createLevel(){
        return new SkillProp.Level();
    }

    public static class Level {
        public String Level;
        public String Faculty;
        public String CoolDownTime;
        public String AConsumeMP;
        public String AConsumeSP;
        public String AConsumeHP;
    }
}
