/*
 * Holds icon glyphs as one-character string constants, named for the icon each one shows. Each
 * value is a single code point in the Unicode Private Use Area, which has no standard glyph. The
 * icon therefore appears only when the text is drawn in a font that maps these code points; any
 * other font shows a missing-glyph mark or nothing. Changing a value changes which glyph is drawn,
 * not any readable text.
 */
package se.drarezo.pager;

public final class LasFontIcons {
    public static final String AlarmClock = "\ue191";
    public static final String CheckIcon = "\uea10";
    public static final String CheckmarkIcon = "\ue876";
    public static final String ClipboardWithText = "\ue85d";
    public static final String CogIcon = "\ue8b8";
    public static final String CrossIcon = "\uea0f";
    public static final String CrossedSpeaker = "\ue04f";
    public static final String EyeIcon = "\ue8f4";
    public static final String GlobeIcon = "\ue80b";
    public static final String IdentityIcon = "\ue3b1";
    public static final String InfoCircle = "\ue88e";
    public static final String JigsawIcon = "\ue87b";
    public static final String MenuIcon = "\ue5d2";
    public static final String OutlinedEnvelopeIcon = "\ue0e1";
    public static final String PadlockIcon = "\ue897";
    public static final String PersonIcon = "\ue7fd";
    public static final String PhoneIcon = "\ue0b1";
    public static final String ResetIcon = "\ue5d5";
    public static final String SimCardIcon = "\ue96e";
    public static final String UpgradeIcon = "\ue0df";
    public static final String UserIcon = "\ue853";
    /**
     * WarningCircle and WarningTriangle hold different code points, as do CheckIcon and
     * CheckmarkIcon, so the look-alike names are not interchangeable.
     */
    public static final String WarningCircle = "\ue000";
    public static final String WarningTriangle = "\ue002";
}
