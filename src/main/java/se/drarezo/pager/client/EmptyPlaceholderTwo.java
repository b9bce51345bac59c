/*
 * Declares an empty final class that holds no members, state or behavior.
 */
package se.drarezo.pager.client;

public final class EmptyPlaceholderTwo {
}
