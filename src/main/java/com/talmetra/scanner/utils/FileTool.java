package com.talmetra.scanner.utils;

/**
 * The scanner's name for the learning part's file helper (folders under the storage root, text
 * files, downloads); the methods are com.talmetra.xueban.lib.utils.FileTool's.
 */
public class FileTool extends com.talmetra.xueban.lib.utils.FileTool {
}
