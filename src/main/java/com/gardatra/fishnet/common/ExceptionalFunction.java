/*
 * A single-method function whose apply may throw checked exceptions.
 */
package com.gardatra.fishnet.common;

public interface ExceptionalFunction<F, T> {
	
	T apply(F input) throws Exception;
}
