/*
 * Loads JSON config files from the classpath once into a shared immutable map, which subclasses
 * then read through typed getters. Call load first: before it runs the map is null, so every
 * getter throws NullPointerException. A file that fails to read or parse is logged and skipped, so
 * loading continues with the rest.
 */
package com.gardatra.fishnet.common;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.Files;
import com.gardatra.fishnet.utils.Resources;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Configurable {
	
	@SuppressWarnings("rawtypes")
	static ImmutableMap<String, Object> data;
	
	final static Logger logger = LoggerFactory.getLogger(Configurable.class);
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static void load(String ... files) {
		// A second call fails here with IllegalArgumentException, because the map can only be
		// built once.
		Preconditions.checkArgument(data == null, "load() invoke more than once, replace by load(...)");
		ImmutableMap.Builder builder = ImmutableMap.builder();
		
		if ( files != null ) {
			for(String file : files) {
				try {
					String content = Files.toString(Resources.getClasspathFile(file), Charsets.UTF_8);
					
					// Keys from all files go into one builder, so the same key in two files makes
					// build() throw IllegalArgumentException.
					builder.putAll(JSON.parseObject(content, Map.class));
				} catch(Exception e) {
					logger.error("could not load conf", e);
				}
			}
		}
		data = builder.build();
	}
	
	/**
	 * Throws ClassCastException if the stored value is not a string; a missing key gives null.
	 */
	protected static String stringValue(String key) {
		return (String)data.get(key);
	}
	
	/**
	 * A missing key, or a value that is not an Integer, gives -1, so -1 cannot be told apart from
	 * a stored -1.
	 */
	protected static int intValue(String key) {
		Integer value = null;
		try {
			value = (Integer)data.get(key);
		} catch(Exception e) {}
		return value == null ? -1 : value;
	}
	
	protected static long longValue(String key) {
		// The parser gives an Integer for a number that fits one, a Long only for larger ones.
		Number value = null;
		try {
			value = (Number)data.get(key);
		} catch(Exception e) {}
		return value == null ? -1 : value.longValue();
	}
	
	/**
	 * A missing key or a non-boolean value reads as false.
	 */
	protected static boolean boolValue(String key) {
		Boolean value = null;
		try {
			value = (Boolean)data.get(key);
		} catch(Exception e) {}
		return value != null && value;
	}
	
	@SuppressWarnings("unchecked")
	protected static List<String> listValue(String key) {
		return (List<String>)data.get(key);
	}
}
