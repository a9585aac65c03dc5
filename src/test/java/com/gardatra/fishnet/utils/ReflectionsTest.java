/*
 * Checks Reflections.findAllClasses against the app's protocol package and against JUnit's own
 * jar: the number of classes found, the exclusion of BaseFacultyMessage, and the flag that decides
 * whether subpackages are searched.
 */
package com.gardatra.fishnet.utils;

import static org.junit.Assert.*;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.MessageCodecs;
import com.gardatra.mobile9yin.game.protocol.BaseFacultyMessage;
import com.gardatra.mobile9yin.game.protocol.ChitChat;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.JUnit4;

public class ReflectionsTest {

    @Test
    public void findsConcreteProtocolClasses() throws Exception {
        List<Class> found = Arrays.asList(Reflections.findAllClasses("com.gardatra.mobile9yin.game.protocol", false));
        // The count matches the protocol package as it stands, so adding or removing a message
        // class there changes it.
        assertEquals(93, found.size());
        assertTrue(found.contains(ChitChat.class));
        assertFalse(found.contains(BaseFacultyMessage.class));
        for (Class c : found) {
            // Every class found must be a LogicMessage; the class name serves as the failure
            // message.
            assertTrue(c.getName(), LogicMessage.class.isAssignableFrom(c));
        }
    }

    @Test
    public void deepFlagAndJars() throws Exception {
        List<Class> flat = Arrays.asList(Reflections.findAllClasses("com.gardatra.mobile9yin.game", false));
        assertTrue(flat.contains(MessageCodecs.class));
        // With false only the named package is searched, so a class in its protocol subpackage is
        // absent.
        assertFalse(flat.contains(ChitChat.class));
        assertTrue(Arrays.asList(Reflections.findAllClasses("com.gardatra.mobile9yin.game", true)).contains(ChitChat.class));
        assertTrue(Arrays.asList(Reflections.findAllClasses("org.junit.runner.notification", false)).contains(RunNotifier.class));
        // a deep jar scan: nested classes (RunNotifier$1) and the sibling package org.junit.runners
        List<Class> deep = Arrays.asList(Reflections.findAllClasses("org.junit.runner", true));
        assertTrue(deep.contains(RunNotifier.class));
        // The name org.junit.runners.JUnit4 begins with the text org.junit.runner, so the scan
        // must compare whole package segments and not raw prefixes.
        assertFalse(deep.contains(JUnit4.class));
    }
}
