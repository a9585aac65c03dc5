/*
 * Holds one practice calculation for a skill as public fields, mostly boxed Longs, so any of them
 * may be null. The constructor sets fourteen fields; createEffect and useMoney stay null until
 * assigned directly.
 */
package com.gardatra.mobile9yin.domain;

public class YanWu {
    public String skillId;//修业id  技能id
    public Long level;//等级
    public Long faculty;//总需修业
    /**
     * Stored as a Long rather than a boolean; no value of it is tested here.
     */
    public Long isDouble;//是否双倍
    public Long sliveDoubleRemain;//双倍剩余秒
    public Long suiSliveRemain;//岁离剩余秒:
    public Long zhengSlive;//每隔几步获得
    public Long suiSlive;//统获的岁离
    public Long medicine1;
    public Long medicine2;
    public Long medicine3;
    public Long inputFaculty;//已有修业
    public Long maxFaculty;//总修数
    public Long expectTime;//预计使用岁离
    public Long createEffect;//经脉加成
    public Long useMoney;//预计罗布

    /**
     * Arguments follow the field order up to expectTime, with faculty before inputFaculty and
     * maxFaculty. Swapping neighbouring Long arguments still compiles, so callers must mind the
     * order.
     */
    public YanWu(String skillId,//技能id
                 Long level,//等级
                 Long faculty,//剩余修业
                 Long isDouble,//是否双倍
                 Long sliveDoubleRemain,//双倍剩余秒
                 Long suiSliveRemain,//岁离剩余秒:
                 Long zhengSlive,//以步计岁离
                 Long suiSlive,//统获的岁离
                 Long medicine1,
                 Long medicine2,
                 Long medicine3,
                 Long inputFaculty,//已有修业
                 Long maxFaculty,//需修业
                 Long expectTime
    ) {
        this.skillId = skillId;
        this.level = level;
        this.faculty = faculty;
        this.isDouble = isDouble;
        this.sliveDoubleRemain = sliveDoubleRemain;
        this.suiSliveRemain = suiSliveRemain;
        this.zhengSlive = zhengSlive;
        this.suiSlive = suiSlive;
        this.medicine1 = medicine1;
        this.medicine2 = medicine2;
        this.medicine3 = medicine3;
        this.inputFaculty = inputFaculty;
        this.maxFaculty = maxFaculty;
        this.expectTime = expectTime;
    }
}
