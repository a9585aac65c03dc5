/*
 * Loads a JSON resource from the classpath into Configurable's static data, then checks each typed
 * getter on present, missing and mistyped keys, and that load without a path throws.
 */
package com.gardatra.fishnet.common;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class ConfigurableTest {

    @Test
    public void loadsJsonFromClasspath() {
        // Clears static state so data from another test cannot leak in.
        Configurable.data = null;
        // The path is relative to the classpath root and uses slashes.
        Configurable.load("com/gardatra/fishnet/common/conf.json");
        assertEquals("fish", Configurable.stringValue("name"));
        assertEquals(8080, Configurable.intValue("port"));
        assertEquals(5000000000L, Configurable.longValue("big"));
        // An integer value comes back widened through longValue.
        assertEquals(8080L, Configurable.longValue("port")); // parsed as an Integer
        assertTrue(Configurable.boolValue("on"));
        assertEquals(List.of("a", "b"), Configurable.listValue("hosts"));
        // missing or mistyped keys give the defaults
        assertEquals(-1, Configurable.intValue("name"));
        assertEquals(-1, Configurable.longValue("nope"));
        assertFalse(Configurable.boolValue("nope"));
        try {
            // Calling load with no paths at all throws IllegalArgumentException.
            Configurable.load();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
