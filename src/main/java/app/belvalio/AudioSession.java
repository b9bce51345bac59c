package app.belvalio;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's call lines and the commands the API sends to them.
 */
public final class AudioSession {
    public SipAccount account;
    public final List<DeviceInfo2> lines = new ArrayList<DeviceInfo2>();
    /** Set once the phone has started and can place calls. */
    public boolean ready = false;

    public AudioSession(SipAccount account) {
        this.account = account;
    }

    /** The line in a call, preferring a connected one; else the most recent line. */
    public final synchronized DeviceInfo2 activeLine() {
        DeviceInfo2 best = null;
        for (DeviceInfo2 l : lines) {
            if (l.isActive() && (best == null || l.stateCode == DeviceInfo2.SPEAKING)) {
                best = l;
            }
        }
        if (best == null && !lines.isEmpty()) {
            best = lines.get(lines.size() - 1);
        }
        return best;
    }

    /**
     * The line with the given number; line -1 or -2 means the active line. With create, a missing
     * line is made.
     */
    public final synchronized DeviceInfo2 findLine(int line, boolean create) {
        if (line < 1) {
            DeviceInfo2 a = activeLine();
            if (a != null || !create) {
                return a;
            }
            line = nextFreeLine();
        }
        for (DeviceInfo2 l : lines) {
            if (l.lineIndex == line) {
                return l;
            }
        }
        if (!create) {
            return null;
        }
        DeviceInfo2 l = new DeviceInfo2(account, line);
        lines.add(l);
        return l;
    }

    public final synchronized DeviceInfo2 lookupLine(int line, boolean create, int from, int reason) {
        return findLine(line, create);
    }

    /** A new line for a call: the first number not used by a line in a call. */
    public final synchronized int nextFreeLine() {
        int n = 1;
        for (boolean used = true; used; n++) {
            used = false;
            for (DeviceInfo2 l : lines) {
                if (l.lineIndex == n && l.isActive()) {
                    used = true;
                }
            }
            if (!used) {
                return n;
            }
        }
        return n;
    }

    public final synchronized DeviceInfo2 lineOfCall(String callId) {
        for (DeviceInfo2 l : lines) {
            if (l.callId.equals(callId)) {
                return l;
            }
        }
        return null;
    }

    public final synchronized int callCount() {
        int n = 0;
        for (DeviceInfo2 l : lines) {
            if (l.isActive()) {
                n++;
            }
        }
        return n;
    }

    public final synchronized int connectedCallCount() {
        int n = 0;
        for (DeviceInfo2 l : lines) {
            if (l.stateCode == DeviceInfo2.SPEAKING || l.stateCode == DeviceInfo2.ON_HOLD) {
                n++;
            }
        }
        return n;
    }

    public final boolean hasCall() {
        return callCount() > 0;
    }

    public final synchronized boolean hasIncoming() {
        for (DeviceInfo2 l : lines) {
            if (l.incoming && l.stateCode == DeviceInfo2.INCOMING) {
                return true;
            }
        }
        return false;
    }

    public final synchronized boolean hasSpeaking() {
        for (DeviceInfo2 l : lines) {
            if (l.stateCode == DeviceInfo2.SPEAKING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs an API command on a line: 10 and 22 accept the incoming call (10 on whichever line
     * rings), 34 re-registers; others are logged.
     */
    public final boolean sendCommand(int code, Object extra, int line, String arg1, String arg2) {
        switch (code) {
            case 10:
            case 22:
                return account.acceptCall(code == 10 ? -1 : line, -1, 0, -2, -2);
            case 34:
                return account.register();
            default:
                account.log(4, "WARNING,unknown command " + code);
                return false;
        }
    }

    /** Commands 7 (one line) and 13 (the active line) mute or unmute the microphone. */
    public final boolean sendMuteCommand(int code, Object extra, int line, String device, String value, boolean mute) {
        return account.mute(code == 13 ? -1 : line, mute, Settings2.parseInt(device, -1));
    }
}
