/*
 * Lets a test bracket a call: mark records the log file's current size in bytes, and since returns
 * what was appended after that mark, as UTF-8 text. ENGINE_LOG must be set, because FILE is
 * resolved when the class loads.
 */
package com.king.testing;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

/** The lines that reached the engine stand-in, read from the file that ENGINE_LOG names. */
public final class EngineLog {
    private static final Path FILE = Paths.get(System.getenv("ENGINE_LOG"));

    public static long mark() throws IOException {
        return Files.exists(FILE) ? Files.size(FILE) : 0;
    }

    public static String since(long mark) throws IOException {
        byte[] all = Files.exists(FILE) ? Files.readAllBytes(FILE) : new byte[0];
        // A mark past the end, for example after the file was truncated, is clamped so that since
        // returns empty text.
        return new String(Arrays.copyOfRange(all, (int) Math.min(mark, all.length), all.length), StandardCharsets.UTF_8);
    }
}
