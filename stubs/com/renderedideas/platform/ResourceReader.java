/*
 * Stand-in for the maker's engine (com.renderedideas.platform), which cannot be had: reads the
 * game's data files from its resources. Every path is read as absolute.
 */
package com.renderedideas.platform;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader {

    public static byte[] loadBytes(String path) {
        InputStream in = open(path);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + path);
        } finally {
            close(in);
        }
    }

    /** A map file: rows lines of columns tile ids, each a big-endian 16-bit number. */
    public static short[][] readTiles(String path, int columns, int rows) {
        DataInputStream in = new DataInputStream(open(path));
        try {
            short[][] tiles = new short[rows][columns];
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < columns; c++) {
                    tiles[r][c] = in.readShort();
                }
            }
            return tiles;
        } catch (IOException e) {
            throw new RuntimeException("Cannot read map " + path);
        } finally {
            close(in);
        }
    }

    private static InputStream open(String path) {
        InputStream in = ResourceReader.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
        if (in == null) {
            throw new RuntimeException("Missing resource " + path);
        }
        return in;
    }

    private static void close(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
        }
    }
}
