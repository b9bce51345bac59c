/*
 * An empty final class that declares no fields, methods or constructors.
 */
package se.drarezo.pager.connectivity;

public final class UnusedConnectivityMarkerE {}
