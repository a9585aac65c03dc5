/*
 * Chooses which group a list shows: the skill tree or this school's inner arts.
 */
package com.gardatra.mobile9yin.domain;

public enum GroupShow {
    GROUP_SKILL,// 技能树
    GROUP_NEI_GONG// 本系门派的内功
}
