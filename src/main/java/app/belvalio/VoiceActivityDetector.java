/*
 * Classifies 16-bit little-endian PCM audio as talk or silence, frame by frame. processBuffer
 * stamps the arrival time and cuts a buffer into 160-byte frames for processFrame. processFrame
 * turns each frame into a level and adds it to the engine's sent or received statistics. It may
 * rescale the samples in place for auto gain, then compares the level with a threshold that it
 * keeps retuning from per-window statistics. Leaving talk needs 60 consecutive quiet frames, while
 * entering talk needs one loud frame. isTalking and getVadStatus read the resulting state, but
 * report silence once no buffer has arrived for over a second.
 */
package app.belvalio;

import android.os.SystemClock;

public final class VoiceActivityDetector {
    public boolean sending;

    public Settings2 engine = null;
    public String label;

    /**
     * -2 marks the detector as not yet set up; the first processFrame call sets this to 80 and
     * fills in the transition frame counts and frameWindow.
     */
    public int frameSize = -2;

    public long lastThresholdAdjust = Settings2.tickCount();
    public long lastModeChangeTime = Settings2.tickCount();
    public int recentTransitions = 0;

    /**
     * transitionCount, adjustmentCount and the time since startTime measure how settled the
     * detector is. getThresholdStep and the window and delta choices in processFrame use them to
     * make early adjustments coarse and later ones fine.
     */
    public int transitionCount = 0;
    public long startTime = 0;
    public int adjustmentCount = 0;
    public int silenceTransitionFrames = 0;
    public int talkTransitionFrames = 0;

    public int frameWindow=0;
    public boolean talking = false;
    /**
     * vadStatus is 2 for talk and -2 for silence. It is 1 or -1 for probable talk or probable
     * silence, meaning the level is within 4 of the threshold or a transition is pending.
     * lastVadStatus serves only to log changes.
     */
    public int vadStatus=0;
    public int lastVadStatus=0;
    /**
     * Counts consecutive frames that disagree with the current state; any frame that agrees resets
     * it.
     */
    public int pendingTransitionFrames = 0;
    /**
     * 0 means not yet calibrated; the first frame with a level above 1 sets it.
     */
    public int threshold = 0;
    /**
     * Sentinels, so the first talk frame of a window lowers minTalkLevel and the first quiet frame
     * raises maxSilenceLevel.
     */
    public int minTalkLevel = Integer.MAX_VALUE;
    public int maxSilenceLevel = 0;
    public int talkCount = 0;
    public int silenceCount = 0;

    public int mode;
    /**
     * Auto gain state, used only in modes 3 and 5. gain stays within 0.25..4, averagePeriod is the
     * time in ms between gain reviews, and averageLevel -1000 means no reference level yet.
     */
    public float gain = 1f;  
    public long averagePeriod = 3000;
    public long lastAutoGainTime = Settings2.tickCount();
    public long gainSampleCount = 0;
    public long levelSum = 0;
    public float averageLevel = -1000f;

    public CallSession session = null;

    public long lastPacketTime = 0;
    /**
     * -1 before any timeout, 0 while buffers have stopped arriving, 1 after they resume; it lets
     * isTalking and getVadStatus log each change once.
     */
    public int packetState = -1;
    public SilenceTimer talkTimer = null;
    public SilenceTimer unusedInformationTimer = null;
    public SilenceTimer unusedBufferTimer = null;

    /**
     * Raised by unusable frames or unusable buffer lengths; while it is above 0, processFrame
     * skips the threshold logic.
     */
    public int unusableCount = 0;
    public int currentLevel = 0;

    public VoiceActivityDetector(boolean send, Settings2 eng, int md, String l) {
        sending = send;
        engine = eng;
        label = l;
        mode = md;
    }

    /**
     * Picks 3, 2 or 1 from how settled the detector is; for example, 0 transitions, 50 adjustments
     * and 5 s since startTime give 3. While startTime is still 0, the elapsed term is the whole
     * time since boot.
     */
    public int getThresholdStep() {
        if (transitionCount > 12 || adjustmentCount > 4000 || SystemClock.elapsedRealtime() - startTime > 120000)
            return 1;
        else if (transitionCount < 2 && adjustmentCount < 200 && SystemClock.elapsedRealtime() - startTime < 10000)
            return 3;
        else if (transitionCount < 6 && adjustmentCount < 1000 && SystemClock.elapsedRealtime() - startTime < 40000)
            return 2;

        return 1;
    }

