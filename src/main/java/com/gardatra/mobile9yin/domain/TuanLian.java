/*
 * Holds one row of a skill cultivation preparation list. The same five values can be set by the
 * constructor or by setTuanLian.
 */
package com.gardatra.mobile9yin.domain;

//技能修业筹备列表
public class TuanLian {

    public String skillID;//名称
    public Long skillLevel;//等级
    public Long faculty;//境界
    public Long tire;//佣兵收益
    public Long tireCount;//佣兵收益预计

    /**
     * Overwrites all five fields, so one instance can be refilled in place instead of building a
     * new one.
     */
    public void setTuanLian(String skillID, Long skillLevel, Long faculty, Long tire, Long tireCount){
          this.skillID  = skillID ;
          this.skillLevel  = skillLevel ;
          this.faculty  = faculty ;
          this.tire  = tire ;
          this.tireCount = tireCount ;
    }

    public TuanLian(String skillID, Long skillLevel, Long faculty, Long tire, Long tireCount){
          this.skillID  = skillID ;
          this.skillLevel  = skillLevel ;
          this.faculty  = faculty ;
          this.tire  = tire ;
          this.tireCount = tireCount ;
    }
}
