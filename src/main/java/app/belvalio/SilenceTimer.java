package app.belvalio;

/**
 * Warm-up counter for the voice activity detector: it opens once period checks (processed frames)
 * have been made, and counts the state changes recorded after that.
 */
public final class SilenceTimer {
    public Settings2 engine;
    public String name;
    public int period;
    public int checks = 0;
    public int changes = 0;

    public SilenceTimer(Settings2 engine, int period, String name) {
        this.engine = engine;
        this.period = period;
        this.name = name;
    }

    /**
     * Each call counts one check; the timer is open when period checks have been made.
     */
    public final boolean isOpen() {
        if (checks < period) {
            checks++;
            return false;
        }
        return true;
    }

    public final void recordChange() {
        changes++;
        if (engine != null && engine.logLevel > 6) {
            engine.log(7, "EVENT,vad timer " + name + " change recorded", false);
        }
    }
}
