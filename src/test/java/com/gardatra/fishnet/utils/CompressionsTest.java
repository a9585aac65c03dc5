/*
 * Checks the Compressions helper on byte arrays and on directory trees, and each of the first two
 * tests round-trips data through zip and unzip. The last test builds an archive whose entry name
 * climbs out of the target directory. It expects unzip to refuse that entry without writing
 * anything.
 */
package com.gardatra.fishnet.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompressionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bytesBothWays() throws IOException {
        // Mostly zero bytes with one nonzero last byte, so the data compresses well below 5000
        // bytes and the round trip still proves that the last byte survives.
        byte[] data = new byte[5000];
        data[4999] = 9;
        byte[] zipped = Compressions.zip(data);
        assertTrue(zipped.length < data.length);
        assertArrayEquals(data, Compressions.unzip(zipped));
    }

    @Test
    public void filesBothWays() throws IOException {
        File src = tmp.newFolder("src");
        write(new File(src, "a.txt"), "A");
        // write creates the missing parent, so the archive must hold a nested entry and unzip must
        // recreate sub.
        write(new File(src, "sub/b.txt"), "B");
        File zip = new File(tmp.getRoot(), "x.zip");
        Compressions.zip(src, zip);

        File out = tmp.newFolder("out");
        Compressions.unzip(zip, out);
        assertEquals("A", read(new File(out, "a.txt")));
        assertEquals("B", read(new File(out, "sub/b.txt")));
    }

    @Test
    public void refusesEntryOutsideTarget() throws IOException {
        File zip = tmp.newFile("evil.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            // A hand-built entry: "../evil.txt" resolved against out lands in the temporary root,
            // one level above the target.
            zos.putNextEntry(new ZipEntry("../evil.txt"));
            zos.write(1);
        }
        File out = tmp.newFolder("out");
        try {
            Compressions.unzip(zip, out);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("outside target dir"));
        }
        // The refused entry must leave no file behind in the parent directory.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    static void write(File f, String s) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
