/*
 * Empty class with no fields or methods.
 */
package com.talmetra.game.model;

public class SortListModel {
}
