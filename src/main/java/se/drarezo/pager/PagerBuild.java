/*
 * Three compile-time boolean switches, all true; changing one requires recompiling every class
 * that reads it.
 */
package se.drarezo.pager;

public class PagerBuild {
    public static final boolean IsDebug = true;
    public static final boolean UseNfc = true;
    public static final boolean HardwareLock = true;

}
