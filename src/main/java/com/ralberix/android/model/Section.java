package com.ralberix.android.model;

/**
 * Section of a floor plan.
 */
public class Section {
}
