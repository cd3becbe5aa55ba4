/*
 * Runs FileIo through one temporary directory: writing, existence checks, three ways of reading,
 * and recursive deletes.
 */
package com.velvadex.util.io;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileIoTest {

    @Test
    public void readsWritesAndDeletes() throws Exception {
        String dir = Files.createTempDirectory("fileio").toString();
        // Written with backslashes and checked with slashes; the test expects the missing a/b
        // directories to be created.
        String file = dir + "\\a\\b\\note.txt";
        FileIo.write(file, "one\ntwo");
        assertTrue(FileIo.isFile(dir + "/a/b/note.txt"));
        assertTrue(FileIo.isDirectory(dir + "/a"));
        // read ends every line with a newline, so "one\ntwo" comes back as "one\ntwo\n"; a missing
        // file reads as empty text.
        assertEquals("one\ntwo\n", FileIo.read(file));
        assertEquals("", FileIo.read(dir + "/missing.txt"));
        assertEquals("one\ntwo\n", FileIo.newRead(file));
        // 1500 x's followed by "end": 1503 characters with no newline, expected back from
        // advancedRead unchanged.
        String longer = new String(new char[1500]).replace('\0', 'x') + "end";
        FileIo.write(dir + "/long.txt", longer);
        assertEquals("every chunk", longer, FileIo.advancedRead(dir + "/long.txt"));
        FileIo.write(dir + "/a/top.txt", "x");
        // delete removes a directory that still holds both files and subdirectories.
        FileIo.delete(dir + "/a");
        assertFalse(new File(dir, "a").exists());
        FileIo.deleteDir(dir);
        assertFalse(new File(dir).exists());
    }
}
