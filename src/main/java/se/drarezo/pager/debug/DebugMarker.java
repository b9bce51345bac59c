package se.drarezo.pager.debug;

/**
 * Empty marker class.
 */
public final class DebugMarker {
}
