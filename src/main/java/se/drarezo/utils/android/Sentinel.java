package se.drarezo.utils.android;

/**
 * Empty placeholder class.
 */
final public class Sentinel
{
}
