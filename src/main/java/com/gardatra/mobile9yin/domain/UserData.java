/*
 * Indexes skill types, inner arts and skills for lookup by position; each is a Guava multimap from
 * a group name to names. The constructor copies the key sets of skillTypes and neiGongs into
 * arrays, which fixes the positions of arms and inner-art types. The multimaps themselves stay
 * live, so deleteSkillType changes later counts and lookups.
 */
package com.gardatra.mobile9yin.domain;

import com.google.common.collect.ArrayListMultimap;

import java.util.Set;

public class UserData {

    String[] arms;
    String[] neiGongTypes;
    ArrayListMultimap<String, String> skillTypes;
    ArrayListMultimap<String, String> neiGongs;
    ArrayListMultimap<String, String> skills;

    public UserData(ArrayListMultimap<String, String> skillTypes, ArrayListMultimap<String, String> neiGongs, ArrayListMultimap<String, String> skills) {
        this.skillTypes = skillTypes;
        this.neiGongs = neiGongs;
        this.skills = skills;

        init();
    }

    private void init() {
        arms = getArray(skillTypes);
        neiGongTypes = getArray(neiGongs);
    }

    private String[] getArray(ArrayListMultimap<String, String> src) {
        Set<String> set = src.keySet();
        // Array order is the multimap's key-set order, which ArrayListMultimap leaves unspecified.
        return src.keySet().toArray(new String[set.size()]);
    }

    public int getArmsCount() {
        return arms.length;
    }

    public int getNeiGongTypeCount() {
        return neiGongTypes.length;
    }

    public String getArms(int pos) {
        // A pos at or past the end yields ""; a negative pos still throws
        // ArrayIndexOutOfBoundsException.
        return pos < arms.length ? arms[pos] : "";
    }

    public String getNeiGongTypes(int pos) {
        return pos < neiGongTypes.length ? neiGongTypes[pos] : "";
    }


    public int getNeiGongDetailCount(String neiGongType){
        // Guava's get never returns null, so an unknown key gives an empty list and a count of 0.
        return neiGongs.get(neiGongType) == null ? 0 : neiGongs.get(neiGongType).size();
    }

    public int getSkillTypeCount(String arm) {
        return skillTypes.get(arm) == null ? 0 : skillTypes.get(arm).size();
    }

    public int getSkillCount(String skillType) {
        return skills.get(skillType) == null ? 0 : skills.get(skillType).size();
    }


    public String getSkillType(String arm, int pos) {
        // An unknown arm gives an empty list, so get(pos) throws IndexOutOfBoundsException;
        // getSkill and getNeiGong behave the same way.
        return skillTypes.get(arm).get(pos);
    }


    public void deleteSkillType(String arm, String name){
        // Removes the first equal entry from the live list view, which also removes it from the
        // multimap. arms is not rebuilt, so an emptied arm keeps its position.
        skillTypes.get(arm).remove(name);
    }


    public String getSkill(String skillType, int pos) {
        return skills.get(skillType).get(pos);
    }

    public String getNeiGong(String neiGongType, int pos) {
        return neiGongs.get(neiGongType).get(pos);
    }



}
