package com.ralberix.android.model;

/**
 * Wall structure on a floor plan.
 */
public class Wall {
}
