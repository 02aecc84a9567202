/*
 * Stand-in for the APK-expansion zip reader of Google's Play downloader library
 * (com.android.vending.expansion.zipfile), which no registry serves. It reads the zip's central
 * directory and hands out stored (uncompressed) entries as descriptors into the zip file, which is
 * how media players and SoundPool read them.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ZipResourceFile {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int CENTRAL_SIGNATURE = 0x02014b50;
    private static final int EOCD_SIZE = 22;
    private static final int STORED = 0;

    private static final class Entry {
        File file;
        int method;
        long size;
        long localHeaderOffset;
    }

    private final Map<String, Entry> entries = new HashMap<>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    void addPatchFile(String zipFileName) throws IOException {
        File file = new File(zipFileName);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            int scan = (int) Math.min(length, EOCD_SIZE + 0xffff);
            byte[] tail = new byte[scan];
            raf.seek(length - scan);
            raf.readFully(tail);
            ByteBuffer buf = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int i = scan - EOCD_SIZE; i >= 0; i--) {
                if (buf.getInt(i) == EOCD_SIGNATURE) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                throw new IOException("not a zip file: " + zipFileName);
            }
            int count = buf.getShort(eocd + 10) & 0xffff;
            long dirSize = buf.getInt(eocd + 12) & 0xffffffffL;
            long dirOffset = buf.getInt(eocd + 16) & 0xffffffffL;
            byte[] dir = new byte[(int) dirSize];
            raf.seek(dirOffset);
            raf.readFully(dir);
            ByteBuffer d = ByteBuffer.wrap(dir).order(ByteOrder.LITTLE_ENDIAN);
            int pos = 0;
            for (int i = 0; i < count; i++) {
                if (d.getInt(pos) != CENTRAL_SIGNATURE) {
                    throw new IOException("bad central directory in " + zipFileName);
                }
                Entry entry = new Entry();
                entry.file = file;
                entry.method = d.getShort(pos + 10) & 0xffff;
                entry.size = d.getInt(pos + 24) & 0xffffffffL;
                int nameLength = d.getShort(pos + 28) & 0xffff;
                int extraLength = d.getShort(pos + 30) & 0xffff;
                int commentLength = d.getShort(pos + 32) & 0xffff;
                entry.localHeaderOffset = d.getInt(pos + 42) & 0xffffffffL;
                String name = new String(dir, pos + 46, nameLength, StandardCharsets.UTF_8);
                entries.put(name, entry);
                pos += 46 + nameLength + extraLength + commentLength;
            }
        }
    }

    /**
     * A descriptor over the entry's bytes, or null when the entry is missing or compressed.
     */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        Entry entry = entries.get(assetPath);
        if (entry == null || entry.method != STORED) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(entry.file, "r")) {
            raf.seek(entry.localHeaderOffset + 26);
            byte[] lengths = new byte[4];
            raf.readFully(lengths);
            ByteBuffer b = ByteBuffer.wrap(lengths).order(ByteOrder.LITTLE_ENDIAN);
            long dataOffset = entry.localHeaderOffset + 30 + (b.getShort(0) & 0xffff) + (b.getShort(2) & 0xffff);
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(pfd, dataOffset, entry.size);
        } catch (IOException e) {
            return null;
        }
    }
}
