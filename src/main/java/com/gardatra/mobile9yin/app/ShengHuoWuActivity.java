/*
 * Declares an empty class with no fields or methods.
 */
package com.gardatra.mobile9yin.app;

public class ShengHuoWuActivity{

}
