package com.gardatra.mobile9yin.domain;

/**
 * 内修ListView样式
 *
 */
public class NeiXiuListStyle {
}
