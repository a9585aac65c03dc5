/*
 * Loads a JSON game-data file and a key=value description file into one shared instance, then
 * answers lookups on skills and neigong from it. load parses seven sections into a DataConfig,
 * turns the skill and neigong groups into the datas map keyed by id, and records every skill id
 * under its type in allSkills. filterSkill turns a user's id list into a UserData by looking each
 * id up in datas and grouping skill types under the group that getArms finds. load must run before
 * reset, getArms, getMenpai and getNeigongTypes, because config stays null until then.
 */
package com.gardatra.mobile9yin;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Maps;
import com.google.common.io.Files;
import com.google.common.io.LineProcessor;
import com.gardatra.mobile9yin.domain.UserData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig {
    public static final String TAG = "AppConfig";

    public static List<String> querySkillsList = new ArrayList<String>();

    public static String JIANG_HU_KEY = "ng_jianghu";

    public static enum Category {
        SKILL, Neigong
    }

    /**
     * One entry of datas: category tells which of skillProp or neigongProp load may fill, and type
     * is the group key the id was listed under in the skills or neigongs section. It is an inner
     * class, so each instance belongs to an AppConfig, as load creates them.
     */
    public class Data {
        public Category category;
        public String  type;

        public SkillProp skillProp;
        public NeigongProp neigongProp;

        Data(Category category, String type){
            this.category = category;
            this.type = type;
        }
    }

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static AppConfig appConfig = new AppConfig();
    /**
     * Null until the first load, so every method that reads it needs load to have run.
     */
    private DataConfig config;

    /**
     * Skill and neigong id to its Data; filled by load and read by getSkill and filterSkill.
     */
    private Map<String, Data> datas = Maps.newHashMap();
    /**
     * Lowercased description key to its text from the desc file; reset clears it.
     */
    private Map<String, String> description = Maps.newHashMap();
    /**
     * Skill type to every skill id listed under it, in file order within a type; neigong ids are
     * not added.
     */
    private ArrayListMultimap<String, String> allSkills = ArrayListMultimap.create();

    private AppConfig(){}

    public static AppConfig getInstance(){
        return appConfig;
    }

    /**
     * Each init step fills one field of a fresh DataConfig. A missing section throws
     * JSONException. datas and allSkills are emptied first, so a second load leaves them as one
     * load makes them.
     */
    public void load(File configFile, File descFile) throws Exception{
        Preconditions.checkNotNull(configFile, "config file is null");
        Preconditions.checkNotNull(descFile, "desc file is null");

        config = new DataConfig();
        datas.clear();
        allSkills.clear();

        // 读取config文件
        FileReader fileReader = new FileReader(configFile);
        // FileReader uses the platform default charset, while the desc file below is read
        // explicitly as UTF-8.
        BufferedReader buffer = new BufferedReader(fileReader);
        StringBuilder configContent = new StringBuilder();
        String line;
        while((line = buffer.readLine()) != null) {
            // Lines are appended without their line breaks, which JSON parsing does not need
            // between tokens.
            configContent.append(line);
        }
        buffer.close();
        // The whole text must be one JSON object; each init step then reads a named section from
        // it.
        JSONObject jsonObject = new JSONObject(configContent.toString());
        // 初始化skills
        initSkills(jsonObject);
        // 初始化skills类型
        initSkillType(jsonObject);
        // 初始化skill属性
        initSkillProp(jsonObject);
        // 初始化skill门派
        initSkillMenpai(jsonObject);
        // 初始化neigong类型
        initNeigongType(jsonObject);
        // 初始化neigongs
        initNeigongs(jsonObject);
        // 初始化neigong属性
        initNeigongProp(jsonObject);

        // Each skill id becomes a Data tagged with its group key and takes its SkillProp out of
        // skill_prop. Example: skills {"T":["a","b"]} gives datas entries a and b with type T, and
        // allSkills T→[a,b].
        Map<String, Collection<String>> skills = config.skills;
        Iterator<Map.Entry<String, Collection<String>>> iterator = skills.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Collection<String>> entry = iterator.next();
            for(String skillId : entry.getValue()){
                Data data = new Data(Category.SKILL, entry.getKey());
                // remove hands the prop over and drops it from skill_prop, so props left there
                // afterwards belong to no listed id. An id without a prop gets null, and an id
                // listed under two groups ends with the Data of the group visited later, with a
                // null prop, because the first pass already removed it.
                data.skillProp = config.skill_prop.remove(skillId);
                datas.put(skillId, data);

                allSkills.put(entry.getKey(), skillId);
            }
            // Emptying config.skills as it goes leaves datas and allSkills as the only record of
            // the groups once load returns.
            iterator.remove();
        }

        // Same pass for neigong, except that the ids are not added to allSkills.
        iterator = config.neigongs.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Collection<String>> entry = iterator.next();
            for(String neigongId : entry.getValue()){
                Data data = new Data(Category.Neigong, entry.getKey());
                data.neigongProp = config.neigong_prop.remove(neigongId);
                datas.put(neigongId, data);
            }
            iterator.remove();
        }

        Files.readLines(descFile, Charsets.UTF_8, new LineProcessor<Object>() {
            @Override
            public boolean processLine(String line) throws IOException {
                // Lines without '=' give one part and are skipped, as is "a=" with nothing after
                // it. Example: "Foo=Bar=Baz" stores key "foo" with value "Bar"; text after a
                // second '=' is dropped. A later line with the same key overwrites an earlier one.
                String[] arr = line.split("=");
                if(arr.length > 1){
                    // Keys are lowercased here, so getDesc finds an entry only when it is given a
                    // lowercase key.
                    AppConfig.this.description.put(arr[0].toLowerCase(), arr[1]);
                }
                // Returning true keeps reading to the end of the file; getResult's value goes
                // nowhere, because load discards what readLines returns.
                return true;
            }

            @Override
            public Object getResult() {
                return true;
            }
        });
    }

    /**
     * Builds neigong id to NeigongProp. Under each id, "Level" is an array of objects whose
     * recognised keys are copied as strings into a Level, appended in array order; "WuXing" is
     * kept as a string; any other key at either depth is ignored.
     */
    private void initNeigongProp(JSONObject jsonObject) throws Exception{
        JSONObject neigongPropObject = jsonObject.getJSONObject("neigong_prop");
        Iterator neigongPropIterator = neigongPropObject.keys();
        Map<String, NeigongProp> neigongPropMap = new HashMap<String, NeigongProp>();
        while (neigongPropIterator.hasNext()) {
            NeigongProp neigongProp = new NeigongProp();
            String key = (String) neigongPropIterator.next();
            JSONObject subObject = neigongPropObject.getJSONObject(key);
            Iterator subIterator = subObject.keys();
            while (subIterator.hasNext()) {
                String subKey = (String) subIterator.next();
                if (subKey.equals("Level")) {
                    JSONArray levelJsonArray = subObject.getJSONArray(subKey);
                    for (int i = 0; i < levelJsonArray.length(); i++) {
                        NeigongProp.Level neigongPropLevel = new NeigongProp.Level();
                        JSONObject levelObject = levelJsonArray.getJSONObject(i);
                        Iterator levelIterator = levelObject.keys();
                        while (levelIterator.hasNext()) {
                            String levelKey = (String) levelIterator.next();
                            String value = levelObject.getString(levelKey);
                            if ("Level".equals(levelKey)) {
                                neigongPropLevel.Level = value;
                            } else if ("SpiAdd".equals(levelKey)) {
                                neigongPropLevel.SpiAdd = value;
                            } else if ("StaAdd".equals(levelKey)) {
                                neigongPropLevel.StaAdd = value;
                            } else if ("StrAdd".equals(levelKey)) {
                                neigongPropLevel.StrAdd = value;
                            } else if ("DexAdd".equals(levelKey)) {
                                neigongPropLevel.DexAdd = value;
                            } else if ("IngAdd".equals(levelKey)) {
                                neigongPropLevel.IngAdd = value;
                            } else if ("MaxHPAdd".equals(levelKey)) {
                                neigongPropLevel.MaxHPAdd = value;
                            } else if ("MaxMPAdd".equals(levelKey)) {
                                neigongPropLevel.MaxMPAdd = value;
                            } else if ("MaxParryAdd".equals(levelKey)) {
                                neigongPropLevel.MaxParryAdd = value;
                            } else if ("MinMagicDefAdd".equals(levelKey)) {
                                neigongPropLevel.MinMagicDefAdd = value;
                            }
                        }
                        // A level object with none of the known keys still adds a Level whose
                        // fields are all null.
                        neigongProp.addLevel(neigongPropLevel);
                    }
                } else if (subKey.equals("WuXing")) {
                    neigongProp.WuXing = subObject.getString(subKey);
                }
            }
            neigongPropMap.put(key, neigongProp);
        }
        config.neigong_prop = neigongPropMap;
    }

    /**
     * Neigong type to the ordered list of neigong ids under it; every value in the section must be
     * a JSON array.
     */
    private void initNeigongs(JSONObject jsonObject) throws Exception{
        JSONObject neigongsObject = jsonObject.getJSONObject("neigongs");
        Iterator neigongsIterator = neigongsObject.keys();
        Map<String, java.util.Collection<String>> neigongsMap = new HashMap<String, Collection<String>>();
        while (neigongsIterator.hasNext()) {
            String key = (String) neigongsIterator.next();
            JSONArray neigongsJsonArray = neigongsObject.getJSONArray(key);
            List<String> neigongsList = new ArrayList<String>();
            for (int i = 0; i < neigongsJsonArray.length(); i++) {
                neigongsList.add(neigongsJsonArray.getString(i));
            }
            neigongsMap.put(key, neigongsList);
        }
        config.neigongs = neigongsMap;
    }

    /**
     * neigong_type is a top-level array; its order is kept, and getNeigongTypes returns this list.
     */
    private void initNeigongType(JSONObject jsonObject) throws Exception{
        JSONArray neigongTypeArray = jsonObject.getJSONArray("neigong_type");
        List<String> neigongTypeList = new ArrayList<String>();
        for (int i = 0; i < neigongTypeArray.length(); i++) {
            neigongTypeList.add(neigongTypeArray.getString(i));
        }
        config.neigong_type = neigongTypeList;
    }

    /**
     * Skill type to its menpai string, read back by getMenpai.
     */
    private void initSkillMenpai(JSONObject jsonObject) throws Exception{
        JSONObject skillMenpaiObject = jsonObject.getJSONObject("skill_menpai");
        Iterator skillMenpaiIterator = skillMenpaiObject.keys();
        Map<String, String> skillMenpaiMap = new HashMap<String, String>();
        while(skillMenpaiIterator.hasNext()) {
            String key = (String) skillMenpaiIterator.next();
            skillMenpaiMap.put(key, skillMenpaiObject.getString(key));
        }
        config.skill_menpai = skillMenpaiMap;
    }

    /**
     * Same shape as initNeigongProp: Level entries fill SkillProp.Level fields and EffectType is
     * kept; nQuality is not among the keys read.
     */
    private void initSkillProp(JSONObject jsonObject) throws Exception{
        JSONObject skillPropObject = jsonObject.getJSONObject("skill_prop");
        Iterator skillPropIterator = skillPropObject.keys();
        Map<String, SkillProp> skillPropMap = new HashMap<String, SkillProp>();
        while (skillPropIterator.hasNext()) {
            SkillProp skillProp = new SkillProp();
            String key = (String) skillPropIterator.next();
            JSONObject subObject = skillPropObject.getJSONObject(key);
            Iterator subIterator = subObject.keys();
            while (subIterator.hasNext()) {
                String subKey = (String) subIterator.next();
                if (subKey.equals("Level")) {
                    JSONArray levelJsonArray = subObject.getJSONArray(subKey);
                    for (int i = 0; i < levelJsonArray.length(); i++) {
                        SkillProp.Level skillPropLevel = new SkillProp.Level();
                        JSONObject levelObject = levelJsonArray.getJSONObject(i);
                        Iterator levelIterator = levelObject.keys();
                        while (levelIterator.hasNext()) {
                            String levelKey = (String) levelIterator.next();
                            String value = levelObject.getString(levelKey);
                            if ("Level".equals(levelKey)) {
                                skillPropLevel.Level = value;
                            } else if ("Faculty".equals(levelKey)) {
                                skillPropLevel.Faculty = value;
                            } else if ("CoolDownTime".equals(levelKey)) {
                                skillPropLevel.CoolDownTime = value;
                            } else if ("AConsumeMP".equals(levelKey)) {
                                skillPropLevel.AConsumeMP = value;
                            } else if ("AConsumeSP".equals(levelKey)) {
                                skillPropLevel.AConsumeSP = value;
                            } else if ("AConsumeHP".equals(levelKey)) {
                                skillPropLevel.AConsumeHP = value;
                            }
                        }
                        skillProp.addLevel(skillPropLevel);
                    }
                } else if (subKey.equals("EffectType")) {
                    skillProp.EffectType = subObject.getString(subKey);
                }
            }
            skillPropMap.put(key, skillProp);
        }
        config.skill_prop = skillPropMap;
    }

    /**
     * Group key to the list of skill types under it; getArms searches these lists to find the
     * group of a type.
     */
    private void initSkillType(JSONObject jsonObject) throws Exception{
        JSONObject skillTypeObject = jsonObject.getJSONObject("skill_type");
        Iterator skillTypeIterator = skillTypeObject.keys();
        Map<String, java.util.Collection<String>> skillTypeMap = new HashMap<String, Collection<String>>();
        while (skillTypeIterator.hasNext()) {
            String key = (String) skillTypeIterator.next();
            JSONArray skillTypeJsonArray = skillTypeObject.getJSONArray(key);
            List<String> skillTypeList = new ArrayList<String>();
            for (int i = 0; i < skillTypeJsonArray.length(); i++) {
                skillTypeList.add(skillTypeJsonArray.getString(i));
            }
            skillTypeMap.put(key, skillTypeList);
        }
        config.skill_type = skillTypeMap;
    }

    /**
     * Skill type to the ordered list of skill ids under it; load later turns each pair into a
     * Data.
     */
    private void initSkills(JSONObject jsonObject) throws Exception{
        JSONObject skillsObject = jsonObject.getJSONObject("skills");
        Iterator skillsIterator = skillsObject.keys();
        Map<String, java.util.Collection<String>> skillsMap = new HashMap<String, java.util.Collection<String>>();
        while (skillsIterator.hasNext()) {
            String key = (String) skillsIterator.next();
            JSONArray skillsJsonArray = skillsObject.getJSONArray(key);
            List<String> skillsList = new ArrayList<String>();
            for (int i = 0; i < skillsJsonArray.length(); i++) {
                skillsList.add(skillsJsonArray.getString(i));
            }
            skillsMap.put(key, skillsList);
        }
        config.skills = skillsMap;
    }

    /**
     * Empties every config collection and the descriptions but keeps the config object, datas and
     * allSkills. After a reset, getSkill and getAllSkills still answer, while getArms and
     * getMenpai return null. Needs a prior load, because config is null before that.
     */
    public void reset(){
        config.clean();
        description.clear();
    }
    
    // 过滤出用户所会的功夫技能
    public UserData filterSkill(String[] skillIds){
        // skillTypes maps each group from getArms to the skill types the user has in it. skills
        // maps type to id and serves only to detect a type's first occurrence. neiGongs maps
        // neigong type to id.
        ArrayListMultimap<String, String> skillTypes = ArrayListMultimap.create();
        ArrayListMultimap<String, String> skills = ArrayListMultimap.create();
        ArrayListMultimap<String, String> neiGongs = ArrayListMultimap.create();
        // The set drops duplicate ids, so each counts once; skillIds must not be null. Iteration
        // follows hash order, so the order of values in the multimaps does not follow the input.
        Set<String> skillSet = new HashSet<String>(Arrays.asList(skillIds));

        for(String skillId : skillSet){
            Data data = getSkill(skillId);
            // Ids missing from datas are skipped.
            if(data != null){
                String skillType = data.type;

                if(data.category == Category.SKILL) {
                    String arms = getArms(skillType);

                    // This check comes before the put below, so a type enters skillTypes once
                    // however many of its ids the user has. Example: ids a and b of type T in
                    // group W give skillTypes W→[T] and skills T→[a,b]. A type with no group is
                    // filed under a null key.
                    if (!skills.containsKey(skillType)) {
                        skillTypes.put(arms, skillType);
                    }
                    skills.put(skillType, skillId);
                }else{
                    neiGongs.put(data.type, skillId);
                }
            }
        }

        // The allSkills passed here is the shared field itself, not rebuilt for each call.
        return new UserData(skillTypes, neiGongs, allSkills);
    }

    public String getDesc(String key){
        // Null when the key is absent or not lowercase.
        return description.get(key);
    }

    public Data getSkill(String skillId){
       // Null for ids absent from the last load.
       return datas.get(skillId);
    }

    public String getArms(String skillType){
        // Linear scan over every group list. It returns the first group, in HashMap order, whose
        // list contains skillType, or null if none does.
        Iterator<Map.Entry<String, Collection<String>>> iterator = config.skill_type.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Collection<String>> entry = iterator.next();
            for(String val : entry.getValue()){
                if(val.equals(skillType)){
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    public String getMenpai(String skillType){
        // Null when the type has no menpai entry, or after reset.
        return config.skill_menpai.get(skillType);
    }

    public ArrayListMultimap<String, String> getAllSkills(){
        // Returns the field itself, not a copy, so changes a caller makes alter what filterSkill
        // later passes to UserData.
        return allSkills;
    }

    /**
     * fastjson skips this getter when serializing, so the neigong type list is not written out.
     */
    @JSONField(serialize = false)
    public List<String> getNeigongTypes(){
        return config.neigong_type;
    }
}
