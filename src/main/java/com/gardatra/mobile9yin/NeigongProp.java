/*
 * Neigong properties from the config file: a WuXing string and a list of per-level values, all
 * kept as the raw strings read from JSON.
 */
package com.gardatra.mobile9yin;

import com.google.common.collect.Lists;

import java.util.List;

public class NeigongProp {
    /**
     * Null until the first addLevel; after that the list keeps levels in the order they were
     * added.
     */
    public List<Level> Level;
    public String WuXing;

    public void addLevel(NeigongProp.Level level){
        if(this.Level == null) this.Level = Lists.newArrayList();
        this.Level.add(level);
    }

    public static Level createLevel(){
        return new Level();
    }

    public static class Level {
        public String Level;
        public String SpiAdd;
        public String StaAdd;
        public String StrAdd;
        public String DexAdd;
        public String IngAdd;
        public String MaxHPAdd;
        public String MaxMPAdd;
        public String MaxParryAdd;
        public String MinMagicDefAdd;
    }
}
