package com.talmetra.scanner.model;

/**
 * A composition video (name, address, description); the same entry as the offline reader's, under
 * the name the scanner's screens use.
 */
public class ZuoWen extends cm.nate.ilesson.entity.ZuoWen {
}
