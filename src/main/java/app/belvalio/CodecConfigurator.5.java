package app.belvalio;

public final class CodecConfigurator {
    public SipAccount account;
    public AppSettings settings;

    /**
     * Applies the saved codec, echo canceller, gain, denoise and PLC settings, logs the
     * resulting choices, restricts codecs by feature level and lowers codecs that caused
     * high load on a previous encode.
     */
    public final void applyCodecSettings() {
        // These flags are cleared on every run before the codec list is applied, so earlier values
        // do not carry over. These first statements sit outside any try, so a null account or
        // settings propagates to the caller.
        this.settings.useG7221 = 0;
        this.settings.useG7221Uwb = 0;
        // This result gates the high-load demotions below; when it is false, no codec is lowered
        // for load.
        boolean codecListLoaded = this.account.setCodecList(this.settings.getSetting("codec"));
        this.account.setPreferredCodec(this.settings.getSetting("prefcodec"));
        try {
            // PLC below 1 is off and above 1 is on. Exactly 1 is auto: a bias of -9 or lower turns
            // it on, a bias of 9 or higher turns it off, and otherwise a performance score above
            // 700 turns it on. Example: setting 1, bias 0 and score 700 give off, while score 701
            // gives on.
            this.settings.plcSetting = this.settings.getIntSetting("plc_orig", this.settings.plcSetting);
            if (this.settings.plcSetting < 1) {
                this.settings.plcEnabled = false;
            } else if (this.settings.plcSetting > 1) {
                this.settings.plcEnabled = true;
            } else if (!(this.settings.aecBias > -9)) {
                this.settings.plcEnabled = true;
            } else if (this.settings.aecBias >= 9) {
                this.settings.plcEnabled = false;
            } else if (this.settings.getPerformanceScore() <= 700) {
                this.settings.plcEnabled = false;
            } else {
                this.settings.plcEnabled = true;
            }
            this.settings.plcActive = this.settings.plcEnabled;
            this.settings.hardwareMedia = this.settings.getIntSetting("hardwaremedia", this.settings.hardwareMedia);
            this.settings.denoiseSetting = this.settings.getIntSetting("denoise", this.settings.denoiseSetting);
            // This remaps the stored "denoise" value 1 to 2, 2 to 3 and 3 to 1; other values pass
            // through. The result is only the default for the "denoise_orig" lookup. When that
            // default is used, a stored 1 ends at denoise level 1, 2 at level 2, and 3 at the
            // score-based auto choice.
            switch (this.settings.denoiseSetting) {
                case 1: {
                    this.settings.denoiseSetting = 2;
                    break;
                }
                case 2: {
                    this.settings.denoiseSetting = 3;
                    break;
                }
                case 3: {
                    this.settings.denoiseSetting = 1;
                }
            }
            this.settings.denoiseSetting = this.settings.getIntSetting("denoise_orig", this.settings.denoiseSetting);
            this.settings.agcSetting = this.settings.getIntSetting("agc", this.settings.agcSetting);
            // This is the same 1 to 2, 2 to 3, 3 to 1 remap as for denoise, and the result is the
            // default for "agc_orig". A stored 1 ends at agc level 1, 2 at level 2, and 3 at the
            // score-based auto choice.
            switch (this.settings.agcSetting) {
                case 1: {
                    this.settings.agcSetting = 2;
                    break;
                }
                case 2: {
                    this.settings.agcSetting = 3;
                    break;
                }
                case 3: {
                    this.settings.agcSetting = 1;
                }
            }
            this.settings.agcSetting = this.settings.getIntSetting("agc_orig", this.settings.agcSetting);
            this.settings.aecCalculated = this.settings.getIntSetting("doaeccalculated", this.settings.aecCalculated);
            this.settings.aecSetting = this.settings.getIntSetting("aec", this.settings.aecSetting);
            // This is kept only for the final log, since aecSetting is overwritten from here on.
            int originalAec = this.settings.aecSetting;
            // other values keep the stored aec type
            switch (this.settings.aecSetting) {
                case 0: {
                    this.settings.aecType = "none";
                    break;
                }
                case 1: 
                case 2: {
                    this.settings.aecType = "auto";
                    break;
                }
                case 3: {
                    this.settings.aecType = "software,hardware,fast";
                }
            }
            // Each lookup takes the previous value as its default, so "aectype" is applied over
            // "aec_orig", which is applied over the numeric mapping above.
            this.settings.aecType = this.settings.getStringSetting("aec_orig", this.settings.aecType);
            this.settings.aecType = this.settings.getStringSetting("aectype", this.settings.aecType);
            this.settings.hardwareMedia = this.settings.getIntSetting("hardwaremedia", this.settings.hardwareMedia);
            // Wrapping the type in commas lets each indexOf below match whole tokens only. For
            // example, ",software,hardware,fast," matches ",fast,", but a list holding "11" does
            // not match ",1,". Numeric and word tokens are both accepted.
            String aecList = new StringBuilder(",").append(this.settings.aecType).append(",").toString();
            this.account.log(5, new StringBuilder("EVENT, selected aec is (").append(AppSettings.intToString(this.settings.aecSetting)).append(") ").append(aecList).toString());
            boolean wantAuto = false;
            // decision codes, logged to trace how the aec, fast aec, native aec and agc values were chosen
            int fastDecision = 0;
            int aecDecision = 0;
            int nativeDecision = 0;
            int agcDecision = 0;
            // An empty type becomes ",," with length 2, so it means auto.
            if (aecList.length() < 3) {
                wantAuto = true;
            }
            if (aecList.indexOf(",-1,") >= 0 || aecList.indexOf(",auto,") >= 0) {
                wantAuto = true;
            }
            boolean wantNone = aecList.indexOf(",0,") >= 0 || aecList.indexOf(",none,") >= 0;
            boolean wantSoftware = aecList.indexOf(",1,") >= 0 || aecList.indexOf(",software,") >= 0;
            boolean wantHardware = aecList.indexOf(",2,") >= 0 || aecList.indexOf(",hardware,") >= 0;
            boolean wantFast = aecList.indexOf(",3,") >= 0 || aecList.indexOf(",fast,") >= 0;
            boolean wantVolume = aecList.indexOf(",4,") >= 0 || aecList.indexOf(",volume,") >= 0;
            // A list with no recognised token, such as ",abc,", also falls back to auto.
            if (!wantAuto && !wantNone && !wantSoftware && !wantHardware && !wantFast && !wantVolume) {
                wantAuto = true;
            }
            // Auto takes precedence over any explicit token in the same list.
            if (wantAuto) {
                wantSoftware = false;
                wantNone = false;
                wantHardware = false;
                wantFast = false;
                wantVolume = false;
            }
            // Auto already cleared every other flag, so this drops none only when it is listed
            // with software, hardware, fast or volume.
            if (wantNone && (wantAuto || wantSoftware || wantHardware || wantFast || wantVolume)) {
                wantNone = false;
            }
            // Modes are none 0, software 2 and auto 1. A list holding only hardware, fast or
            // volume leaves both the mode and aecSetting at 0.
            this.settings.aecSetting = 0;
            this.settings.aecMode = 0;
            if (wantNone) {
                this.settings.aecMode = 0;
                this.settings.aecSetting = 0;
            } else if (wantSoftware) {
                this.settings.aecMode = 2;
                this.settings.aecSetting = 2;
            } else if (wantAuto) {
                this.settings.aecMode = 1;
                this.settings.aecSetting = 1;
            }
            // These three values are raised to 2 only by an explicit token, or cleared by none;
            // otherwise they keep their stored values. Fast and hardware exclude each other here,
            // so "fast,hardware" raises only aecFast.
            if (wantNone) {
                this.settings.aecFast = 0;
                this.settings.aecNative = 0;
                this.settings.aecVolume = 0;
            } else if (wantFast) {
                this.settings.aecFast = 2;
            } else if (wantHardware) {
                this.settings.aecNative = 2;
            }
            if (wantVolume) {
                this.settings.aecVolume = 2;
            }
            // Only auto (mode 1) weighs bias, the calculated flag and the performance score.
            // Software (mode 2) always ends at aecSetting 1, and mode 0 always ends at 0. Within
            // auto the checks run in this order: a bias agreeing in direction with the calculated
            // flag, then a bias of 18 or more either way, then the flag alone, then a bias of 9 or
            // more, then the score. Example: bias 20 with calculated 2 gives decision 6 and aec 0,
            // while bias 10 with calculated 2 gives decision 8 and aec 1.
            if (this.settings.aecMode >= 1) {
                if (this.settings.aecMode > 1) {
                    aecDecision = 2;
                    this.settings.aecSetting = 1;
                } else if (this.settings.aecBias >= 0 && this.settings.aecCalculated == 1) {
                    aecDecision = 3;
                    this.settings.aecSetting = 0;
                } else if (this.settings.aecBias <= 0 && this.settings.aecCalculated == 2) {
                    aecDecision = 4;
                    this.settings.aecSetting = 1;
                } else if (this.settings.aecBias <= -18) {
                    aecDecision = 5;
                    this.settings.aecSetting = 1;
                } else if (this.settings.aecBias >= 18) {
                    aecDecision = 6;
                    this.settings.aecSetting = 0;
                } else if (this.settings.aecCalculated == 1) {
                    aecDecision = 7;
                    this.settings.aecSetting = 0;
                } else if (this.settings.aecCalculated == 2) {
                    aecDecision = 8;
                    this.settings.aecSetting = 1;
                } else if (this.settings.aecBias <= -9) {
                    aecDecision = 9;
                    this.settings.aecSetting = 1;
                } else if (this.settings.aecBias >= 9) {
                    aecDecision = 10;
                    this.settings.aecSetting = 0;
                } else if (this.settings.agcSetting <= 1 && this.settings.denoiseSetting <= 1) {
                    if (this.settings.getPerformanceScore() > 1150) {
                        aecDecision = 13;
                        this.settings.aecSetting = 1;
                    } else {
                        aecDecision = 14;
                        this.settings.aecSetting = 0;
                    }
                } else if (this.settings.getPerformanceScore() > 850) {
                    aecDecision = 11;
                    this.settings.aecSetting = 1;
                } else {
                    aecDecision = 12;
                    this.settings.aecSetting = 0;
                }
            } else {
                aecDecision = 1;
                this.settings.aecSetting = 0;
            }
            // These refinements run only in auto and only for a fast or native value of 1.
            // Explicit tokens never reach here because auto cleared them. Example: aecSetting 1
            // with score 900 gives fast 0 (decision 1), aecSetting 0 with score 800 gives fast 2
            // (decision 3), and a score of exactly 750 gives 0.
            if (wantAuto) {
                if (this.settings.aecFast == 1) {
                    if (this.settings.aecSetting == 1 && this.settings.getPerformanceScore() < 1000) {
                        fastDecision = 1;
                        this.settings.aecFast = 0;
                    } else if (this.settings.aecSetting > 1 && this.settings.getPerformanceScore() < 750) {
                        fastDecision = 2;
                        this.settings.aecFast = 0;
                    } else if (this.settings.getPerformanceScore() > 750) {
                        fastDecision = 3;
                        this.settings.aecFast = 2;
                    } else {
                        fastDecision = 4;
                        this.settings.aecFast = 0;
                    }
                }
                // Native aec is decided only from a value of 1: a score above 550 gives 2,
                // otherwise 0. Decision 3 means the value was not 1.
                if (this.settings.aecNative == 1) {
                    if (this.settings.getPerformanceScore() > 550) {
                        nativeDecision = 1;
                        this.settings.aecNative = 2;
                    } else {
                        nativeDecision = 2;
                        this.settings.aecNative = 0;
                    }
                } else {
                    nativeDecision = 3;
                }
                // Auto never keeps a volume aec value.
                this.settings.aecVolume = 0;
            }
            // hardwareMedia 1 forces hardware denoise and agc off and blocks the raises to 2
            // below. A value of 2 sets both to 1 as a baseline, and other values keep the stored
            // ones.
            if (this.settings.hardwareMedia == 1) {
                this.settings.hardwareDenoise = 0;
            } else if (this.settings.hardwareMedia == 2) {
                this.settings.hardwareDenoise = 1;
            }
            if (this.settings.hardwareMedia == 1) {
                this.settings.hardwareAgc = 0;
            } else if (this.settings.hardwareMedia == 2) {
                this.settings.hardwareAgc = 1;
            }
            // A setting below 1 turns denoise off, including hardware denoise. A setting of 3 or
            // more gives level 2, 2 gives level 1, and 1 is auto. Auto uses thresholds 1600 and
            // 1350 when aec ended off, agc is at most 1 and the mode is at most 1; otherwise it
            // uses 1450 and 1250. Example: score 1500 gives level 1 in the first case and 2 in the
            // second.
            if (this.settings.denoiseSetting < 1) {
                this.settings.denoiseLevel = 0;
                this.settings.hardwareDenoise = 0;
            } else if (this.settings.denoiseSetting > 2) {
                this.settings.denoiseLevel = 2;
                if (this.settings.hardwareMedia != 1) {
                    this.settings.hardwareDenoise = 2;
                }
            } else if (this.settings.denoiseSetting > 1) {
                this.settings.denoiseLevel = 1;
                if (this.settings.hardwareMedia != 1) {
                    this.settings.hardwareDenoise = 1;
                }
            } else if (this.settings.aecSetting <= 0 && this.settings.agcSetting <= 1 && this.settings.aecMode <= 1) {
                if (this.settings.getPerformanceScore() > 1600) {
                    this.settings.denoiseLevel = 2;
                } else if (this.settings.getPerformanceScore() > 1350) {
                    this.settings.denoiseLevel = 1;
                } else {
                    this.settings.denoiseLevel = 0;
                }
            } else if (this.settings.getPerformanceScore() > 1450) {
                this.settings.denoiseLevel = 2;
            } else if (this.settings.getPerformanceScore() > 1250) {
                this.settings.denoiseLevel = 1;
            } else {
                this.settings.denoiseLevel = 0;
            }
            // A setting below 1 turns agc off, including hardware agc. In auto (setting 1) a score
            // above 1550 gives level 2. The level-1 threshold is 1100 when aec ended on and 1300
            // when it ended off.
            if (this.settings.agcSetting >= 1) {
                if (this.settings.agcSetting > 2) {
                    if (this.settings.hardwareMedia != 1) {
                        this.settings.hardwareAgc = 2;
                    }
                    this.settings.agcLevel = 2;
                    agcDecision = 2;
                } else if (this.settings.agcSetting > 1) {
                    if (this.settings.hardwareMedia != 1) {
                        this.settings.hardwareAgc = 1;
                    }
                    this.settings.agcLevel = 1;
                    agcDecision = 3;
                } else if (this.settings.aecSetting > 0) {
                    if (this.settings.denoiseLevel > 1 && this.settings.getPerformanceScore() > 1400) {
                        this.settings.agcLevel = 2;
                    }
                    if (this.settings.getPerformanceScore() > 1550) {
                        agcDecision = 6;
                        this.settings.agcLevel = 2;
                    } else if (this.settings.getPerformanceScore() > 1100) {
                        agcDecision = 7;
                        this.settings.agcLevel = 1;
                    } else {
                        agcDecision = 8;
                        this.settings.agcLevel = 0;
                    }
                } else if (this.settings.getPerformanceScore() > 1550) {
                    agcDecision = 9;
                    this.settings.agcLevel = 2;
                } else if (this.settings.getPerformanceScore() > 1300) {
                    agcDecision = 10;
                    this.settings.agcLevel = 1;
                } else {
                    agcDecision = 11;
                    this.settings.agcLevel = 0;
                }
            } else {
                agcDecision = 1;
                this.settings.agcLevel = 0;
                this.settings.hardwareAgc = 0;
            }
            this.account.log(5, new StringBuilder("EVENT, autovalues aec ").append(AppSettings.intToString(this.settings.aecSetting)).append(", aecfast: ").append(AppSettings.intToString(this.settings.aecFast)).append(", aecvol: ").append(AppSettings.intToString(this.settings.aecVolume)).append(", aecnative: ").append(AppSettings.intToString(this.settings.aecNative)).append(", agc: ").append(AppSettings.intToString(this.settings.agcLevel)).append(" (").append(AppSettings.intToString(this.settings.agcSetting)).append("), denoise: ").append(AppSettings.intToString(this.settings.denoiseLevel)).append(", plc: ").append(AppSettings.boolToString(this.settings.plcEnabled)).append(" (aecorigval: ").append(originalAec).append("/").append(AppSettings.intToString(this.settings.aecMode)).append(", str: ").append(this.settings.aecType).append(", aeccalc: ").append(AppSettings.intToString(this.settings.aecCalculated)).append(", hwmedia: ").append(AppSettings.intToString(this.settings.hardwareMedia)).append(", aecdecision: ").append(AppSettings.intToString(aecDecision)).append("/").append(AppSettings.intToString(fastDecision)).append("/").append(AppSettings.intToString(nativeDecision)).append("/").append(AppSettings.intToString(agcDecision)).append(", ").append(wantAuto ? ": auto" : ": notauto").append(") ").toString());
        } catch (Throwable throwable) {
            // the settings keep the values reached so far
        }
        // An empty override leaves the account value as it is. A null override throws, which skips
        // the overrides after it.
        try {
            if (AppSettings.firstParamOverride.length() > 0) {
                this.account.firstParam = AppSettings.firstParamOverride;
            }
            if (AppSettings.secondParamOverride.length() > 0) {
                this.account.secondParam = AppSettings.secondParamOverride;
            }
            if (AppSettings.thirdParamOverride.length() > 0) {
                this.account.thirdParam = AppSettings.thirdParamOverride;
            }
            if (AppSettings.fourthParamOverride.length() > 0) {
                this.account.fourthParam = AppSettings.fourthParamOverride;
            }
        } catch (Throwable throwable) {
            // overrides are optional
        }
        try {
            // A feature level below 40 clears the wideband and extended codecs and the restricted
            // flags. A level of 20 or below also clears basic Speex, Opus, the native codec and
            // restrictedValue, so levels 21 to 39 keep basic Speex and Opus.
            if (AppSettings.featureLevel < 40) {
                this.settings.useG729 = 0;
            }
            if (AppSettings.featureLevel < 40) {
                this.settings.useSpeexWb = 0;
            }
            if (AppSettings.featureLevel < 40) {
                this.settings.useSpeexUwb = 0;
            }
            if (AppSettings.featureLevel <= 20) {
                this.settings.useSpeex = 0;
            }
            if (AppSettings.featureLevel < 40) {
                this.settings.useOpusWb = 0;
            }
            if (AppSettings.featureLevel < 40) {
                this.settings.useOpusUwb = 0;
            }
            if (AppSettings.featureLevel < 40) {
                this.settings.useOpusSwb = 0;
            }
            if (AppSettings.featureLevel <= 20) {
                this.settings.useOpus = 0;
            }
            if (AppSettings.featureLevel < 40) {
                this.settings.useG7221 = 0;
                this.settings.useG7221Uwb = 0;
            }
            if (AppSettings.featureLevel <= 20) {
                this.settings.useNativeCodec = 0;
            }
            if (AppSettings.featureLevel < 40) {
                this.settings.restrictedFlag = false;
            }
            if (AppSettings.featureLevel < 40) {
                this.settings.useIlbc = 0;
            }
            // This applies only at levels 40 to 49, since lower levels already cleared iLBC. iLBC
            // stays when appMode is 3, licenseMode is 4, the brand matches either listed name
            // ignoring case, or allowsIlbc() is true.
            if (AppSettings.featureLevel < 50 && this.settings.useIlbc > 0 && AppSettings.appMode != 3 && AppSettings.licenseMode != 4 && !AppSettings.brandName.equalsIgnoreCase("samplemobile") && !AppSettings.brandName.equalsIgnoreCase("sampledialer") && !this.settings.allowsIlbc()) {
                this.settings.useIlbc = 0;
            }
            if (AppSettings.featureLevel <= 20) {
                this.settings.restrictedValue = 0;
            }
            if (AppSettings.featureLevel < 40) {
                this.settings.restrictedOption = false;
            }
            // The snapshots are taken after the feature-level limits but before the load and
            // high-load demotions. The demotions update the Speex and Opus snapshots to match.
            // G729, iLBC and G722.1 have no snapshot.
            this.settings.savedSpeex = this.settings.useSpeex;
            this.settings.savedSpeexWb = this.settings.useSpeexWb;
            this.settings.savedSpeexUwb = this.settings.useSpeexUwb;
            this.settings.savedOpus = this.settings.useOpus;
            this.settings.savedOpusWb = this.settings.useOpusWb;
            this.settings.savedOpusUwb = this.settings.useOpusUwb;
            this.settings.savedOpusSwb = this.settings.useOpusSwb;
            // A G729 load state of 3 always clears G729. The warning is logged only after 3 or
            // more attempts with load status 0 or 1.
            if (this.settings.g729LoadState == 3) {
                if (this.settings.loadAttempts >= 3 && (this.settings.getLoadStatus() == 1 || this.settings.getLoadStatus() == 0)) {
                    this.account.log(3, "WARNING,disabling codec because cannot load");
                }
                this.settings.useG729 = 0;
            }
            if (this.settings.nativeCodecLoadState == 3) {
                this.settings.useNativeCodec = 0;
            }
            // A codec is lowered only when all of these hold: the codec list loaded, its value is
            // above 1, its stored encode-load flag equals 2, and either highLoadAction is 2 or
            // more or the stored use_ value is 1 or less. With highLoadAction 0 the codec keeps
            // its value. The report depends on highLoadReport alone.
            if (codecListLoaded) {
                if (this.settings.useG729 > 1 && this.settings.getIntSetting(new StringBuilder("codecencodecputime").append(AppSettings.intToString(-107)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getIntSetting("use_g729", 0) <= 1)) {
                    // This lowers the value to 1 rather than 0, which takes the codec below the
                    // level-2 test of the fallback check at the end.
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useG729 = 1;
                        this.account.log(3, "WARNING,disabling codecG729 because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecG729 encode");
                    }
                }
                if (this.settings.useIlbc > 1 && this.settings.getIntSetting(new StringBuilder("codecencodecputime").append(AppSettings.intToString(-108)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getIntSetting("use_ilbc", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useIlbc = 1;
                        this.account.log(3, "WARNING,disabling codecILBC because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecILBC encode");
                    }
                }
                if (this.settings.useSpeex > 1 && this.settings.getIntSetting(new StringBuilder("codecencodecputime").append(AppSettings.intToString(-103)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getIntSetting("use_speex", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useSpeex = 1;
                        this.settings.savedSpeex = 1;
                        this.account.log(3, "WARNING,disabling codecSPEEX because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecSPEEX encode");
                    }
                }
                if (this.settings.useSpeexWb > 1 && this.settings.getIntSetting(new StringBuilder("codecencodecputime").append(AppSettings.intToString(-104)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getIntSetting("use_speexwb", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useSpeexWb = 1;
                        this.settings.savedSpeexWb = 1;
                        this.account.log(3, "WARNING,disabling codecSPEEXWB because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecSPEEXWB encode");
                    }
                }
                if (this.settings.useSpeexUwb > 1 && this.settings.getIntSetting(new StringBuilder("codecencodecputime").append(AppSettings.intToString(-105)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getIntSetting("use_speexuwb", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useSpeexUwb = 1;
                        this.settings.savedSpeexUwb = 1;
                        this.account.log(3, "WARNING,disabling codecSPEEXUWB because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecSPEEXUWB encode");
                    }
                }
                if (this.settings.useOpus > 1 && this.settings.getIntSetting(new StringBuilder("codecencodecputime").append(AppSettings.intToString(-109)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getIntSetting("use_opus", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useOpus = 1;
                        this.settings.savedOpus = 1;
                        this.account.log(3, "WARNING,disabling codecOPUS because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecOPUS encode");
                    }
                }
                if (this.settings.useOpusWb > 1 && this.settings.getIntSetting(new StringBuilder("codecencodecputime").append(AppSettings.intToString(-1011)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getIntSetting("use_opuswb", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useOpusWb = 1;
                        this.settings.savedOpusWb = 1;
                        this.account.log(3, "WARNING,disabling codecOPUSWB because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecOPUSWB encode");
                    }
                }
                if (this.settings.useOpusUwb > 1 && this.settings.getIntSetting(new StringBuilder("codecencodecputime").append(AppSettings.intToString(-1013)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getIntSetting("use_opusuwb", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useOpusUwb = 1;
                        this.settings.savedOpusUwb = 1;
                        this.account.log(3, "WARNING,disabling codecOPUSUWB because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecOPUSUWB encode");
                    }
                }
                if (this.settings.useOpusSwb > 1 && this.settings.getIntSetting(new StringBuilder("codecencodecputime").append(AppSettings.intToString(-1012)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getIntSetting("use_opusswb", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useOpusSwb = 1;
                        this.settings.savedOpusSwb = 1;
                        this.account.log(3, "WARNING,disabling codecOPUSSWB because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecOPUSSWB encode");
                    }
                }
                if (this.settings.useG7221 > 1 && this.settings.getIntSetting(new StringBuilder("codecencodecputime").append(AppSettings.intToString(-1014)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getIntSetting("use_g7221", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useG7221 = 1;
                        this.account.log(3, "WARNING,disabling codecG7221 because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecG7221 encode");
                    }
                }
                if (this.settings.useG7221Uwb > 1 && this.settings.getIntSetting(new StringBuilder("codecencodecputime").append(AppSettings.intToString(-1015)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getIntSetting("use_g7221uwb", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useG7221Uwb = 1;
                        this.account.log(3, "WARNING,disabling codecG7221UWB because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecG7221UWB encode");
                    }
                }
            }
            // when no codec is preferred, fall back to the basic ones
            if (this.settings.useIlbc < 2 && this.settings.useSecondFallbackCodec < 2 && this.settings.useFallbackCodec < 2 && this.settings.useG729 < 2 && this.settings.useSpeex < 2 && this.settings.useNativeCodec < 2 && this.settings.useSpeexWb < 2 && this.settings.useSpeexUwb < 2 && this.settings.useOpus < 2 && this.settings.useOpusWb < 2 && this.settings.useOpusUwb < 2 && this.settings.useOpusSwb < 2 && this.settings.useG7221 < 2 && this.settings.useG7221Uwb < 2) {
                this.settings.useFallbackCodec = 2;
                if (this.settings.useSecondFallbackCodec < 1) {
                    this.settings.useSecondFallbackCodec = 1;
                }
            }
        } catch (Throwable throwable) {
            // The codec values keep whatever this block reached before the failure, and the
            // post-init update below still runs.
            this.settings.logError(3, "init 0002", throwable);
        }
        // This is reached even when the earlier blocks threw, since each catches Throwable. Only a
        // failure in the opening statements, which sit outside any try, skips it.
        if (this.settings.postInitUpdate) {
            this.account.runPostInitUpdate();
        }
    }
}
