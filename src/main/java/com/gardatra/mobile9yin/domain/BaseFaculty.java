/*
 * Holds a skill's cultivation progress as public mutable fields: level, stored cultivation, needed
 * cultivation, total cultivation and expected time. The fields are filled directly, from a skill
 * info response, or with a placeholder.
 */
package com.gardatra.mobile9yin.domain;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.NYApp;
import com.gardatra.mobile9yin.game.protocol.QueryPlayerSkillInfoResp;

//公用修业
public class BaseFaculty {

    public String skillId;//技能id
    public Long level;//技能等级
    public Long inputFaculty;//已有修业
    public Long faculty;//需要修业
    public Long maxFaculty;//总需修业
    public Long expectTime;//预计时间

    public BaseFaculty(String skillId, Long level, Long inputFaculty, Long maxFaculty, Long faculty, Long expectTime) {
        init(skillId,level,inputFaculty,maxFaculty,faculty,expectTime);
    }

    /**
     * The default instance puts the localized "no skill chosen" text where the skill id goes and
     * sets every number to zero; the application context must already be available.
     */
    public BaseFaculty() {
        this(NYApp.getContext().getString(R.string.no_chose_skill),0L,0L,0L,0L,0L);
    }

    /**
     * Parameter order puts maxFaculty before faculty, unlike the field order, so callers passing
     * Longs must mind which is which.
     */
    public void init(String skillId, Long level, Long inputFaculty, Long maxFaculty, Long faculty, Long expectTime){
        this.skillId = skillId;
        this.level = level;
        this.inputFaculty = inputFaculty;
        this.maxFaculty = maxFaculty;
        this.faculty = faculty;
        this.expectTime = expectTime;
    }

    /**
     * Copies the six matching fields of the response, which must not be null.
     */
    public void initFromSkillInfoResp(QueryPlayerSkillInfoResp queryPlayerSkillInfoResp){
        init(queryPlayerSkillInfoResp.skillId,queryPlayerSkillInfoResp.level,
                queryPlayerSkillInfoResp.inputFaculty,queryPlayerSkillInfoResp.maxFaculty,
                queryPlayerSkillInfoResp.faculty,queryPlayerSkillInfoResp.expectTime);
    }
}
