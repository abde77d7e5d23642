package com.talmetra.reader.client.widget.popwindow;

/**
 * An item of a {@link QuickAction} popup.
 */
public class ActionItem {
}
