/*
 * Checks DirectoryScanner over a small tree built before each test. It covers suffix filtering, a
 * depth limit, the difference between scanFileName and scanFile, and a predicate that prunes
 * descent by returning false.
 */
package com.gardatra.fishnet.utils.io;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryScannerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File root;

    @Before
    public void tree() throws IOException {
        // The tree is a.txt and b.log at the root, with sub/c.txt and sub/deeper/d.txt below; the
        // folders must exist before newFile can place files in them.
        root = tmp.getRoot();
        tmp.newFile("a.txt");
        tmp.newFile("b.log");
        tmp.newFolder("sub", "deeper");
        tmp.newFile("sub/c.txt");
        tmp.newFile("sub/deeper/d.txt");
    }

    @Test
    public void suffixAndDepth() {
        // Without a depth limit the suffix matches at every level, and the results are absolute
        // paths.
        assertEquals(names("a.txt", "sub/c.txt", "sub/deeper/d.txt"),
                sorted(new DirectoryScanner(root).suffix(".txt").scanFileName()));
        // deep(1) stays among the root's direct children, and the sub directory does not appear in
        // scanFileName's result.
        assertEquals(names("a.txt", "b.log"), sorted(new DirectoryScanner(root).deep(1).scanFileName()));
        List<File> withDirs = new DirectoryScanner(root).deep(1).suffix(".txt").scanFile();
        assertEquals(2, withDirs.size());
        // scanFile keeps the directory sub next to a.txt even though its name lacks the suffix.
        assertTrue(withDirs.contains(new File(root, "sub")));
    }

    @Test
    public void falseFromPredicateStopsDescent() {
        final List<String> seen = new ArrayList<>();
        new DirectoryScanner(root).scan(new DirectoryScanner.FilePredicate() {
            public boolean apply(File f) {
                seen.add(f.getName());
                return !f.getName().equals("sub");
            }
        });
        Collections.sort(seen);
        // sub is seen but returns false, so c.txt, deeper and d.txt are never visited.
        assertEquals(List.of("a.txt", "b.log", "sub"), seen);
    }

    List<String> names(String... rel) {
        List<String> l = new ArrayList<>();
        // Absolute paths, the same form scanFileName returns.
        for (String r : rel) l.add(new File(root, r).getAbsolutePath());
        return l;
    }

    static List<String> sorted(List<String> l) {
        // Sorted in place because the test does not rely on the scan's order.
        Collections.sort(l);
        return l;
    }
}
