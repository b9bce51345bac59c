/*
 * Generates DTMF tones: each keypad symbol maps to one of four row frequencies and one of four
 * column frequencies, and nextSample adds the two sine waves into 16-bit PCM values, one per call.
 * The owner-taking constructor selects the pair from the symbol, while the other takes the
 * frequencies directly. sampleIndex carries the phase between nextSample calls, so one instance
 * plays one continuous tone.
 */
package app.belvalio;

public final class DtmfTone {
    /**
     * Rows of the standard DTMF keypad in hertz, top to bottom.
     */
    public static final double[] LOW_FREQS = new double[]{697, 770, 852, 941};
    /**
     * Columns in hertz, left to right; the fourth column serves A to D.
     */
    public static final double[] HIGH_FREQS = new double[]{1209, 1336, 1477, 1633};

    public Settings2 owner = null;
    public double lowFreq = 0;
    public double highFreq = 0;
    /**
     * Negative until the first sample is generated, then the index of the last sample returned.
     */
    public int sampleIndex = -1;

    static {
        new DtmfTone("0", LOW_FREQS[3], HIGH_FREQS[1]);
        new DtmfTone("1", LOW_FREQS[0], HIGH_FREQS[0]);
        new DtmfTone("2", LOW_FREQS[0], HIGH_FREQS[1]);
        new DtmfTone("3", LOW_FREQS[0], HIGH_FREQS[2]);
        new DtmfTone("4", LOW_FREQS[1], HIGH_FREQS[0]);
        new DtmfTone("5", LOW_FREQS[1], HIGH_FREQS[1]);
        new DtmfTone("6", LOW_FREQS[1], HIGH_FREQS[2]);
        new DtmfTone("7", LOW_FREQS[2], HIGH_FREQS[0]);
        new DtmfTone("8", LOW_FREQS[2], HIGH_FREQS[1]);
        new DtmfTone("9", LOW_FREQS[2], HIGH_FREQS[2]);
        new DtmfTone("*", LOW_FREQS[3], HIGH_FREQS[0]);
        new DtmfTone("#", LOW_FREQS[3], HIGH_FREQS[2]);
        new DtmfTone("A", LOW_FREQS[0], HIGH_FREQS[3]);
        new DtmfTone("B", LOW_FREQS[1], HIGH_FREQS[3]);
        new DtmfTone("C", LOW_FREQS[2], HIGH_FREQS[3]);
        new DtmfTone("D", LOW_FREQS[3], HIGH_FREQS[3]);
    }

    /**
     * Symbols compare as whole strings, so "1" matches but " 1" or "10" do not. Those fall to the
     * default branch, which needs a non-null owner to log the warning.
     */
    public DtmfTone(final Settings2 owner, final String value) {
        this.owner = owner;
        if (value.equals("1")) {
            setFrequencies(LOW_FREQS[0], HIGH_FREQS[0]);
        } else if (value.equals("2")) {
            setFrequencies(LOW_FREQS[0], HIGH_FREQS[1]);
        } else if (value.equals("3")) {
            setFrequencies(LOW_FREQS[0], HIGH_FREQS[2]);
        } else if (value.equals("4")) {
            setFrequencies(LOW_FREQS[1], HIGH_FREQS[0]);
        } else if (value.equals("5")) {
            setFrequencies(LOW_FREQS[1], HIGH_FREQS[1]);
        } else if (value.equals("6")) {
            setFrequencies(LOW_FREQS[1], HIGH_FREQS[2]);
        } else if (value.equals("7")) {
            setFrequencies(LOW_FREQS[2], HIGH_FREQS[0]);
        } else if (value.equals("8")) {
            setFrequencies(LOW_FREQS[2], HIGH_FREQS[1]);
        } else if (value.equals("9")) {
            setFrequencies(LOW_FREQS[2], HIGH_FREQS[2]);
        } else if (value.equals("0")) {
            setFrequencies(LOW_FREQS[3], HIGH_FREQS[1]);
        } else if (value.equals("*")) {
            setFrequencies(LOW_FREQS[3], HIGH_FREQS[0]);
        } else if (value.equals("#")) {
            setFrequencies(LOW_FREQS[3], HIGH_FREQS[2]);
        } else if (value.equals("A")) {
            setFrequencies(LOW_FREQS[0], HIGH_FREQS[3]);
        } else if (value.equals("B")) {
            setFrequencies(LOW_FREQS[1], HIGH_FREQS[3]);
        } else if (value.equals("C")) {
            setFrequencies(LOW_FREQS[2], HIGH_FREQS[3]);
        } else if (value.equals("D")) {
            setFrequencies(LOW_FREQS[3], HIGH_FREQS[3]);
        } else {
            // Unknown digits fall back to the '#' tone.
            setFrequencies(LOW_FREQS[3], HIGH_FREQS[2]);
            this.owner.log(3, "WARNING,invalid dtmf: " + value);
        }
    }

    /**
     * The value is not used, and owner stays null.
     */
    public DtmfTone(final String value, final double lowFreq, final double highFreq) {
        setFrequencies(lowFreq, highFreq);
    }

    public final void setFrequencies(final double lowFreq, final double highFreq) {
        this.lowFreq = lowFreq;
        this.highFreq = highFreq;
    }

    public final int nextSample(final double sampleRate) {
        final int currentIndex;
        if (sampleIndex < 0) {
            // The first sample starts 45 ms into the waveform: at 8000 Hz the integer rate/1000 is
            // 8, giving index 360. Rates under 1000 start at 0.
            currentIndex = ((int) (sampleRate / 1000)) * 45;
        } else {
            currentIndex = sampleIndex + 1;
        }

        sampleIndex = currentIndex;

        final double lowIncrement = 6.283185307179586 * lowFreq / sampleRate;
        final double highIncrement = 6.283185307179586 * highFreq / sampleRate;
        // Each tone is scaled to half amplitude, so the sum stays within -1..1 and the result
        // within the 16-bit range. Example, "1" at 8000 Hz, index 360: the sines are about 0.750
        // and 0.562, so the sample is 32767 × 0.656, about 21500 after truncation.
        final double lowAmp = 0.5 * Math.sin(lowIncrement * sampleIndex);
        final double highAmp = 0.5 * Math.sin(highIncrement * sampleIndex);
        return (int) (32767L * (lowAmp + highAmp));
    }
}
