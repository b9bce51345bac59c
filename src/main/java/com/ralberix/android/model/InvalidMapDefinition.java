package com.ralberix.android.model;

/**
 * Stands for a map definition that could not be read; the message says why.
 */
public class InvalidMapDefinition extends MapDefinition {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
