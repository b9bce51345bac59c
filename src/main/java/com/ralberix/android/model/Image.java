package com.ralberix.android.model;

/**
 * Image on a floor plan.
 */
public class Image {
}
