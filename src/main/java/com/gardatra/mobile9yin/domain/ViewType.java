/*
 * Lists three view kinds as plain enum constants with no fields.
 */
package com.gardatra.mobile9yin.domain;

public enum ViewType {
    VIEW_TAOLU_1,
    VIEW_TAOLU_2,
    VIEW_NEIGONG
}
