/*
 * Turns a class path resource, looked up from the root through Configurable's class loader, into a
 * File, throwing IllegalArgumentException that shows the class path root when absent.
 */
package com.gardatra.fishnet.utils;

import com.google.common.base.Preconditions;
import com.gardatra.fishnet.common.Configurable;

import java.io.File;
import java.net.URL;

public class Resources {

	/**
	 * eg: resource/foo.txt
	 * 
	 * @param filepath
	 * @throws IllegalArgumentException if not exists
	 */
	public static File getClasspathFile(String filepath) {
		URL url = Configurable.class.getResource("/" + filepath);
		Preconditions.checkArgument(url != null,
				"not found '%s', parent is %s", filepath,
				Configurable.class.getResource("/"));
		return new File(url.getFile());
	}

}
