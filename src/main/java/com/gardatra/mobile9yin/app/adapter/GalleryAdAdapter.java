/*
 * Declares an empty public class with no fields or methods.
 */
package com.gardatra.mobile9yin.app.adapter;

public class GalleryAdAdapter {
}
