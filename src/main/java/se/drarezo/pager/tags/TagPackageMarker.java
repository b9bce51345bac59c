/*
 * Declares an empty final class in the tags package.
 */
package se.drarezo.pager.tags;

public final class TagPackageMarker {
}
