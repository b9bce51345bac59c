package app.belvalio;

/**
 * Hold-off counter for the voice activity detector: it opens once period checks have passed since
 * it was created or since the last recorded change, so a state change can happen at most once per
 * period (counted in processed frames).
 */
public final class SilenceTimer {
    public Settings2 engine;
    public String name;
    public int period;
    public int checks = 0;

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

    /**
     * Closes the timer for another period.
     */
    public final void recordChange() {
        checks = 0;
        if (engine != null && engine.logLevel > 6) {
            engine.log(7, "EVENT,vad timer " + name + " change recorded", false);
        }
    }
}
