/*
 * Stand-in for the zip entry of com.file.zip (a zip library that is not served by
 * any registry here): java.util.zip.ZipEntry.
 */
package com.file.zip;

public class ZipEntry extends java.util.zip.ZipEntry {

    public ZipEntry(java.util.zip.ZipEntry entry) {
        super(entry);
    }
}
