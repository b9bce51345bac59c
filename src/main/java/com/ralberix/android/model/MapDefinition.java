package com.ralberix.android.model;

/**
 * Map shown for a venue. The JSON field "thisClass" names the subclass (see MapDefinitionAdapter).
 */
public class MapDefinition {
}