    public boolean isTalking() {
    	// A gap of more than 1000 ms since processBuffer last stamped lastPacketTime forces
    	// silence. lastPacketTime 0 means no buffer has arrived yet, so the timeout cannot apply.
    	if(this.lastPacketTime!=0 && SystemClock.elapsedRealtime()-this.lastPacketTime>1000)
    	{
    		if(packetState!=0)
    		{
	    		if(engine.logLevel>5)
	    			log(6, "EVENT,vad status changed to silence because no packets received");
    		}
    		packetState=0;
    		return(false);
    	}
    	
    	// This is the first call after buffers resume. packetState is shared with getVadStatus, so
    	// each change is logged once across both methods.
    	if(packetState==0 && this.lastPacketTime!=0)
    	{
    		if(engine.logLevel>5)
    			log(6, "EVENT,vad status restored because packets receive");
    		packetState=1;
    	}
    	
    	return talking;
    }

    public int getVadStatus() {
    	// Same timeout as isTalking, reported as the silence status -2.
    	if(this.lastPacketTime!=0 && SystemClock.elapsedRealtime()-this.lastPacketTime>1000)
    	{
    		if(packetState!=0)
    		{
	    		if(engine.logLevel>5)
	    			log(6, "EVENT,vad status changed to silence because no packets received");
    		}
    		packetState=0;
    		return(-2);
    	}
    	
    	if(packetState==0 && this.lastPacketTime!=0)
    	{
    		if(engine.logLevel>5)
    			log(6, "EVENT,vad status restored because packets receive");
    		packetState=1;
    	}
    	
    	return vadStatus;
    }

    // Process one frame of voice data.
    // Assumes a framesize of 80 words (160 bytes)

