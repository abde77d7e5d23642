/*
 * Stand-in for the zip reader of com.file.zip (a zip library that is not served by
 * any registry here): java.util.zip.ZipFile reading entry names in the given charset (entries
 * marked as UTF-8 stay UTF-8).
 */
package com.file.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;

public class ZipFile {
    private final java.util.zip.ZipFile zipFile;

    public ZipFile(String name, String encoding) throws IOException {
        zipFile = new java.util.zip.ZipFile(new File(name), Charset.forName(encoding));
    }

    public Enumeration<ZipEntry> getEntries() {
        final Enumeration<? extends java.util.zip.ZipEntry> entries = zipFile.entries();
        return new Enumeration<ZipEntry>() {
            @Override
            public boolean hasMoreElements() {
                return entries.hasMoreElements();
            }

            @Override
            public ZipEntry nextElement() {
                return new ZipEntry(entries.nextElement());
            }
        };
    }

    public InputStream getInputStream(ZipEntry entry) throws IOException {
        return zipFile.getInputStream(entry);
    }

    public void close() throws IOException {
        zipFile.close();
    }
}
