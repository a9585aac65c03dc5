package com.gardatra.mobile9yin.domain;

//内功等级配置
public class NeiGongLevel {
    /**
     * Every value is a String, so callers parse any number they need.
     */
    public String Level;//等级
    public String StrAdd;//加力
    public String DexAdd;//加敏
    public String StaAdd;//加体
    public String SpiAdd;//加神
    public String MaxHPAdd;//加血上限
    public String MaxMPAdd;//加气上限
    public String MaxParryAdd;//加格挡上限
    public String IngAdd;//加悟性
    public String MinMagicDefAdd;//加幻抗
}