    public boolean processFrame(final byte[] inbuf, int start) {
    	
        if (talkTimer == null)
            talkTimer = new SilenceTimer(engine, 50, "VADprocess");

        // While talkTimer reports not open, the frame is not analysed: it counts as probable talk,
        // and neither the statistics nor the gain touch it.
        if (talkTimer != null && !talkTimer.isOpen()) {
            vadStatus=1;
            talking = true;
            return talking;
        }

        // Setup on the first frame: leaving talk takes 60 quiet frames, entering talk takes 1, and
        // frameWindow 80 is the base evaluation window.
        int framelength = 160;
        if (frameSize * 2 != framelength) {
            frameSize = 80;
            silenceTransitionFrames = 1;
            talkTransitionFrames = 60;
            frameWindow = 80;
        }

        currentLevel = 0;
        int maxLevel = 0;
        int s;
        double varianceAccumulator = 0;
        for (int i = start; i < start + framelength; i += 2) {
            // Little-endian signed sample: the high byte keeps its sign and the low byte is
            // masked. For example, low 0x34 and high 0xFF give -256 | 52 = -204.
            s = ((int) inbuf[i + 1] << 8) | ((int) inbuf[i]) & 0xff;

            if ((s > 932735) || (s < -932735)) {
                if (this.engine.logLevel > 5)
                    log(6, "WARNING, invalid frame value: " + Integer.toString(s));
            }

            if (s < 0)
                s *= -1;

            currentLevel += s;
            if (currentLevel > maxLevel)
                maxLevel = currentLevel;
        }

        // Mean absolute amplitude over the 80 samples. The statistics below record this value,
        // taken before any gain.
        currentLevel /= framelength / 2;

        // Statistics go to the engine's sent or received counters depending on direction. Received
        // frames also feed the call session's levelStats when callLevelStats is on and the session
        // has them.
        if (sending) {
            engine.sentLevelSum += currentLevel;
            engine.sentLevelCount += 1;
            if (currentLevel > engine.sentLevelMax)
                engine.sentLevelMax = currentLevel;
            engine.sentLevelUpdated = true;
        }
        else {
            engine.receivedLevelSum += currentLevel;
            engine.receivedLevelCount += 1;
            if (currentLevel > engine.receivedLevelMax)
                engine.receivedLevelMax = currentLevel;
            engine.receivedLevelUpdated = true;
            if (engine.callLevelStats > 0 && this.session != null && this.session.levelStats != null) {
                this.session.levelStats.levelSum += currentLevel;
                this.session.levelStats.levelCount += 1;
                if (currentLevel > this.session.levelStats.levelMax)
                    this.session.levelStats.levelMax = currentLevel;
                this.session.levelStats.levelUpdated = true;
            }
        }

        // Sum of squared distances of the signed samples from the mean, used for the standard
        // deviation in the next step.
        for (int i = start; i < start + framelength; i += 2) {
            s = ((int) inbuf[i + 1] << 8) | ((int) inbuf[i]) & 0xff;
            varianceAccumulator += Math.pow(s - currentLevel, 2.0);
        }

        // Final level = (mean + maxLevel / 80 + standard deviation) / 25; for example, 80 samples
        // that are all 500 give (500 + 500 + 0) / 25 = 40.
        currentLevel = (currentLevel + maxLevel / (framelength / 2) + (int) (Math.sqrt(varianceAccumulator / (framelength / 2)))) / 25;

        // A level outside 0..932635 marks the frame as unusable.
        if (currentLevel < 0) {
            if (this.engine.logLevel > 5)
                 log(6, "WARNING,invalid level value: " + Integer.toString(currentLevel));
                      unusableCount = unusableCount + 1;
        } else if (currentLevel > 932635) {
            unusableCount = unusableCount + 1;
            if (unusableCount == 1 && this.engine.logLevel > 5)
                log(5, "WARNING,signal is unusable " + Integer.toString(currentLevel));
        }


        // Each usable frame, with a level strictly between 0 and 927000, removes up to 2 from
        // unusableCount; for example, 3 becomes 1 and then 0.
        if (unusableCount > 0 && currentLevel < 927000 && currentLevel > 0) {
            unusableCount = unusableCount - 1;
            if (unusableCount > 0)
                unusableCount = unusableCount - 1;
            if (unusableCount <= 0 && this.engine.logLevel > 5)
                 log(5, "EVENT,signal return to usable " + Integer.toString(currentLevel));
        }

        // While unusable, the threshold is neither used nor tuned. Talk is held, and silence turns
        // to talk only when unusedInformationTimer is open, which then records the change.
        if (unusableCount > 0) {
            if (unusedInformationTimer == null)
                unusedInformationTimer = new SilenceTimer(engine, 10, "VADunusable");
            
            if (talking || unusedInformationTimer.isOpen()) {
                if (!talking)
                    unusedInformationTimer.recordChange();
                
                vadStatus=1;
                talking = true;
            }
            
            return talking;
        }

        // Auto gain runs in modes 3 and 5 when audio debug or autoGainControl is enabled; mode 3
        // stops after the gain step and always reports talk.
        if ((mode==3 || mode==5) && (engine.isAudioDebugEnabled() || engine.autoGainControl>0)) {
            // Caps the samples averaged for one review at 10000.
            if (gainSampleCount < 10000) {
                levelSum += currentLevel;
                gainSampleCount++;
            }

            {
                // Reviews at most once per averagePeriod. The first average becomes the reference,
                // and later ones give targetGain = reference / average.
                if (SystemClock.elapsedRealtime() - lastAutoGainTime > averagePeriod && gainSampleCount > 0) {
                    lastAutoGainTime = SystemClock.elapsedRealtime();
                    int average = (int) (levelSum / gainSampleCount);
                    levelSum = 0;
                    gainSampleCount = 0;

                    if (averageLevel < -999)
                        averageLevel = average;
                    else {
                        // This is float division, so an average of 0 yields infinity or NaN
                        // instead of throwing.
                        float targetGain = averageLevel / average;

                        // Outside a ±0.2 dead band, gain moves 20% toward the target and the next
                        // review comes after 8 s. For example, reference 40 and average 20 give
                        // target 2, so gain 1 becomes 1.2. Inside the band, reviews slow to 30 s,
                        // then 60 s.
                        if (targetGain - gain > 0.2 || targetGain - gain < -0.2) {
                            if (targetGain > gain)
                                gain *= 1.2;
                            else if (targetGain < gain)
                                gain *= 0.8;

                            averagePeriod = 8000;

                            if (gain > 4)
                                gain = 4;
                            else if (gain < 0.25)
                                gain = 0.25f;

                            if (this.engine.logLevel >= 5)
                                 log(5, "EVENT,average signal level is " + average + ". auto gain set to: " + Float.toString(gain));
                        }
                        else{
                            if (averagePeriod < 30000)
                                averagePeriod = 30000;
                            else
                                averagePeriod = 60000;
                        }

                    }
                }
            }


            // apply gain
            if (gain != 1) {
                int level;
                // Rescales the frame in place, so the caller's buffer carries the gained audio;
                // results are clamped to -32767..32766.
                for (int i = start; i < start + framelength; i += 2) {
                    level = PcmUtil.readSample(inbuf, i);
                    level = Math.round(gain * level);
                    if (level <= -32768)
                        level = -32767;
                    else if (level >= 32767)
                        level = 32766;
                    PcmUtil.writeSample((short) level, inbuf, i);
                }
            }
            if (mode == 3)
                return true;
        }

        // Set when the first frame reaches detection; the maturity checks measure time from this
        // point.
        if (startTime == 0)
            startTime = SystemClock.elapsedRealtime();

        boolean level = currentLevel > threshold;

        // The frame agrees with the state: status is ±2, or ±1 when the level is within 4 of the
        // threshold, and any pending transition is dropped.
        if (talking == level) { // currently no change in level
            if(talking)
                vadStatus=2;
            else
                vadStatus=-2;

            int tc=threshold - currentLevel;
            if(tc>-5 && tc<5) {
                if(talking)
                    vadStatus=1;                
                else                
                    vadStatus=-1;   
            }

            pendingTransitionFrames = 0;
            // Drift check, in effect run once more than 13000 ms have passed since
            // lastThresholdAdjust. Steady talk raises the threshold by getThresholdStep while it
            // is below 40000, and steady silence lowers it by 1 while it is above 10.
            if (SystemClock.elapsedRealtime() - lastThresholdAdjust > 25000 || SystemClock.elapsedRealtime() - lastThresholdAdjust > 13000) {
                lastThresholdAdjust = SystemClock.elapsedRealtime();
                if (level && threshold < 40000) {
                    adjustmentCount++;
                    threshold += getThresholdStep();
                    if (this.engine.logLevel > 5)
                        log(6, "EVENT,Too much talk. increasing treshold to " + Integer.toString(threshold));
                }
                else if (!level && threshold > 10) {
                    adjustmentCount += getThresholdStep();
                    threshold -= 1;
                    if (this.engine.logLevel > 5)
                        log(6, "EVENT,Too much silence. decreasing treshold to " + Integer.toString(threshold));
                }
            }
        }
        else {// change in level
            // The frame disagrees with the state. Leaving talk needs talkTransitionFrames (60)
            // consecutive quiet frames, but leaving silence needs only silenceTransitionFrames
            // (1), so one loud frame starts talk. After 5 pending frames, talk shows as probable
            // talk (1).
            pendingTransitionFrames += 1;

            int tc=threshold - currentLevel;
            if (pendingTransitionFrames < (talking ? talkTransitionFrames : silenceTransitionFrames)) { //not yet talking or not yet silent for long enough
                if (talking && (pendingTransitionFrames > 5))
                    vadStatus=1;
                else if(!talking)
                    vadStatus=-1;
            }
            else { //contiunuing on the same talk or silence status for experiencing a long enough tansition
                talking = !talking; // the other one
                talkTimer.recordChange();

                if(talking)
                    vadStatus=2;
                else
                    vadStatus=-2;
               
                if(tc > -5 && tc < 5) {
                    if(talking)
                        vadStatus=1;
                    else
                        vadStatus=-1;
                }
                
                if (engine.logLevel >= 4 && engine.isAudioDebugEnabled() || engine.logLevel > 6) {
                    String mode = talking ? "Talk" : "Silent";
                     log(4, "EVENT,Silence detection transition to " + mode);
                }

                // The window statistics restart so the new state is judged on its own frames, and
                // the drift timer restarts too.
                minTalkLevel = Integer.MAX_VALUE;
                maxSilenceLevel = 0;
                talkCount = 0;
                silenceCount = 0;

                lastThresholdAdjust = SystemClock.elapsedRealtime();

                transitionCount += 1;

                // recentTransitions counts flips in 30-second windows; beyond 34 in one window,
                // each further flip lowers the threshold by getThresholdStep.
                if (SystemClock.elapsedRealtime() - lastModeChangeTime > 30000) {
                    recentTransitions = 0;
                    lastModeChangeTime = SystemClock.elapsedRealtime();
                }

                recentTransitions++;
                if (recentTransitions > 53 || recentTransitions > 34) {
                    adjustmentCount++;
                    threshold -= getThresholdStep();
                    if (this.engine.logLevel > 4)
                        log(5, "EVENT,Too much mode change. decreasing treshold to " + Integer.toString(threshold));
                }

            }
        }

        // Calibration: the first frame above level 1 sets the threshold to two thirds of its
        // level, so level 40 gives 26. Until then, every frame returns here and skips the
        // statistics.
        if (threshold == 0) {
            if (currentLevel > 1) {
                threshold = (currentLevel * 2 / 3); //0.666
                if (this.engine.logLevel > 4)
                     log(5, "EVENT,Silence detection threshold initialised to threshold " + Integer.toString(threshold));
            }
            if(talking)
                vadStatus=1;
            else
                vadStatus=-1;
            return talking;
        }
        
        //autotune the threshold.
        // add into stats
        if (level) {
            if (currentLevel < minTalkLevel)
                minTalkLevel = currentLevel;
            talkCount += 1;
        }
        else {
            if (currentLevel > maxSilenceLevel)
                maxSilenceLevel = currentLevel;
            silenceCount += 1;
        }

        // decide whether to evaluate or not.
        int estWindow;
        // Frames per evaluation, from frameWindow 80: 240 once settled, 26 in the first 5 s
        // without transitions, then 40 or 80 as the detector settles, and 160 otherwise.
        if (transitionCount > 12 || adjustmentCount > 1500 || SystemClock.elapsedRealtime() - startTime > 100000)
            estWindow = frameWindow * 3;
        else if (transitionCount < 1 && adjustmentCount < 20 && SystemClock.elapsedRealtime() - startTime < 5000)
            estWindow = frameWindow / 3;
        else if (transitionCount < 2 && adjustmentCount < 40 && SystemClock.elapsedRealtime() - startTime < 10000)
            estWindow = frameWindow / 2;
        else if (transitionCount < 6 && adjustmentCount < 500 && SystemClock.elapsedRealtime() - startTime < 35000)
            estWindow = frameWindow;
        else
            estWindow = frameWindow * 2;

        // Evaluates once the window is exceeded. A talk-filled window raises the threshold toward
        // minTalkLevel, a silence-filled one lowers it toward maxSilenceLevel, and a mix with more
        // talk adds one step. Other mixes change nothing, but the statistics reset in every case.
        if (talkCount + silenceCount > estWindow) {
            // do evaluation
            if (talkCount >= estWindow) {
                int delta;
                // The share of the gap that is closed shrinks from 1/2 to 1/6 as the detector
                // settles. For example, minTalkLevel 90 and threshold 60, early on, give delta 15
                // and a threshold of 75.
                if (adjustmentCount > 4000 || SystemClock.elapsedRealtime() - startTime > 120000)
                    delta = (minTalkLevel - threshold) / 6;
                else if (transitionCount < 2 && adjustmentCount < 200 && SystemClock.elapsedRealtime() - startTime < 10000)
                    delta = (minTalkLevel - threshold) / 2;
                else if (transitionCount < 4 && adjustmentCount < 500 && SystemClock.elapsedRealtime() - startTime < 20000)
                    delta = (minTalkLevel - threshold) / 3;
                else if (transitionCount < 8 && adjustmentCount < 1000 && SystemClock.elapsedRealtime() - startTime < 40000)
                    delta = (minTalkLevel - threshold) / 4;
                else if (transitionCount < 18 && adjustmentCount < 2000 && SystemClock.elapsedRealtime() - startTime < 60000)
                    delta = (minTalkLevel - threshold) / 5;
                else
                    delta = (minTalkLevel - threshold) / 6;

                if (delta != 0) {
                    adjustmentCount++;
                    threshold += delta;
                    if (this.engine.logLevel > 6)
                         log(6,  "EVENT,Silence detection threshold increased to " + Integer.toString(threshold) + " (min: " + minTalkLevel + ", delta: " + delta + ", changes: " + transitionCount + ")");
                }
            }
            else if (silenceCount >= estWindow) {
                // Halfway between the loudest quiet frame and the threshold, plus 1; for example,
                // maxSilenceLevel 20 and threshold 60 give 41.
                int new_threshold = (maxSilenceLevel + threshold) / 2 + 1;
                if (threshold != new_threshold) {
                    adjustmentCount++;
                    if (this.engine.logLevel > 6)
                         log(6, "EVENT,Silence detection threshold decreased to " + Integer.toString(new_threshold) + " from " + Integer.toString(threshold) + " with sm " + Integer.toString(maxSilenceLevel));
                    threshold = new_threshold;
                }
            }
            else if (talkCount > silenceCount) {
                adjustmentCount += 1;
                threshold += getThresholdStep();
                if (this.engine.logLevel > 5)
                     log(6, "EVENT,Silence detection threshold incremented to " + Integer.toString(threshold) + " with " + Integer.toString(getThresholdStep()) + " signal= " + talkCount + " " + maxSilenceLevel + " silence= " + silenceCount + " " + minTalkLevel);
            }

            // reset stats
            minTalkLevel = Integer.MAX_VALUE;
            maxSilenceLevel = 0;
            talkCount = 0;
            silenceCount = 0;
        }

        // Logs status changes. The early returns above skip this step, so their changes are logged
        // on a later frame.
        if (lastVadStatus != vadStatus) {
            lastVadStatus=vadStatus;
            if (this.engine.logLevel > 5)
                 log(6, "EVENT,vad status " + Integer.toString(vadStatus));
        }

        return talking;
    }

