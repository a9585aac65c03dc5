package com.gardatra.mobile9yin.domain;

//技能配置
public class SkillLevel {

    /**
     * Every value is a String, so callers parse any number they need.
     */
    public String level;//等级
    public String faculty;//需要修业
    public String AConsumeMP;//耗气
    public String CoolDownTime;//冷却
}
