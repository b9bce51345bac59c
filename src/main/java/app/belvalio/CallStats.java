/*
 * Holds one call record as fourteen text and numeric fields and converts it to and from a
 * tab-separated line. parseLine fills the fields in the order toLine writes them. toLine ends
 * every field, the last included, with a tab, so its output parses back in full. stampLastActivity
 * records the elapsed-realtime clock on the owning settings object.
 */
package app.belvalio;

import android.os.SystemClock;

public final class CallStats {
    public String source = "Unknown";
    public String callId = "";
    public String direction = "";
    public String method = "";
    public String status = "";
    public String remoteUri = "";
    public String localUri = "";
    public String userAgent = "";
    public String codec = "";
    public String reason = "";
    public String duration = "";
    public String quality = "";
    public String notes = "";
    public int count = 0;
    public Settings2 owner;

    /**
     * A field is stored only when the tab after it is read, so text after the last tab is dropped,
     * and fields the line does not reach keep their earlier values. Returns true once the third
     * tab is seen: "SIP\tabc\tout\t" sets source, callId and direction and returns true, while
     * "SIP\tabc" sets only source and returns false.
     */
    public final boolean parseLine(final String line) {
        final StringBuilder token = new StringBuilder();
        int fieldIndex = 0;
        boolean parsed = false;

        // Lines of fewer than three characters are rejected before any field changes.
        if (line.length() < 3) {
            return false;
        }

        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == '\t') {
                fieldIndex++;
                // A fifteenth tab ends parsing at once; anything after it is ignored.
                if (fieldIndex > 14) {
                    return parsed;
                }

                switch (fieldIndex) {
                    case 1:
                        source = token.toString();
                        break;
                    case 2:
                        callId = token.toString();
                        break;
                    case 3:
                        direction = token.toString();
                        parsed = true;
                        break;
                    case 4:
                        method = token.toString();
                        break;
                    case 5:
                        status = token.toString();
                        break;
                    case 6:
                        remoteUri = token.toString();
                        break;
                    case 7:
                        localUri = token.toString();
                        break;
                    case 8:
                        userAgent = token.toString();
                        break;
                    case 9:
                        codec = token.toString();
                        break;
                    case 10:
                        reason = token.toString();
                        break;
                    case 11:
                        duration = token.toString();
                        break;
                    case 12:
                        quality = token.toString();
                        break;
                    case 13:
                        notes = token.toString();
                        break;
                    case 14:
                        // Converted with Settings2.strToInt and a fallback argument of 0.
                        count = Settings2.strToInt(token.toString(), 0);
                        break;
                    default:
                        break;
                }

                // Clearing the buffer starts the next field, so consecutive tabs give empty
                // strings.
                token.setLength(0);
                continue;
            }

            token.append(line.charAt(i));
        }

        return parsed;
    }

    public final String toLine() {
        return source + '\t'
            + callId + '\t'
            + direction + '\t'
            + method + '\t'
            + status + '\t'
            + remoteUri + '\t'
            + localUri + '\t'
            + userAgent + '\t'
            + codec + '\t'
            + reason + '\t'
            + duration + '\t'
            + quality + '\t'
            + notes + '\t'
            + Integer.toString(count) + '\t';
    }

    public final void stampLastActivity() {
        if (owner != null) {
            owner.lastActivityTime = SystemClock.elapsedRealtime();
        }
    }

    public CallStats(final Settings2 owner) {
        this.owner = owner;
    }
}
