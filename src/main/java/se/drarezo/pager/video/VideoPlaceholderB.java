/*
 * Empty final class with no fields, methods or behaviour of its own.
 */
package se.drarezo.pager.video;

public final class VideoPlaceholderB {

}