    // Process buffer containing one or more frames of voice data.
    public boolean processBuffer(byte[] inbuf, int length) {

        // An empty buffer returns false and does not count as traffic for the timeout.
        if (length < 1) {
            return false;
        }

        // Mode 0 or below turns detection off: every buffer counts as talk and lastPacketTime is
        // never set, so the no-traffic timeout stays off.
        if(this.mode<=0)
            return(true); //no vad

        int i;
        boolean level = false;

        this.lastPacketTime = SystemClock.elapsedRealtime();

        // Buffers must hold whole 160-byte frames, and the result is the last frame's; for
        // example, 480 bytes run three frames and return the third frame's state.
        if (length == 160)
            level = processFrame(inbuf, 0);
        else if (length == 320) {
            level = processFrame(inbuf, 0);
            level = processFrame(inbuf, 160);
        }
        else if (length % 160 == 0) {
            for (i = 0; i < length; i += 160)
                level = processFrame(inbuf, i);
        }
        else {
            // Other lengths are handled like unusable frames, with their own timer: talk holds,
            // and silence turns to talk only when unusedBufferTimer is open. Usable frames in
            // processFrame later reduce unusableCount.
            unusableCount = unusableCount + 1;
            if (unusableCount == 1 && this.engine.logLevel > 5)
                 log(6, "WARNING,buffer length is unusable " + Integer.toString(length));

            if (unusedBufferTimer == null)
                unusedBufferTimer = new SilenceTimer(engine, 10, "VADinvalidlength");

            if (talking || unusedBufferTimer.isOpen()) {
                if (!talking)
                    unusedBufferTimer.recordChange();
                
                vadStatus=1;
                talking = true;
            }

            return talking;
        }

        return level;
    }

    /**
     * Logs only when there is an engine and the level is 1 or less or within engine.logLevel. It
     * appends the label, state, status text, level, threshold and maxSilenceLevel, then hands the
     * builder with "]" to LogMessageWriter.write.
     */
    public void log(int level, String s) {
        if (this.engine != null && (level <= 1 || level <= this.engine.logLevel))
            LogMessageWriter.write(minTalkLevel, new StringBuilder(
                    s + " [vad " + this.label + " is in " + (talking ? "TALKING" : "SILENT") +
                            " (" + (vadStatus==-1 ? "Unknown, probably silence" : vadStatus==-2 ? "Silence" : vadStatus==1 ? "Unknown, probably talk" : vadStatus==2 ? "Talk" : "Unknown") + 
                            ") current level: " + currentLevel + ", treshold: " + threshold + " minmax: " + maxSilenceLevel + "-"),
                    "]", this.engine, level, false);
    }


}
