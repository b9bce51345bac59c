package com.ralberix.android.model;

/**
 * Postal address of a venue.
 */
public class Address {
    private String name;

    public String getName() {
        return name;
    }
}
