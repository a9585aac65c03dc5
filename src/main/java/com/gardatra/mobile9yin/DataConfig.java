/*
 * Holds the seven sections AppConfig.load parses from the config JSON, one public field each, all
 * null until assigned. clean empties in place whichever collections exist and keeps the
 * references, so later reads see empty collections rather than null.
 */
package com.gardatra.mobile9yin;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DataConfig {
    public List<String> neigong_type;
    public Map<String,String> skill_menpai;
    public Map<String,Collection<String>> skill_type;
    public Map<String,Collection<String>> skills;
    public Map<String,SkillProp> skill_prop;
    public Map<String,Collection<String>> neigongs;
    public Map<String,NeigongProp> neigong_prop;

    public void clean(){
        if(neigong_type != null)neigong_type.clear();
        clear(skill_menpai, skill_type, skills, skill_prop, neigongs, neigong_prop);
    }

    void clear(Map ...maps){
        for(Map map : maps){
            if(map != null){
                map.clear();
            }
        }
    }
}
