package com.ralberix.android.model;

/**
 * Obstacle structure on a floor plan.
 */
public class Obstacle {
}
