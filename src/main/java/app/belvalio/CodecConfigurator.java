/*
 * Loads a SIP phone's startup configuration from a key-value settings store into a shared
 * Settings2 object, its static fields and a SipAccount. It then derives dependent values such as
 * API ports, the server address and operator code, registration mode, tunneling, and
 * echo-cancellation, gain and denoise levels. initialize() runs the load steps in a fixed order,
 * each wrapped so that a Throwable is logged under its own tag and the next step still runs. The
 * first step creates the Settings2 when none was passed in, and later steps read fields that
 * earlier ones wrote. Most keys are read with the field's current value as the default, so an
 * absent key keeps what was there; where several keys feed one field, the last key present wins.
 */
package app.belvalio;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Locale;


/**
 * One configurator per account. The constructor stores the account and the settings it will fill.
 * initialize() does its work on the first call because of configChanged, unless that flag is
 * cleared from outside. All fields are public, so other code can read the flags or swap the
 * account or settings between steps.
 */
public final class CodecConfigurator {
    /**
     * The account the load steps write into: server, proxy, username, auth name, password,
     * destination, codec list and tunnel endpoints. initLogging and the later steps use it without
     * a null check, so it has to be set before initialize(). applyServerSettings is the one step
     * that tests it and returns early when it is null.
     */
    public SipAccount account;
    /**
     * Set the first time initialize reaches its last block. This keeps the class-loader-wide
     * instance count from being incremented twice for this configurator, even if initialize ran
     * again after configChanged was cleared.
     */
    public boolean instanceChecked = false;
    /**
     * Re-entry guard for initialize. It is false until the first call, which sets it before any
     * loading. While it is true, later calls return at once without reading or writing any
     * settings.
     */
    public boolean configChanged = false;

    /**
     * Shared settings store and result holder. It may be null at construction; initLogging then
     * builds one from the account's context and hands it to the account. Every later step reads
     * keys through it, and many of its fields are outputs of the steps.
     */
    public Settings2 settings;

    /**
     * Runs the load steps in order. configChanged is set before the first step, so a second call,
     * whether made during or after a first one, returns immediately. settings.initialized is false
     * for the whole load and is set back to true at the end, whether or not a step threw.
     */
    public final void initialize() {
        try {
            if (this.configChanged) {
                return;
            }
            // Set before any loading, so the guard holds even if a later step throws.
            this.configChanged = true;
            // Null here means initLogging has not yet created the store, so there is no flag to
            // clear yet.
            if (this.settings != null) {
                this.settings.initialized = false;
            }
        } catch (Throwable e) {
            this.settings.logError(5, "phone.OnInitInnn000", e);
        }
        // A maintenance thread that already exists at this point is only reported at level 3.
        // Nothing here stops or replaces it.
        if (!(this.account == null || this.account.maintThread == null)) {
            this.account.log(3, "EVENT, (warn) maint thread is not null on init a");
        }
        // Each step has its own try block with a distinct log tag, so a failure in one step is
        // logged and the remaining steps still run. Fields that the failing step set before it
        // threw keep their new values, and the steps after it work from them.
        try {
            initLogging();
        } catch (Throwable e2) {
            this.settings.logError(5, "phone.OnInitInnn1", e2);
        }
        try {
            loadSettings();
        } catch (Throwable e22) {
            this.settings.logError(5, "phone.OnInitInnn2", e22);
        }
        try {
            loadSettings2();
        } catch (Throwable e222) {
            this.settings.logError(5, "phone.OnInitInnn3", e222);
        }
        try {
            applyServerSettings();
        } catch (Throwable e2222) {
            this.settings.logError(5, "phone.OnInitInnn4", e2222);
        }
        try {
            applySettings();
        } catch (Throwable e22222) {
            this.settings.logError(5, "phone.OnInitInnn5", e22222);
        }
        try {
            applyCodecSettings();
        } catch (Throwable e222222) {
            this.settings.logError(5, "phone.OnInitInnn6", e222222);
        }
        try {
            applyLoginSettings();
        } catch (Throwable e2222222) {
            this.settings.logError(5, "phone.OnInitInnn7", e2222222);
        }
        try {
            // Set to true even when one of the steps above threw, because this block runs after
            // all of them regardless of their outcome.
            this.settings.initialized = true;
            if (!this.instanceChecked) {
                this.instanceChecked = true;
                // Runs on the first completion of initialize for this configurator. The counter
                // incremented below is a static field of Settings2, so it is shared by every
                // configurator loaded by the same class loader, and this class does not decrement
                // it.
                StringBuilder stringBuilder;
                // counts the instances started in the same class loader
                if (++Settings2.instanceCount > 1) {
                    // With two or more instances the message goes out at level 2, which shows even
                    // at low log levels. A lone instance is logged at level 5 only. Example: a
                    // second configurator reaching this point sees instanceCount 2 and writes the
                    // level-2 line, while the first one saw 1 and took the else branch.
                    if (this.settings.activeLogLevel >= 2) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("EVENNT, conncurrent instances in the same classloader: ");
                        stringBuilder.append(Integer.toString(Settings2.instanceCount));
                        this.settings.log(2, stringBuilder.toString(), false);
                    }
                } else if (this.settings.activeLogLevel >= 5) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("EVENT, conncurrent instances in the same classloader: ");
                    stringBuilder.append(Integer.toString(Settings2.instanceCount));
                    this.settings.log(5, stringBuilder.toString(), false);
                }
            }
        } catch (Throwable e) {
            this.settings.logError(5, "phone.OnInitInnn888", e);
        }
    }

    /**
     * Prepares logging and basic account state, but only when account.initState is outside 5..9.
     * Values 1..4 are kept and anything else becomes 1: 0 or 12 becomes 1, 3 stays 3, and 7 skips
     * the setup entirely and only logs that init was already done. It creates the Settings2 store
     * when none exists, which is why initialize calls it before any step that reads settings.
     */
    public final void initLogging() {
        if (this.account.initState < 5 || this.account.initState >= 10) {
            // Resets an out-of-range state to 1 while leaving 1..4 unchanged.
            if (this.account.initState < 1 || this.account.initState >= 5) {
                this.account.initState = 1;
            }
            try {
                // The store is built at most once here. It is published to account.settings before
                // attach is called, so the account already refers to it while it is being
                // attached. A failure goes to the static startup logger, because the instance
                // logger does not exist yet when settings is null.
                if (this.settings == null) {
                    this.settings = new Settings2(this.account.context);
                    this.account.settings = this.settings;
                    this.settings.attach(this.account);
                    this.account.log(4, "EVENT,common initialized1");
                }
            } catch (Throwable ce) {
                Settings2.logStartupError("ERROR: err424", ce);
            }
            this.settings.setContextName("wmain");
            this.account.log(5, "EVENT,on init");
            try {
                // Falls back to the JVM default locale only when the account has none, so a locale
                // set before init is kept.
                if (this.account.locale == null) {
                    this.account.locale = Locale.getDefault();
                }
                boolean defaultLocaleFlag = Settings2.defaultLocaleFlag;
            } catch (Throwable e) {
                this.settings.logError(5, "phone.setlocaledef", e);
            }
            try {
                // A new six-slot counter array replaces any previous one. The loop writes zeros to
                // indices 1 through 4, and any exception in this block is ignored.
                this.account.counters = new int[6];
                for (int i = 1; i <= 4; i++) {
                    this.account.counters[i] = 0;
                }
            } catch (Throwable th) {
            }
            this.settings.getClass();
            return;
        }
        // Reached when initState is already 5..9. Nothing is reinitialized; the current state
        // value is logged at level 5.
        StringBuilder append = TextBuilder.start("EVENT,on init already done ").append(Integer.toString(this.account.initState));
        boolean fromExe = Settings2.fromExe;
        this.account.log(5, append.toString());
    }

    /**
     * Reads stored settings into the settings object and the static Settings2 fields. Most keys
     * use the current value as their default, so a missing key keeps whatever was already set.
     */
    public final void loadSettings() {
        // n holds the incremented start count that decides whether the statistics reset near the
        // end of this method runs.
        int n;
        // Static flags are read first. A negative handleExceptions is raised to 1 just below: -1
        // becomes 1, while 0 stays 0.
        Settings2.handleExceptions = this.settings.getInt("handleexceptions", Settings2.handleExceptions);
        Settings2.changeSystemSettings = this.settings.getInt("changesystemsettings", Settings2.changeSystemSettings);
        // A changesystemsettings value of 0 turns off system setting changes at once, before any
        // later key is read.
        if (Settings2.changeSystemSettings == 0) {
            Settings2.disableSystemSettingChanges();
        }
        if (Settings2.handleExceptions < 0) {
            Settings2.handleExceptions = 1;
        }
        this.settings.singleInstance = this.settings.getBoolean("singleinstance", this.settings.singleInstance);
        this.settings.autoConfigSave = this.settings.getInt("autocfgsave", this.settings.autoConfigSave);
        // The reset request comes from the resetsettings string. An absent or unparsable value
        // counts as false, since false is passed as the default.
        boolean reset = this.settings.parseBoolean(this.settings.getString("resetsettings", ""), false);
        Settings2.configVersion = this.settings.getInt("configversion", Settings2.configVersion);
        Settings2.prevConfigVersion = this.settings.getInt("prevconfigversion", Settings2.prevConfigVersion);
        // When configversion differs from the stored prevconfigversion, a reset is forced if the
        // new version is positive, and the new value is saved so the next start with the same
        // version does not reset again. Example: prev 3 and config 4 give a reset and save 4; prev
        // 2 and config 0 give no reset but still save 0.
        if (Settings2.prevConfigVersion != Settings2.configVersion) {
            if (Settings2.configVersion > 0) {
                reset = true;
            }
            this.settings.saveInt("prevconfigversion", Settings2.configVersion);
        }
        // A reset needs both a request and autoConfigSave above 0. With autoConfigSave 0 the
        // request is dropped for this start.
        if (reset && this.settings.autoConfigSave > 0) {
            this.settings.resetSettings(true, true, 20);
        }
        // The config file name is normalized. When it is non-empty, the extended name defaults to
        // one derived from it, so only the base name has to be configured; an empty name leaves
        // both fields as they were.
        String d = this.settings.normalizePath(this.settings.getString("configfilename", ""));
        if (d.length() > 0) {
            this.settings.configFileName = d;
            this.settings.configFileNameEx = this.settings.normalizePath(this.settings.getString("configfilenameex", this.settings.extendedFileName(d)));
        }
        Settings2.passPhrase = this.settings.getString("passPhrase", Settings2.passPhrase);
        // An empty userdirectory leaves the current user and work directories. A non-empty one
        // sets both to the same expanded and normalized path.
        d = this.settings.normalizePath(this.settings.expandPath(this.settings.getString("userdirectory", this.settings.userDirectory)));
        if (d.length() > 0) {
            this.settings.userDirectory = d;
            this.settings.workDirectory = d;
        }
        this.settings.shortUserDirectory = this.settings.normalizePath(this.settings.expandPath(this.settings.getString("shortuserdirectory", this.settings.shortUserDirectory)));
        // Storage and log directories are created as soon as they are known, before file logging
        // is configured below.
        this.settings.storageDir = this.settings.normalizePath(this.settings.expandPath(this.settings.getString("storagedir", this.settings.storageDir)));
        if (this.settings.storageDir.length() > 0) {
            this.settings.createDirectory(this.settings.storageDir);
        }
        this.settings.logPath = this.settings.normalizePath(this.settings.expandPath(this.settings.getString("logpath", this.settings.logPath)));
        if (this.settings.logPath.length() > 0) {
            this.settings.createDirectory(this.settings.logPath);
        }
        String d2;
        Settings2 appSettings;
        StringBuilder stringBuilder;
        // Logging, platform and port setup share one try. If any call throws, the rest of this
        // block is skipped and the error is logged at level 1 under the logframe tag, while the
        // locale, server and network parts after it still run.
        try {
            Settings2.canOpenLogView = this.settings.getInt("canopenlogview", Settings2.canOpenLogView);
            Settings2.maxLogLevel = this.settings.getInt("maxloglevel", Settings2.maxLogLevel);
            Settings2.minLogLevel = this.settings.getInt("minloglevel", Settings2.minLogLevel);
            this.settings.logLevel = this.settings.getInt("loglevel", this.settings.logLevel);
            Settings2.useLoggerThread = this.settings.getInt("useloggerthread", Settings2.useLoggerThread);
            this.settings.logPolling = this.settings.getInt("logpolling", this.settings.logPolling);
            // Called once the log-level keys are in place, and again later after provisioning and
            // contact settings are normalized.
            this.settings.updateSettings();
            Settings2.extClockDiff = this.settings.getLong("extclockdiff", Settings2.extClockDiff);
            Settings2.fromExe = this.settings.getBoolean("fromexe", Settings2.fromExe);
            // The platform name is lowercased with the default locale and trimmed. An empty value
            // leaves every platform flag as it was.
            d2 = this.settings.getString("platform", "").toLowerCase(Settings2.defaultLocale).trim();
            if (d2.length() > 0) {
                this.settings.getClass();
                Settings2.platform = d2;
                // web and the desktop family are exclusive. A name in neither list keeps the
                // previous web and desktop flags.
                if (d2.equals("web")) {
                    Settings2.webPlatform = true;
                    Settings2.desktopPlatform = false;
                } else if (d2.equals("desktop") || d2.equals("windesktop") || d2.equals("winservice") || d2.equals("winsdk") || d2.equals("linmacservice") || d2.equals("macservice") || d2.equals("linservice") || d2.equals("linwinservice")) {
                    Settings2.webPlatform = false;
                    Settings2.desktopPlatform = true;
                }
                // Service names set serviceMode, the Unix-style ones also set unixService, and
                // winsdk sets sdkMode. This code sets these static flags but does not clear them,
                // so a value set earlier in the same class loader stays.
                if (d2.equals("winservice")) {
                    Settings2.serviceMode = true;
                }
                if (d2.equals("linmacservice") || d2.equals("macservice") || d2.equals("linservice")) {
                    Settings2.serviceMode = true;
                    Settings2.unixService = true;
                } else if (d2.equals("linwinservice")) {
                    Settings2.serviceMode = true;
                    Settings2.unixService = true;
                }
                if (d2.equals("winsdk")) {
                    Settings2.serviceMode = true;
                    Settings2.sdkMode = true;
                }
            }
            // unixService is tested before sdkMode and sdkMode before serviceMode. Since winsdk
            // also sets serviceMode, testing serviceMode first would give the SDK the service
            // ports.
            if (Settings2.unixService) {
                Settings2.serviceMode = true;
                this.settings.configureServiceMode();
                this.account.log(5, "EVENT, wpapiconnectport set to i1 " + Settings2.formatInt(this.settings.apiConnectPort));
            } else if (Settings2.sdkMode) {
                // SDK ports: listen and alternate listen 18622, connect 18621, which is one below
                // the listen port as in the other fixed pairs below.
                this.settings.apiListenPort = 18622;
                this.settings.apiAltListenPort = 18622;
                this.settings.apiConnectPort = 18621;
                this.account.log(5, "EVENT, wpapiconnectport set to na " + Settings2.formatInt(this.settings.apiConnectPort));
                this.settings.sdkSetting = 0;
            } else if (Settings2.serviceMode) {
                // Service ports 18522 and 18521 are set first; for the Unix-style names
                // configureServiceMode is then called before the connect port is logged.
                this.settings.apiListenPort = 18522;
                this.settings.apiAltListenPort = 18522;
                this.settings.apiConnectPort = 18521;
                if (d2.equals("linmacservice") || d2.equals("macservice") || d2.equals("linservice")) {
                    Settings2.unixService = true;
                    this.settings.configureServiceMode();
                    this.account.log(5, "EVENT, wpapiconnectport set to nba " + Settings2.formatInt(this.settings.apiConnectPort));
                } else if (d2.equals("winlinservice") || d2.equals("linwinservice")) {
                    Settings2.unixService = true;
                    this.settings.configureServiceMode();
                    this.account.log(5, "EVENT, wpapiconnectport set to nba " + Settings2.formatInt(this.settings.apiConnectPort));
                } else {
                    this.account.log(5, "EVENT, wpapiconnectport set to nbb " + Settings2.formatInt(this.settings.apiConnectPort));
                }
            } else if (Settings2.desktopPlatform && (this.settings.apiListenPort == 19422 || this.settings.apiAltListenPort == 0 || this.settings.apiAltListenPort == 19422)) {
                this.settings.apiListenPort = 18422;
                this.settings.apiAltListenPort = 18422;
                this.settings.apiConnectPort = 18421;
                this.account.log(5, "EVENT, wpapiconnectport set to o " + Settings2.formatInt(this.settings.apiConnectPort));
            } else if (Settings2.webPlatform && this.settings.apiListenPort == 18422) {
                this.settings.apiListenPort = 19422;
                this.settings.apiAltListenPort = 0;
                this.settings.apiConnectPort = 19421;
                this.account.log(5, "EVENT, wpapiconnectport set to p " + Settings2.formatInt(this.settings.apiConnectPort));
            }
            // Encryption proxy and transport modes are read as plain integers, with the current
            // values as defaults.
            this.settings.encProxyMode = this.settings.getInt("encv2_proxymode", this.settings.encProxyMode);
            this.settings.encTransportMode = this.settings.getInt("encv2_tmode", this.settings.encTransportMode);
            // Above level 9 the JSSE and HttpURLConnection debug properties are set, which makes
            // TLS and HTTP traffic logging very verbose.
            if (this.settings.logLevel > 9) {
                Settings2.setSystemProperty("javax.net.debug", "all");
                Settings2.setSystemProperty("sun.net.www.protocol.http.HttpURLConnection.level", "ALL");
            }
            if (this.settings.logLevel > 7) {
                Settings2.verboseLogging = true;
            }
            // File logging follows the log level: below 2 it is turned off, above 4 it is turned
            // on when off, and 2..4 keep the current value. The canlogtofile key read below
            // overrides this. Example: level 5 with 0 becomes 1, and an explicit canlogtofile of 0
            // then sets it back to 0.
            if (this.settings.logLevel < 2) {
                if (this.settings.canLogToFile > 0) {
                    this.settings.canLogToFile = 0;
                }
            } else if (this.settings.logLevel > 4 && this.settings.canLogToFile < 1) {
                this.settings.canLogToFile = 1;
            }
            // The generated keys string is passed on as read; an absent key gives an empty string.
            String generatedKeys = this.settings.getString("generatedhkeys", "");
            Settings2.setGeneratedKeys(generatedKeys, 0);
            this.account.getClass();
            this.settings.canLogToFile = this.settings.getInt("canlogtofile", this.settings.canLogToFile);
            // Called after canLogToFile has its final value for this load.
            this.account.initLogFrame();
        } catch (Throwable e) {
            appSettings = this.settings;
            stringBuilder = new StringBuilder();
            stringBuilder.append("phone.wp.logframe");

            appSettings.logError(1, stringBuilder.toString(), e);
        }
        try {
            // Locale and language are applied from their keys. When neither a positive language id
            // nor a language code results, the id is set to -1.
            this.settings.setLocale(this.settings.getString("locale", ""));
            this.settings.setLanguage(this.settings.getString("language", ""));
            if (Settings2.languageId < 1 && Settings2.languageCode.length() < 1) {
                Settings2.languageId = -1;
            }
        } catch (Throwable e2) {

            this.settings.logError(2, "phone.lang", e2);
        }
        try {
            if (this.account.maintThread != null) {
                this.account.log(3, "EVENT, (warn) maint thread is not null on init b");
            }
        } catch (Throwable th) {
        }
        // autocfgsave is read a second time here, after the reset and the logging block above.
        this.settings.autoConfigSave = this.settings.getInt("autocfgsave", this.settings.autoConfigSave);
        this.account.log(3, TextBuilder.start("EVENT,").append(Settings2.appName).append(" init (from  ").append(Settings2.formatInt(this.account.initSource)).append(" loglevel is ").append(Settings2.formatInt(this.settings.logLevel)).append(")").toString());
        String str2 = "";
        // Server address precedence: serveraddress_orig (defaulting to the static default
        // address), then serveraddress_user, then serveraddress; the first non-empty one is used.
        // When all are empty the account's address is not changed.
        d2 = this.settings.getString("serveraddress_orig", Settings2.defaultServerAddress);
        if (d2.length() < 1) {
            d2 = this.settings.getString("serveraddress_user", str2);
        }
        if (d2.length() < 1) {
            d2 = this.settings.getString("serveraddress", str2);
        }
        // The address is applied with source 1 and the store is told about the change.
        if (d2.length() > 0) {
            this.account.setServerAddress(d2, 1);
            this.settings.onServerAddressChanged();
        }
        // upperserver is read after upperserveraddress, so it wins when both are set. Each value
        // is lowercased and trimmed.
        this.settings.upperServer = this.settings.getString("upperserveraddress", this.settings.upperServer).toLowerCase(Settings2.defaultLocale).trim();
        this.settings.upperServer = this.settings.getString("upperserver", this.settings.upperServer).toLowerCase(Settings2.defaultLocale).trim();
        Settings2.upperServerDomain = this.settings.getString("upperserverdomain", Settings2.upperServerDomain).toLowerCase(Settings2.defaultLocale).trim();
        Settings2.upperServerIp = this.settings.getString("upperserverip", Settings2.upperServerIp).toLowerCase(Settings2.defaultLocale).trim();
        Settings2.upperProxy = this.settings.getString("upperproxy", Settings2.upperProxy).toLowerCase(Settings2.defaultLocale).trim();
        Settings2.upperServerTransport = this.settings.getInt("upperservertransport", Settings2.upperServerTransport);
        // The upper server and its domain fill each other in: an empty server takes the domain,
        // then the IP, and an empty domain takes the server. Example: server and domain empty with
        // an IP set leave both the server and the domain equal to the IP.
        if (this.settings.upperServer.length() < 1 && Settings2.upperServerDomain.length() > 0) {
            this.settings.upperServer = Settings2.upperServerDomain;
        }
        if (this.settings.upperServer.length() < 1 && Settings2.upperServerIp.length() > 0) {
            this.settings.upperServer = Settings2.upperServerIp;
        }
        if (Settings2.upperServerDomain.length() < 1 && this.settings.upperServer.length() > 0) {
            Settings2.upperServerDomain = this.settings.upperServer;
        }
        // The resulting upper server, domain and proxy are logged at level 5.
        if (this.settings.activeLogLevel >= 5) {
            appSettings = this.settings;
            stringBuilder = new StringBuilder();
            stringBuilder.append("EVENT, upper server set0 to ");
            stringBuilder.append(this.settings.upperServer);
            stringBuilder.append(" / ");
            stringBuilder.append(Settings2.upperServerDomain);
            stringBuilder.append(" / ");
            stringBuilder.append(Settings2.upperProxy);
            appSettings.log(5, stringBuilder.toString());
        }
        Settings2 appSettings2 = this.settings;
        // Two key spellings are read in turn; favlocalip, read last, wins when both are present.
        appSettings2.favLocalIp = appSettings2.getString("fawlocalip", this.settings.favLocalIp).trim();
        appSettings2 = this.settings;
        appSettings2.favLocalIp = appSettings2.getString("favlocalip", this.settings.favLocalIp).trim();
        appSettings2 = this.settings;
        appSettings2.localSdpIp = appSettings2.getString("localsdpip", this.settings.localSdpIp);
        appSettings2 = this.settings;
        appSettings2.localSdpPort = appSettings2.getInt("localsdpport", this.settings.localSdpPort);
        appSettings2 = this.settings;
        appSettings2.localIp = appSettings2.getString("localip", this.settings.localIp).trim();
        // The trimmed local IP is applied before the bind and IP-version keys below.
        this.settings.setLocalIp(this.settings.localIp);
        appSettings2 = this.settings;
        appSettings2.bindToLocalIp = appSettings2.getInt("bindtolocalip", this.settings.bindToLocalIp);
        appSettings2 = this.settings;
        appSettings2.bindIp = appSettings2.getString("bindip", this.settings.bindIp);
        appSettings2 = this.settings;
        appSettings2.handleSipAlg = appSettings2.getInt("handlesipalg", this.settings.handleSipAlg);
        // JVM networking properties set the defaults first. The enableipv6, hasipv6, hasipv4 and
        // preferipv keys read below can still override them.
        if (Settings2.getSystemProperty("java.net.preferIPv4Stack").equalsIgnoreCase("true")) {
            appSettings2 = this.settings;
            appSettings2.hasIpv6 = false;
            appSettings2.hasIpv4 = true;
        }
        if (Settings2.getSystemProperty("java.net.preferIPv6Addresses").equalsIgnoreCase("true")) {
            appSettings2 = this.settings;
            appSettings2.hasIpv6 = true;
            appSettings2.preferIpv = 2;
        }
        appSettings2 = this.settings;
        appSettings2.inet = appSettings2.getInt("inet", this.settings.inet);
        appSettings2 = this.settings;
        // enableipv6 is read before hasipv6, so hasipv6 wins when both are set.
        appSettings2.hasIpv6 = appSettings2.getBoolean("enableipv6", this.settings.hasIpv6);
        appSettings2 = this.settings;
        appSettings2.hasIpv6 = appSettings2.getBoolean("hasipv6", this.settings.hasIpv6);
        appSettings2 = this.settings;
        appSettings2.hasIpv4 = appSettings2.getBoolean("hasipv4", this.settings.hasIpv4);
        appSettings2 = this.settings;
        appSettings2.preferIpv = appSettings2.getInt("preferipv", this.settings.preferIpv);
        appSettings2 = this.settings;
        appSettings2.listenOnIpv6 = appSettings2.getBoolean("listenonipv6", this.settings.listenOnIpv6);
        appSettings2 = this.settings;
        appSettings2.ipvDualStack = appSettings2.getBoolean("ipvdualstack", this.settings.ipvDualStack);
        appSettings2 = this.settings;
        appSettings2.cropIpv6ScopeId = appSettings2.getBoolean("cropipv6scopeid", this.settings.cropIpv6ScopeId);
        appSettings2 = this.settings;
        // Both address families are marked unchecked and the check state is set to 2 before
        // configureNetwork runs.
        appSettings2.ipv4Checked = false;
        appSettings2.ipv6Checked = false;
        this.settings.ipCheckState = 2;
        // configureNetwork receives the raw key strings, which are empty when a key is absent,
        // plus the current inet value, server and proxy as defaults for those keys.
        this.settings.configureNetwork(appSettings2.getString("inet", Settings2.formatInet(this.settings.inet)), this.settings.getString("hasipv4", ""), this.settings.getString("hasipv6", ""), this.settings.getString("preferipv", ""), this.settings.getString("listenonipv6", ""), this.settings.getString("bindip", ""), this.settings.getString("serveraddress", this.account.getServerAddress()), this.settings.getString("proxyaddress", Settings2.proxyAddress));
        if (this.settings.activeLogLevel >= 5) {
            appSettings = this.settings;
            stringBuilder = new StringBuilder();
            stringBuilder.append("EVENT,ipv inet: ");
            stringBuilder.append(Settings2.formatInet(this.settings.inet));
            stringBuilder.append(", ipv4: ");
            stringBuilder.append(Settings2.formatBoolean(this.settings.hasIpv4));
            stringBuilder.append(", ipv6: ");
            stringBuilder.append(Settings2.formatBoolean(this.settings.hasIpv6));
            stringBuilder.append(", preferipv: ");
            stringBuilder.append(Settings2.formatPreferIpv(this.settings.preferIpv));
            stringBuilder.append(", listenipv6: ");
            stringBuilder.append(Settings2.formatBoolean(this.settings.listenOnIpv6));
            stringBuilder.append(", cropscope: ");
            stringBuilder.append(Settings2.formatBoolean(this.settings.cropIpv6ScopeId));
            stringBuilder.append(", bindip: ");
            stringBuilder.append(this.settings.bindIp);
            appSettings.log(5, stringBuilder.toString());
        }
        // A background task of kind 9 is started by construction when no worker has been started.
        // The object is not kept here.
        if (!this.settings.workerStarted) {
            new BackgroundTask(this.settings, 9);
        }
        this.settings.autoProvisioningUrl = this.settings.getString("ftp_autoprovisioning", "").trim();
        this.settings.ftpAddress = this.settings.getString("ftp_addr", this.settings.ftpAddress).trim();
        this.settings.httpAddress = this.settings.getString("http_addr", this.settings.httpAddress).trim();
        this.settings.contactsUrl = this.settings.getString("ftp_contacts", this.settings.contactsUrl).trim();
        this.settings.autoProvisioning = this.settings.getInt("fautoprovisioning", this.settings.autoProvisioning);
        this.settings.loadContacts = this.settings.getInt("loadcontacts", this.settings.loadContacts);
        // autoProvisioning is reduced to 3 or 0. Examples: 5 gives 3; 2 with an FTP address gives
        // 3; 1 with a provisioning URL gives 3; 1 with no URL gives 0.
        if (this.settings.autoProvisioning > 3 || ((this.settings.autoProvisioning > 1 && this.settings.ftpAddress.length() > 0) || (this.settings.autoProvisioning > 0 && this.settings.autoProvisioningUrl.length() > 0))) {
            this.settings.autoProvisioning = 3;
        } else {
            this.settings.autoProvisioning = 0;
        }
        // loadContacts becomes 4 when a source fits, becomes 1 when it was 2..4 without one, and
        // otherwise keeps 0, 1 or a negative value. Examples: 3 with an FTP address gives 4; 2
        // with a contacts URL gives 4; 3 with neither gives 1.
        if (this.settings.loadContacts > 4 || ((this.settings.loadContacts > 2 && this.settings.ftpAddress.length() > 0) || (this.settings.loadContacts > 1 && this.settings.contactsUrl.length() > 0))) {
            this.settings.loadContacts = 4;
        } else if (this.settings.loadContacts > 1) {
            this.settings.loadContacts = 1;
        }
        // The settings are applied and the account reconfigured before the ED-137 keys are read.
        this.settings.updateSettings();
        this.account.applyConfig();
        // ed137 is applied right away, before the related PTT and RTP timeout keys are read.
        this.settings.ed137 = this.settings.getInt("ed137", this.settings.ed137);
        this.settings.applyEd137();
        this.settings.maxForwards = this.settings.getInt("maxforwards", this.settings.maxForwards);
        this.settings.defaultPtt = this.settings.getInt("defptt", this.settings.defaultPtt);
        this.settings.processMutedRtp = this.settings.getInt("processmutedrtp", this.settings.processMutedRtp);
        this.settings.pttId = this.settings.getInt("pttid", this.settings.pttId);
        this.settings.disconnectEd137RtpTimeout = this.settings.getInt("disconed137rtptimeout", this.settings.disconnectEd137RtpTimeout);
        this.settings.resetSettingsOnVersionChange = this.settings.getInt("resetsettingsonversionchange", this.settings.resetSettingsOnVersionChange);
        if (this.settings.resetSettingsOnVersionChange > 1) {
            this.account.getClass();
            if (this.settings.versionChangeFlag != 0) {
                this.account.getClass();
            }
        }
        this.account.getClass();
        // Last-used values come from the saved store, not from the config keys. An empty saved
        // server address falls back to the preset one.
        this.account.lastServerAddress = this.settings.getSavedString("lastserveraddress");
        if (this.account.lastServerAddress.length() < 1 && Settings2.presetServerAddress.length() > 0) {
            this.account.lastServerAddress = Settings2.presetServerAddress;
        }
        this.account.lastUsername = this.settings.getSavedString("lastusername");
        this.account.lastPassword = this.settings.getSavedString("lastpassword");
        this.account.lastCallTo = this.settings.getSavedString("lastcallto");
        this.account.lastAuthUsername = this.settings.getSavedString("lastauthusername");
        this.account.lastDisplayName = this.settings.getSavedString("lastdisplayname");
        try {
            appSettings2 = this.settings;
            // startCount is incremented on each call. Subscription and call statistics are cleared
            // on every 101st start, or when subscription failures exceed 30, and only when
            // subscriptions are enabled. Example: startCount 100 becomes 101, 101 % 101 is 0, so
            // the counters reset; 102 gives no reset.
            n = appSettings2.startCount + 1;
            appSettings2.startCount = n;
            if (Settings2.subscriptionsEnabled && (n % 101 == 0 || this.settings.subscriptionFailures > 30)) {
                if (this.settings.subscriptionFailures > 30) {
                    this.account.log(3, "EVENT,reset counter because subs fails");
                } else {
                    this.account.log(3, "EVENT,reset counter because subs runs");
                }
                this.settings.subscriptionMode = 6;
                this.settings.subscriptionIndex = -1;
                this.settings.subscriptionCount = 0;
                this.settings.subscriptionErrors = 0;
                this.settings.subscriptionStatus = "";
                this.settings.subscriptionDetail = "";
                this.settings.subscriptionNote = "";
                this.settings.subscriptionRuns = 0;
                this.settings.subscriptionTimeouts = 0;
                this.settings.sentPackets = 0;
                this.settings.receivedPackets = 0;
                this.settings.sentBytes = 0;
                this.settings.receivedBytes = 0;
                this.settings.callAttempts = 0;
                this.settings.callFailures = 0;
                this.settings.callSuccesses = 0;
                this.settings.subscriptionFailures = 0;
                // The stats reporter is reset only when statistics are enabled and a reporter
                // exists.
                if (this.settings.statsEnabled && this.settings.statsReporter != null) {
                    this.settings.statsReporter.reset();
                }
                // Records when the counters were last cleared.
                this.account.counterResetTime = Settings2.currentTime();
            }
        } catch (Throwable e2222) {

            // A failure in the counter reset is logged at level 1 under its own tag.
            appSettings = this.settings;
            stringBuilder = new StringBuilder();
            stringBuilder.append("jbinit");

            appSettings.logError(1, stringBuilder.toString(), e2222);
        }
    }

    /** Applies the server, account and login settings while the phone initializes. */

    public final void applyServerSettings() {
        // reason is reported only in the log written by the catch below.
        int reason = 1;
        try {
            // Without an account nothing can be configured, so the method logs at level 1 and
            // returns.
            if (account == null) {
                reason = 2;
                settings.log(1, "ERROR, wp is null on init");
                return;
            }
        } catch (Throwable ignore) {
            settings.logError(3, new StringBuilder().append("init 43434 (").append(Settings2.intToString(reason)).append(")").toString(), ignore);
        }


        try {
            // A non-empty call key takes precedence over autocall; otherwise autocall is read with
            // the current value as default.
            if (settings.getString("call", "").length() > 0) {
                account.autoCall = settings.getString("call", account.autoCall);
            } else {
                account.autoCall = settings.getString("autocall", account.autoCall);
            }
        } catch (Throwable ert) {
        }


        try {
            // A server name is appended to the upper server list only when the list is non-empty,
            // lacks that name and contains the uppersrv marker. Entries are added as ",name," so
            // the list stays comma-delimited.
            if (settings.upperServer.length() > 0 && Settings2.upperServerList.length() > 0 && Settings2.upperServerList.indexOf(settings.upperServer) < 0 && Settings2.upperServerList.indexOf("uppersrv") >= 0) {
                Settings2.upperServerList += "," + settings.upperServer.toLowerCase(Settings2.locale) + ",";
            }
            // The same rule adds the configured upper server.
            if (Settings2.configUpperServer.length() > 0 && Settings2.upperServerList.length() > 0 && Settings2.upperServerList.indexOf(Settings2.configUpperServer) < 0 && Settings2.upperServerList.indexOf("uppersrv") >= 0) {
                Settings2.upperServerList += "," + Settings2.configUpperServer.toLowerCase(Settings2.locale) + ",";
            }


            String userServer = "";
            String origServer = "";
            userServer = settings.getString("serveraddress_user", "").trim();


            // Original address precedence: serveraddress_orig, then serveraddress, both defaulting
            // to the static default, then the user address.
            origServer = settings.getString("serveraddress_orig", Settings2.defaultServerAddress).trim();

            if (origServer.trim().length() < 1) {


                origServer = settings.getString("serveraddress", Settings2.defaultServerAddress).trim();


                if (origServer.trim().length() < 1) {
                    origServer = userServer;
                }
            }

            // A further key may replace the address. With that key absent, serveraddress equals
            // origServer.
            String serveraddress = settings.getString("s63g45", origServer).trim();

            // One fixed keyword is expanded to a host named voip under brandDomain.
            if (serveraddress.length() > 0 && serveraddress.equalsIgnoreCase("mizu")) {
                serveraddress = "voip." + settings.brandDomain;
            }

            // Placeholder values are rejected: an error is logged and shown, and the address is
            // cleared. Example: "SIPSERVER" or a value starting with "ENTER " becomes empty.
            if (serveraddress.equalsIgnoreCase("YOURSIPDOMAIN.COM") || serveraddress.equalsIgnoreCase("serveraddress") || serveraddress.equalsIgnoreCase("YOURSIPDOMAIN") || serveraddress.equalsIgnoreCase("mydomain.com") || serveraddress.indexOf("ENTER ") == 0 || serveraddress.indexOf("SERVERADDRESS") == 0 || serveraddress.equalsIgnoreCase("yoursipdomain.com") || serveraddress.equalsIgnoreCase("SERVER_ADDRESS") || serveraddress.equalsIgnoreCase("VOIPSERVER") || serveraddress.equalsIgnoreCase("SIPSERVER")) {
                settings.log(1, "ERROR, the serveraddress is not configured");
                account.showError("Serveraddress is not configured");
                serveraddress = "";
            }

            // an address without "." or ":" is taken as an operator code
            int SC_BP = 0;

            // Sources are tried in order: user address, server address, upper server, configured
            // upper server, saved server, saved upper server, saved upper server domain. The
            // upper-server sources count only when upperServerMode is above 0. Example: a user
            // address of "1234" gives SC_BP 1; a user address containing a dot is skipped and the
            // next source is tested.
            if (userServer.length() > 0 && userServer.indexOf(".") < 0 && userServer.indexOf(":") < 0) {
                SC_BP = 1;
                settings.operatorCode = settings.toOperatorCode(userServer);
            } else if (serveraddress.length() > 0 && serveraddress.indexOf(".") < 0 && serveraddress.indexOf(":") < 0) {
                SC_BP = 2;
                settings.operatorCode = settings.toOperatorCode(serveraddress);
            } else if (settings.upperServer.length() > 0 && settings.upperServer.indexOf(".") < 0 && settings.upperServer.indexOf(":") < 0 && Settings2.upperServerMode > 0) {
                SC_BP = 3;
                settings.operatorCode = settings.toOperatorCode(settings.upperServer);
            } else if (Settings2.configUpperServer.length() > 0 && Settings2.configUpperServer.indexOf(".") < 0 && Settings2.configUpperServer.indexOf(":") < 0 && Settings2.upperServerMode > 0) {
                SC_BP = 4;
                settings.operatorCode = settings.toOperatorCode(Settings2.configUpperServer);
            } else if (settings.getSavedString("serveraddress").length() > 0 && settings.getSavedString("serveraddress").indexOf(".") < 0 && settings.getSavedString("serveraddress").indexOf(":") < 0) {
                // The saved address is looked up again for each test, so the saved store is read
                // up to four times for this branch.
                SC_BP = 5;

                settings.operatorCode = settings.toOperatorCode(settings.getSavedString("serveraddress"));
            } else if (settings.getSavedString("upperserver").length() > 0 && settings.getSavedString("upperserver").indexOf(".") < 0 && settings.getSavedString("upperserver").indexOf(":") < 0 && Settings2.upperServerMode > 0) {
                SC_BP = 6;
                settings.operatorCode = settings.toOperatorCode(settings.getSavedString("upperserver"));
            } else if (settings.getSavedString("upperserverdomain").length() > 0 && settings.getSavedString("upperserverdomain").indexOf(".") < 0 && settings.getSavedString("upperserverdomain").indexOf(":") < 0 && Settings2.upperServerMode > 0) {
                SC_BP = 7;
                settings.operatorCode = settings.toOperatorCode(settings.getSavedString("upperserverdomain"));
            } else if (userServer.length() > 0) {
                // When no source looks like a code, the first non-empty address is still
                // converted, with SC_BP left at 0.
                SC_BP = 0;
                settings.operatorCode = settings.toOperatorCode(userServer);
            } else if (serveraddress.length() > 0) {
                SC_BP = 0;
                settings.operatorCode = settings.toOperatorCode(serveraddress);
            } else if (settings.upperServer.length() > 0) {
                SC_BP = 0;
                settings.operatorCode = settings.toOperatorCode(settings.upperServer);
            } else if (Settings2.configUpperServer.length() > 0) {


                SC_BP = 0;
                settings.operatorCode = settings.toOperatorCode(Settings2.configUpperServer);
            }


            // serveraddress replaces the user address unless the user address is valid and
            // serveraddress is not. Example: when both are valid serveraddress wins; when only the
            // user address is valid it is kept.
            if (settings.isValidAddress(serveraddress) || settings.isValidAddress(userServer) == false) {
                userServer = serveraddress;
            }

            // A forced address overrides, unless preferUserServer is set and a user address
            // exists.
            if (Settings2.forcedServerAddress.length() > 0) {
                if (!settings.preferUserServer || userServer.length() < 1) userServer = Settings2.forcedServerAddress;
            }

            // The static default is the last fallback, taken only when it is valid and the current
            // value is not.
            if (settings.isValidAddress(userServer) == false && settings.isValidAddress(Settings2.defaultServerAddress)) {
                userServer = Settings2.defaultServerAddress;
            }

            // With a provisioning token and upperServerMode on, an invalid upper server is
            // replaced by the configured one, or by the second configured one when the mode is
            // above 1.
            if (settings.provisioningToken.length() > 0 && Settings2.upperServerMode > 0) {
                if (settings.isValidAddress(settings.upperServer) == false && settings.isValidAddress(Settings2.configUpperServer) == true) {
                    settings.upperServer = Settings2.configUpperServer;
                    settings.log(5, "EVENT, upper server set1 to " + settings.upperServer);
                } else if (settings.isValidAddress(settings.upperServer) == false && settings.isValidAddress(Settings2.configUpperServer2) == true && Settings2.upperServerMode > 1) {
                    settings.upperServer = Settings2.configUpperServer2;
                    settings.log(5, "EVENT, upper server set2 to " + settings.upperServer);
                }
            }

            String proxyaddress = settings.getString("proxyaddress", Settings2.defaultProxyAddress).trim();

            // A code-like address paired with a proxy that contains "." or ":" after its first
            // character sets SC_BP to -1, so autoprovisioning then needs level 2 or more. Example:
            // SC_BP 2, address "1234" and a proxy with a dot give -1.
            if (SC_BP > 0 && userServer.length() > 0 && userServer.indexOf(".") < 0 && userServer.indexOf(":") < 0) {
                if (proxyaddress.length() > 0 && (proxyaddress.indexOf(".") > 0 || proxyaddress.indexOf(":") > 0)) {
                    SC_BP = -1;
                }
            }

            // Mode values used below: 3 or 4 run autoprovisioning and show an error when no server
            // comes back, 1 or 2 run it and only log a failure, 0 skips it. The mode is raised
            // from 0 only when the level is above 0 and either a code was detected or the level is
            // at least 2.
            settings.autoProvisioningMode = 0;
            if (Settings2.autoProvisioningLevel > 0) {
                if (SC_BP > 0 || Settings2.autoProvisioningLevel >= 2) {
                    settings.autoProvisioningMode = 1;

                    // A provisioning state of 1 cancels the run.
                    if (settings.provisioningState == 1) {
                        settings.autoProvisioningMode = 0;
                    } else if (settings.isValidAddress(userServer) == false && settings.isValidAddress(proxyaddress) == false) {
                        // Neither the server nor the proxy is valid, so the run that reports
                        // failure is chosen.
                        settings.autoProvisioningMode = 4;
                    } else if (Settings2.autoProvisioningLevel >= 3) {
                        settings.autoProvisioningMode = 3;
                    } else if (settings.provisioningToken.length() > 0 && Settings2.upperServerMode > 1 && settings.isValidAddress(settings.upperServer) == false) {
                        settings.autoProvisioningMode = 3;
                    } else if (settings.operatorCode.length() > 0) {
                        // A saved operator code that differs from the current one selects mode 3.
                        // An equal or empty saved code keeps mode 1.
                        settings.lastOperatorCode = settings.getSavedString("lastopcode");
                        if (settings.lastOperatorCode.length() > 0) {
                            if (settings.operatorCode.equals(settings.lastOperatorCode) == false) {
                                settings.autoProvisioningMode = 3;
                            }
                        }
                    }

                    // With a token, mode 3 is lowered to 2, which takes the run-and-log branch
                    // below; mode 4 is not changed.
                    if (settings.autoProvisioningMode == 3 && settings.provisioningToken.length() > 0) {
                        settings.autoProvisioningMode = 2;
                    }

                    settings.log(5, "EVENT, autoprovisioning check " + Settings2.intToString(Settings2.autoProvisioningLevel) + " " + Settings2.intToString(settings.autoProvisioningMode) + " " + Settings2.intToString(SC_BP) + " " + userServer + " " + settings.upperServer);


                    // A run that returns a server replaces the user address and lowers the mode to
                    // 1. An empty result shows an error and keeps the address.
                    if (settings.autoProvisioningMode >= 3) {
                        settings.runAutoProvisioning(settings.operatorCode, true, false, 1);
                        if (settings.provisionedServer.length() <= 0) {
                            settings.log(1, "ERROR, autoprovisioning failed");
                            account.showError("Autoprovisioning failed");
                            settings.log(5, "EVENT, upperserver after autoprovisioning b is: " + userServer);
                        } else {
                            if (settings.autoProvisioningMode > 1) {
                                settings.autoProvisioningMode = 1;
                            }
                            userServer = settings.provisionedServer;
                            settings.log(5, "EVENT, upperserver after autoprovisioning a is: " + userServer);
                        }
                    } else if (settings.autoProvisioningMode >= 1) {
                        // The lighter run passes different flags, and an empty result is only
                        // logged.
                        settings.runAutoProvisioning(settings.operatorCode, false, true, 2);
                        if (settings.provisionedServer.length() <= 0) {
                            settings.log(5, "EVENT, upperserver after autoprovisioning d is: " + userServer);
                        } else {
                            if (settings.autoProvisioningMode > 1) {
                                settings.autoProvisioningMode = 1;
                            }
                            userServer = settings.provisionedServer;
                            settings.log(5, "EVENT, upperserver after autoprovisioning c is: " + userServer);
                        }
                    }
                }
            }


            // The address, possibly replaced by autoprovisioning, is checked again for
            // placeholders. An empty address skips the check.
            if (userServer.length() < 1) {
                // an empty address is left as it is
            } else if (userServer.equalsIgnoreCase("YOURSIPDOMAIN.COM") || userServer.equalsIgnoreCase("serveraddress") || userServer.equalsIgnoreCase("YOURSIPDOMAIN") || userServer.equalsIgnoreCase("mydomain.com") || userServer.indexOf("ENTER ") == 0 || userServer.indexOf("SERVERADDRESS") == 0) {
                settings.log(1, "ERROR, the serveraddress is not configured correctly");
                account.showError("Serveraddress is not configured correctly");
                userServer = "";
            }



            // An address inside the brand domain switches wsTransportMode to 7 when it was below
            // 3, sets option 2 and raises keepalive to at least 40. Example: mode 1 becomes 7,
            // mode 5 stays 5, and keepalive 30 becomes 40. Any other address turns mode 7 back
            // into the saved mode when one was saved.
            if (settings.brandDomain.length() > 0 && userServer.indexOf(settings.brandDomain) >= 0) {
                if (Settings2.wsTransportMode < 3) {
                    Settings2.wsTransportMode = 7;
                }
                Settings2.wsTransportOption = 2;
                if (Settings2.wsKeepAlive < 40) {
                    Settings2.wsKeepAlive = 40;
                }
                if (settings.logLevel >= 5) {
                    settings.log(5, "EVENT,set iswsptrt1 to " + Settings2.intToString(Settings2.wsTransportMode));
                }
            } else if (Settings2.wsTransportMode == 7) {
                if (Settings2.savedTransportMode >= 0) {
                    Settings2.wsTransportMode = Settings2.savedTransportMode;
                    if (settings.logLevel >= 5) {
                        settings.log(5, "EVENT,set iswsptrt2 to " + Settings2.intToString(Settings2.wsTransportMode));
                    }
                }
            }


            account.log(5, "EVENT, serveraddress setting is " + userServer + " (" + settings.getDebugInfo(78498) + ")");



            // Each gateway field has two keys; the trough_ spelling, read second, wins.
            Settings2.gatewayDomain = settings.getString("gateway", Settings2.gatewayDomain).trim();
            Settings2.gatewayDomain = settings.getString("trough_serverdomainandport", Settings2.gatewayDomain).trim();

            Settings2.gatewayAddress = settings.getString("gatewayaddr", Settings2.gatewayAddress).trim();
            Settings2.gatewayAddress = settings.getString("trough_serveraddr", Settings2.gatewayAddress).trim();

            // The default proxy is updated from proxyaddress first, so when that key is set the
            // last fallback below equals it.
            Settings2.defaultProxyAddress = settings.getString("proxyaddress", Settings2.defaultProxyAddress).trim();
            // Account proxy precedence: proxyaddress, then sipproxy, then the default proxy.
            account.proxyAddress = settings.getString("proxyaddress", "").trim();

            if (account.proxyAddress.length() < 1) {
                account.proxyAddress = settings.getString("sipproxy", "").trim();
            }
            if (account.proxyAddress.length() < 1) {
                account.proxyAddress = Settings2.defaultProxyAddress;
            }

            if (account.proxyAddress.length() > 0) {
                // sipProxy and outboundProxy take the proxy unless a forced server is set and the
                // proxy differs from the default.
                if (Settings2.forcedServerAddress.length() < 1 || account.proxyAddress.equalsIgnoreCase(Settings2.defaultProxyAddress)) {
                    account.sipProxy = account.outboundProxy = account.proxyAddress;
                }
            }


            // With transportType 2, the standard SIP TLS port 5061 is appended to addresses that
            // carry no port. The server gets it only when there is no proxy.
            if (settings.transportType == 2) {
                if (account.proxyAddress.length() > 0 && !settings.hasPort(account.proxyAddress)) {
                    account.proxyAddress = settings.appendPort(account.proxyAddress, 5061);
                }
                if (account.outboundProxy.length() > 0 && !settings.hasPort(account.outboundProxy)) {
                    account.outboundProxy = settings.appendPort(account.outboundProxy, 5061);
                }
                if (userServer.length() > 0 && !settings.hasPort(userServer)) {
                    if (account.proxyAddress.length() < 1) userServer = settings.appendPort(userServer, 5061);
                }
            }

            // The server is applied with source 3 only when no address is forced. It is saved when
            // it differs from the stored serveraddress, so the store follows the account.
            if (userServer.length() > 0) {
                if (Settings2.forcedServerAddress.length() < 1) {
                    account.setServerAddress(userServer, 3);
                    if (settings.getString("serveraddress", "").trim().equals(account.serverAddress) == false) {
                        settings.saveString("serveraddress", account.serverAddress);
                    }
                }
            }



            // A preset username is applied first; the keys below may replace it.
            if (settings.presetUsername.length() > 0) {
                account.setUsername(settings.presetUsername);
            }

            // Stale cache cleanup: when username and sipusername differ but the saved old pair
            // agrees, the cached value that matches the old pair is cleared. Example: username X
            // and sipusername Y with both old values Y clear sipusername; with both old values X,
            // username is cleared instead.
            String _oldusername = settings.decodeValue(settings.getString("username", ""));
            String _oldsipusername = settings.decodeValue(settings.getString("sipusername", ""));

            String _oldusername0 = settings.getString("oldusername", "");
            String _oldsipusername0 = settings.getString("oldsipusername", "");


            if (_oldusername.length() > 0 && _oldsipusername.length() > 0 && _oldusername.equals(_oldsipusername) == false) {
                if (_oldusername0.length() > 0 && _oldsipusername0.length() > 0 && _oldusername0.equals(_oldsipusername0)) {
                    if (_oldusername0.equals(_oldsipusername)) {
                        account.log(5, "EVENT,clear old cached sipusername " + _oldsipusername);
                        settings.saveString("sipusername", "");
                        settings.saveString("oldsipusername", "");
                    } else if (_oldusername0.equals(_oldusername)) {
                        account.log(5, "EVENT,clear old cached username " + _oldusername);
                        settings.saveString("username", "");
                        settings.saveString("oldusername", "");
                    }
                }
            }

            // Username precedence: current account username, callerid, username, then one more
            // key. The last present value wins; the callerid and username values are decoded and
            // the last key's value is trimmed.
            String callerid00 = account.getUsername();
            callerid00 = settings.decodeValue(settings.getString("callerid", callerid00));
            callerid00 = settings.decodeValue(settings.getString("username", callerid00));


            String callerid0 = "";
            callerid0 = settings.getString("t47r41", callerid00).trim();


            // The placeholder pair USERNAME/PASSWORD without an MD5 hash empties the username.
            if (callerid0.equals("USERNAME") && settings.getSavedString("password").equals("PASSWORD") && settings.md5Hash.length() < 1) {
                callerid0 = "";
            }

            account.setUsername(callerid0);


            // Auth username precedence: account auth name, sipusername, authusername. The
            // placeholder pair maps it to the username.
            String _sipusername = account.getAuthUsername();

            _sipusername = settings.decodeValue(settings.getString("sipusername", _sipusername));
            _sipusername = settings.decodeValue(settings.getString("authusername", _sipusername));

            if (_sipusername.equals("USERNAME") && settings.getSavedString("password").equals("PASSWORD") && settings.md5Hash.length() < 1) {
                _sipusername = callerid0;
            }

            if (_sipusername.equals("USERNAME") && settings.getSavedString("password").equals("PASSWORD") && settings.md5Hash.length() < 1) {
                _sipusername = "";
            }

            String callerid = callerid0;
            String authusername = _sipusername;

            // a separate caller id keeps the username for authentication
            if ((_sipusername.equals(callerid0) || _sipusername.length() < 1) && settings.getString("callerid", callerid0).length() > 0) {
                // When the auth name equals the username or is empty, a separate callerid becomes
                // the visible username and the old username becomes the auth name. Example:
                // username 100 with callerid Reception gives username Reception and auth name 100.
                callerid = settings.decodeValue(settings.getString("callerid", callerid0));
                if (callerid.equals(callerid0) == false) {
                    account.setUsername(callerid);
                    authusername = callerid0;
                }
            }

            // The auth name is set after the callerid step so that step can swap it.
            account.setAuthUsername(authusername);

            account.log(5, "EVENT,sipusername (auth) is " + authusername);
            account.log(5, "EVENT,username (callerid) is " + callerid);
            account.log(5, "EVENT,callto is  " + account.getCallTo());

            // The display name falls back to the account's current value. An exception anywhere in
            // this block is ignored and skips the remaining lines.
            account.setDisplayName(settings.getString("displayname", account.getDisplayName()));
        } catch (Throwable ert) {
        }

    }


    /**
     * Last load step. It reads the login password, the destination and the startup state, then
     * applies the forced server, username, password and destination over the values read before,
     * starts background task 46 and sets the phone state. Each part has its own try; all but the
     * last ignore errors silently.
     */
    public final void applyLoginSettings() {


        try {

            Settings2.appUrl = settings.getString("wphoneappurl", Settings2.appUrl);
            settings.realm = settings.getString("realm", settings.realm);
            // The hash comes from the saved store; the MD5AUTH placeholder counts as no hash.
            settings.md5Hash = settings.getSavedString("md5");
            if (settings.md5Hash.equalsIgnoreCase("MD5AUTH")) {
                settings.md5Hash = "";
            }

            settings.getString("webphonetojs", "webphonetojs");


            // With a hash the password is cleared and the password keys are not read.
            if (settings.md5Hash.length() > 0) {
                account.password = "";
            } else {

                // Password precedence: password (defaulting to the preset), then one more key,
                // trimmed. The USERNAME/PASSWORD placeholder pair empties it, and a positive
                // passwordEncrypted decrypts it.
                String password3 = settings.getString("password", settings.presetPassword);


                password3 = settings.getString("f83bgg63sp", password3);
                password3 = password3.trim();

                if (password3 != null && password3.equals("PASSWORD") && settings.getSavedString("username").equals("USERNAME")) {
                    password3 = "";
                }

                if (password3 != null) {
                    password3 = password3.trim();
                }
                if (settings.passwordEncrypted > 0) {

                    password3 = settings.decryptPassword(password3);
                }

                // An empty result does not clear account.password, so a password set earlier is
                // kept.
                if (password3 != null && password3.length() >= 1) {
                    account.password = password3;
                }

            }

        } catch (Throwable ert) {
        }


        try {
            // Startup state 1 advances to 2 when ready and to 3 otherwise; other states are left
            // unchanged.
            if (settings.startupState == 1) {
                if (settings.startupReady) {
                    settings.startupState = 2;
                } else {
                    settings.startupState = 3;
                }
            }


            // Destination precedence: account destination, preset destination, then callto,
            // destination, to and one further key; the last present one wins.
            String to = account.destination;


            if (settings.presetDestination.length() > 0) {
                to = settings.presetDestination;
            }

            to = settings.getString("callto", to);
            to = settings.getString("destination", to);
            to = settings.getString("to", to);

            to = settings.getString("nwn7a3plgt", to);

            // hasDestination is set when a destination exists but is not cleared when it is empty.
            if (to.length() > 0) {
                account.hasDestination = true;
            }
            account.setDestination(to);

        } catch (Throwable ert) {
        }


        try {
            // Forced values are applied here, after the other init steps. The forced server still
            // yields to an existing account server when preferUserServer is set.
            if (Settings2.forcedServerAddress.length() > 0) {
                if (!settings.preferUserServer || account.serverAddress.length() < 1) {
                    account.setServerAddress(Settings2.forcedServerAddress, 4);
                }
            }


            // A forced username sets both the username and the auth name.
            if (Settings2.forcedUsername.length() > 0) {
                account.username = account.authName = Settings2.forcedUsername;
            }


            if (Settings2.forcedPassword.length() > 0) {
                account.password = Settings2.forcedPassword;
            }


            if (Settings2.forcedDestination.length() > 0) {
                account.setDestination(Settings2.forcedDestination);
            }

        } catch (Throwable ert) {
        }


        try {

             // Background task 46 is started by construction; a failure is ignored.
             new BackgroundTask(settings, 46);

        } catch (Throwable ert) {
        }

        try {


            account.log(3, "EVENT," + Settings2.appName + " init finished2");


            // The phone state is kept in 2..4 and anything outside becomes 2. Example: 0 or 6
            // becomes 2, while 3 stays 3.
            if (account.phoneState < 2 || account.phoneState >= 5) {
                account.phoneState = 2;
            }



        } catch (Throwable ert) {
            settings.logError(2, "phone.autoactions", ert);
        }

    }

    /**
     * Stores both references. settings may be null, in which case initLogging builds it during
     * initialize.
     */
    public CodecConfigurator(SipAccount account, Settings2 settings) {
        this.account = account;
        this.settings = settings;
    }


    /**
     * Reads the bulk of the feature keys into settings and static Settings2 fields: headers,
     * registration, API ports, presence, codecs, transport, STUN, audio, recording, timers,
     * forwarding and more. Most keys default to the current value, several keys for one field are
     * read in order with the last present one winning, and some derived values are clamped. A
     * failure in the last block sets settings.initState to 3 and skips its remaining keys; earlier
     * blocks ignore or log their failures.
     */
    public final void loadSettings2() {
        try {
            // The compact-header default depends on useCompact. Boolean.valueOf gives true only
            // for "true" in any case, so any other value turns compact headers off.
            if ( settings != null && settings.useCompact )
                account.compactHeaders = Boolean.valueOf(settings.getString("compact", "true") );
            else
                account.compactHeaders = Boolean.valueOf(settings.getString("compact", "false") );
            account.useCompactHeaders = account.compactHeaders;
            // Restricted mode turns off the active flag but leaves compactHeaders as read.
            if (Settings2.restrictedMode) {
                account.useCompactHeaders = false;
            }
        } catch (Throwable e1) { }
        try {
            settings.getString("serveraddress", Settings2.preconfigServerAddress);
            settings.displaySipUsername = settings.getBoolean("displaysipusername", settings.displaySipUsername);
            settings.displayDisplayName = settings.getBoolean("displaydisplayname", settings.displayDisplayName);
            settings.fastEncrypt = settings.getBoolean("fastencrypt", settings.fastEncrypt);
            // The fast-encrypt key string is stored as read and also parsed into key data.
            String sLz = settings.getString("fastencryptkey", Settings2.fastEncryptKey);
            Settings2.fastEncryptKey = sLz;
            settings.fastEncryptKeyData = Settings2.parseEncryptionKey(sLz);
        } catch (Throwable e1) {
            settings.logError(3, "cannot load displayauthname", e1);
        }

        try {
            Settings2.debug = settings.getBoolean("debug", Settings2.debug);
            settings.allowHttpUserInteraction = settings.getBoolean("allowhttpuserinteraction", settings.allowHttpUserInteraction);
        } catch (Throwable e1) { }
        try {
            settings.startSipStack = settings.getInt("startsipstack", settings.startSipStack);

            // Registration from register: "false" or "0" disables it and clears mustConnect;
            // "true" or "2" enables it, and "2" also sets mustConnect; any other value, including
            // an absent key, derives it from the stored credentials. When enabling, modes already
            // above 1 are kept.
            String register = settings.getString("register", "");

            // First pass: a true value raises both modes to at least 1 and anything else sets both
            // to 0. The explicit checks below then refine the result.
            if (settings.parseBoolean(register, false)) {
                if (account.registerMode < 1) {
                    account.registerMode = 1;
                }
                if (settings.registerMode < 1) {
                    settings.registerMode = 1;
                }
            } else {
                account.registerMode = 0;
                settings.registerMode = 0;
            }
            if (register.equals("false") || register.equals("0")) {
                account.registerMode = 0;
                settings.registerMode = 0;
                settings.mustConnect = false;
            } else if (register.equals("true") || register.equals("2")) {
                if (account.registerMode < 1) {
                    account.registerMode = 1;
                }
                if (settings.registerMode < 1) {
                    settings.registerMode = 1;
                }
                if (register.equals("2")) {
                    settings.mustConnect = true;
                }
            } else {
                settings.usernameConfigReset = 0;
                // Username search order: account username, account auth name, username, one
                // further key, then sipusername, authusername, sipuser, user, usr and callerid.
                // The first non-empty value ends the search.
                String sipusername = account.getUsername();
                if ( sipusername.length() < 1 ) {
                    sipusername = account.getAuthUsername();
                }
                if ( sipusername.length() < 1 ) {
                    sipusername = settings.normalizeValue(settings.getString("username", sipusername));
                }
                if ( sipusername.length() < 1 ) {
                    sipusername = settings.normalizeValue(settings.getString("t47r41", sipusername).trim());
                }
                if ( sipusername.length() < 1 ) {
                    sipusername = settings.normalizeValue(settings.getString("sipusername", sipusername));
                    if ( sipusername.length() < 1 ) {
                        sipusername = settings.normalizeValue(settings.getString("authusername", sipusername));
                    }
                    if ( sipusername.length() < 1 ) {
                        sipusername = settings.normalizeValue(settings.getString("sipuser", sipusername));
                    }
                    if ( sipusername.length() < 1 ) {
                        sipusername = settings.getString("user", sipusername);
                    }
                    if ( sipusername.length() < 1 ) {
                        sipusername = settings.getString("usr", sipusername);
                    }
                    if (sipusername.length() < 1) {
                        sipusername = settings.normalizeValue(settings.getString("callerid", sipusername));
                    }
                }
                // Password search order: password (defaulting to settings.password), sippassword,
                // pwd, one further key, then md5.
                String pwd = settings.normalizeValue(settings.getString("password", settings.password));
                if ( pwd.length() < 1 ) {
                    pwd = settings.normalizeValue(settings.getString("sippassword", pwd).trim());
                    if ( pwd.length() < 1 ) {
                        pwd = settings.getString("pwd", pwd).trim();
                    }
                }
                if ( pwd.length() < 1 ) {
                    pwd = settings.normalizeValue(settings.getString("f83bgg63sp", pwd).trim());
                }
                if ( pwd.length() < 1 ) {
                    pwd = settings.getString("md5", pwd);
                }

                // Registration is enabled by a username plus a stored auth hash, or by a username
                // and password that are not the placeholder pair; restricted mode skips both.
                // Example: username 100 with any real password gives mode 1, while USERNAME with
                // PASSWORD falls to the else branch.
                if (!Settings2.restrictedMode && sipusername != null && settings.authHash != null && sipusername.length() > 0 && settings.authHash.length() > 0 && !sipusername.equals("USERNAME") && !settings.authHash.equalsIgnoreCase("MD5AUTH")) {
                    if ( account.registerMode < 1 ) {
                        account.registerMode = 1;
                    }
                    if ( settings.registerMode < 1 ) {
                        settings.registerMode = 1;
                    }
                } else if (!Settings2.restrictedMode && sipusername != null && pwd != null && sipusername.length() > 0 && pwd.length() > 0 && !(sipusername.equals("USERNAME") && pwd.equals("PASSWORD") )) {
                    if ( account.registerMode < 1 ) {
                        account.registerMode = 1;
                    }
                    if ( settings.registerMode < 1 ) {
                        settings.registerMode = 1;
                    }
                } else {
                    // Without credentials, modes 0 and 1 become 0 while 2 or more are kept.
                    if (account.registerMode < 2) {
                        account.registerMode = 0;
                    }
                    if ( settings.registerMode < 2 ) {
                        settings.registerMode = 0;
                    }
                }
            }
            // The settings copy ends equal to the account's mode, whatever the settings-only
            // assignments above did.
            settings.registerMode = account.registerMode;
            // Boolean.valueOf: only "true" in any case enables these two flags.
            account.capabilityRequest = Boolean.valueOf(settings.getString("capabilityrequest", "false") );
            account.natKeepAlive = Boolean.valueOf(settings.getString("natkeepalive", "false"));
        } catch (Throwable e1) { }
        try {
            // API endpoint keys; the cache value is read under its own key spelling.
            settings.belvalioCache = settings.getInt("wpapicahche", settings.belvalioCache );
            settings.belvalioConnectToAddress = settings.getString("wpapiconnecttoaddress", settings.belvalioConnectToAddress);
            settings.belvalioConnectToAddress = settings.belvalioConnectToAddress.trim();
            settings.belvalioListenPort = settings.getInt("wpapilistenport", settings.belvalioListenPort);
            settings.belvalioListenPortTls = settings.getInt("wpapilistenporttls", settings.belvalioListenPortTls);
            Settings2.belvalioForceTls = settings.getInt("wpapiforcetls", Settings2.belvalioForceTls);
            settings.belvalioUdpListenPort = settings.getInt("wpapiudplistenport", settings.belvalioUdpListenPort);
            settings.maxLogSize = settings.getLong("maxlogsize",settings.maxLogSize);
            Settings2.waveHeaderLen = settings.getInt("waveheaderlen", Settings2.waveHeaderLen);
            settings.belvalioConnectPort = settings.getInt("wpapiconnectport", settings.belvalioConnectPort);
            settings.canUseUdpNotifications = settings.getInt("canuseudpnotifications", settings.canUseUdpNotifications);
            settings.techPrefix = settings.getString("techprefix", settings.techPrefix).trim();
            // Number rewrite rules start from the built-in defaults and are replaced by filters,
            // numpxrewrite and numrewriterules in turn.
            settings.numberRewriteRules = settings.getDefaultRewriteRules();
            settings.numberRewriteRules = settings.getString("filters", settings.numberRewriteRules).trim();
            settings.numberRewriteRules = settings.getString("numpxrewrite", settings.numberRewriteRules).trim();
            settings.numberRewriteRules = settings.getString("numrewriterules", settings.numberRewriteRules).trim();
            settings.numberRewriteRulesAdv = settings.getString("numrewriterulesadv", settings.numberRewriteRulesAdv).trim();
            if (settings.logLevel >= 5 && (settings.numberRewriteRules.length() > 0 || settings.numberRewriteRulesAdv.length() > 0)) {
                account.log(5, "EVENT, number rewrite rules: " + settings.numberRewriteRules + " / " + settings.numberRewriteRulesAdv);
            }

            settings.blacklist = settings.getString("blacklist", settings.blacklist).trim();
            settings.whitelist = settings.getString("whitelist", settings.whitelist).trim();
            settings.blockMode = settings.getInt("blockmode", settings.blockMode);
            settings.mediaEncHeaderExt = settings.getString("mediaenchext", settings.mediaEncHeaderExt).trim();

            Settings2.brandId = settings.getInt("brandid", Settings2.brandId);
            settings.applyBrandId();

            // Values of 3 or more are kept and the key is not read; -1 becomes 1.
            if (Settings2.enablePresence < 3)
                Settings2.enablePresence = settings.getInt("enablepresence", Settings2.enablePresence);
            if (Settings2.enablePresence == -1) {
                Settings2.enablePresence = 1;
            }
            settings.enablePresenceSip = settings.getInt("enablepresencesip", settings.enablePresenceSip);
            // With presence 1, a per-suffix key, built from a string looked up by id, can override
            // enablepresencesip.
            if (Settings2.enablePresence == 1 || Settings2.enablePresence == -1) {
                settings.enablePresenceSip = settings.getInt("enablepresencesip_" + settings.toKeySuffix(settings.getStringById(75149)), settings.enablePresenceSip);
            }
            // Same rule as presence: a value of 3 or more is kept.
            if (Settings2.enableBlf < 3)
                Settings2.enableBlf = settings.getInt("enableblf", Settings2.enableBlf);

            // A new, non-placeholder systemusername is stored and saved; an equal or empty one
            // changes nothing.
            String systemusername = settings.getString("systemusername", "").trim();
            if ( systemusername.length() > 0 && !Settings2.systemUsername.equals(systemusername) && !systemusername.equals("USERNAME") ) {
                Settings2.systemUsername = systemusername;
                settings.saveString("systemusername", systemusername);
            }
            settings.jTime = settings.getString("jtime", settings.jTime );
            // jhour and jmin default to -1 on each load, so a job is scheduled only when jmin is
            // present and not negative.
            settings.jHour = settings.getInt("jhour", -1);
            settings.jMin = settings.getInt("jmin", -1);
            if (settings.jMin >=0 ) {
                settings.scheduleJob();
            }

            Settings2.packageName = settings.getString("packagename", Settings2.packageName).trim();
            Settings2.fcmClientId = settings.getString("fcmclientid", Settings2.fcmClientId).trim();
            Settings2.fcmGateway = settings.getString("fcmgateway", Settings2.fcmGateway).trim();
            // lasthasfcm is read only while the field still holds -5.
            if (Settings2.lastHasFcm == -5) {
                Settings2.lastHasFcm = settings.getInt("lasthasfcm", Settings2.lastHasFcm);
            }
            // Push settings are applied unless external parameters are in use without a push
            // reset.
            if ( !settings.resetPush && settings.externalParams ) {
            } else {
                settings.applyPushNotifications(settings.getInt("pushnotifications", Settings2.pushNotifications), 7);
            }
            // brandname is read after brandnamestr and wins.
            Settings2.brandName = settings.getString("brandnamestr", Settings2.brandName).trim();
            Settings2.brandName = settings.getString("brandname", Settings2.brandName).trim();
            Settings2.licenseId = settings.getString("licenseid", Settings2.licenseId).trim();
            Settings2.tunnelServerAddress = settings.getString("tunnelserveraddress", Settings2.tunnelServerAddress).trim();

            Settings2.preconfigServerAddress = settings.getString("preconfig_serveraddress", Settings2.preconfigServerAddress).trim();
            settings.opusExt = settings.getString("opusext", settings.opusExt).trim();

            settings.dropDuplicatePackets = settings.getInt("dropduplicatepackets", settings.dropDuplicatePackets);

            String lastpresence = settings.getString("lastpresence", settings.presenceStatus);

            // A saved presence replaces the current one. For invisible the current time is
            // recorded; any other status clears that time.
            if (lastpresence.length() > 0) {
                settings.presenceStatus = lastpresence;
                if ( lastpresence.equalsIgnoreCase("invisible") ) {
                    settings.invisibleSince = Settings2.currentTime();
                } else {
                    settings.invisibleSince = 0;
                }
            }
            settings.proxyUsername = settings.getString("proxyusername", settings.proxyUsername).trim();
            settings.proxyPassword = settings.getString("proxypassword", settings.proxyPassword).trim();
            settings.remoteProxyUsername = settings.getString("remoteproxyusername", settings.remoteProxyUsername).trim();
            settings.remoteProxyPassword = settings.getString("remoteproxypassword", settings.remoteProxyPassword).trim();
            settings.acceptText = settings.getString("accepttext", settings.acceptText).trim();
            settings.rejectText = settings.getString("rejecttext", settings.rejectText).trim();
            settings.getSockLocalIp = settings.getInt("getsocklocalip", settings.getSockLocalIp);

            settings.opusPayload = settings.getInt("opuspayload", settings.opusPayload);
            settings.opusWbPayload = settings.getInt("opuswbpayload", settings.opusWbPayload);
            settings.opusUwbPayload = settings.getInt("opusuwbpayload", settings.opusUwbPayload);
            settings.opusSwbPayload = settings.getInt("opusswbpayload", settings.opusSwbPayload);
            int opusallpayload = settings.getInt("opusallpayload", 0);
            // A positive opusallpayload overrides all four Opus payload types at once.
            if ( opusallpayload > 0 ) {
                settings.opusPayload = opusallpayload;
                settings.opusWbPayload = opusallpayload;
                settings.opusUwbPayload = opusallpayload;
                settings.opusSwbPayload = opusallpayload;
            }
            settings.opusChannels = settings.getInt("opuschannels", settings.opusChannels);
            settings.g7221Payload = settings.getInt("g7221payload", settings.g7221Payload);
            settings.g7221UwbPayload = settings.getInt("g7221uwbpayload", settings.g7221UwbPayload);
            settings.g7221Bitrate = settings.getInt("g7221bitrate", settings.g7221Bitrate);
            settings.g7221UwbBitrate = settings.getInt("g7221uwbbitrate", settings.g7221UwbBitrate);
            Settings2.userAgent = settings.getString("useragent", Settings2.userAgent).trim();
            Settings2.sdpSessionName = settings.getString("sdpsessionname", Settings2.sdpSessionName).trim();

            settings.rDeviceId = settings.getString("rdeviceid", settings.rDeviceId).trim();
            settings.supportList = settings.getString("supportlist", settings.supportList).trim();

            settings.deviceAddress = settings.getString("deviceaddress", settings.deviceAddress).trim();

            settings.email = settings.getString("email", settings.email).trim();

            Settings2.sipProto = settings.getString("sipproto", Settings2.sipProto).trim();
            // A trailing colon is added when missing: sips becomes sips:. An empty value stays
            // empty.
            if (Settings2.sipProto.length() > 0 && Settings2.sipProto.charAt(Settings2.sipProto.length() - 1) != ':') {
                Settings2.sipProto = Settings2.sipProto + ":";
            }
            // The IMS keys are read only when one of the two spellings is present, and
            // applyIms3gpp then runs.
            if ( settings.getString("ims3gpp", "").length() > 0 || settings.getString("ims3gp", "").length() > 0 ) {
                Settings2.ims3gpp = settings.getInt("ims3gp", Settings2.ims3gpp);
                Settings2.ims3gpp = settings.getInt("ims3gpp", Settings2.ims3gpp);
                settings.applyIms3gpp();
            }

            Settings2.ims3gppMinPhoneLen = settings.getInt("ims3gpp_minphonelen", Settings2.ims3gppMinPhoneLen);
            Settings2.ims3gppPhoneNum = settings.getInt("ims3gpp_phonenum", Settings2.ims3gppPhoneNum);
            Settings2.ims3gppAuthUname = settings.getInt("ims3gpp_authuname", Settings2.ims3gppAuthUname);
            Settings2.ims3gppSms = settings.getInt("ims3gpp_sms", Settings2.ims3gppSms);
            Settings2.ims3gppSmsMultipart = settings.getInt("ims3gpp_sms_multipart", Settings2.ims3gppSmsMultipart);
            Settings2.ims3gppSmsc = settings.getString("ims3gpp_smsc", Settings2.ims3gppSmsc);
            Settings2.ims3gppUssd = settings.getInt("ims3gpp_ussd", Settings2.ims3gppUssd);

            // With IMS SMS on, negative composing and offline-chat values become 0. The keys read
            // after this can still change them.
            if ( Settings2.ims3gppSms > 0 && Settings2.sendChatIsComposing < 0 ) {
                Settings2.sendChatIsComposing = 0;
            }
            if ( Settings2.ims3gppSms > 0 && Settings2.offlineChat < 0 ) {
                Settings2.offlineChat = 0;
            }

            Settings2.sendChatIsComposing = settings.getInt("sendchatiscomposing", Settings2.sendChatIsComposing);
            Settings2.enable3pcc = settings.getInt("3pcc", Settings2.enable3pcc);
            Settings2.enable3pcc = settings.getInt("enable_3pcc", Settings2.enable3pcc);
            // 3PCC above 1 needs license level 40; below that it is capped at 1 with a warning.
            if ( Settings2.enable3pcc > 1 && Settings2.licenseLevel < 40) {
                Settings2.enable3pcc = 1;
                account.log(3, "WARNING, 3PCC is not available with this license");
            }

            settings.tlsVersion = settings.getString("tlsversion", settings.tlsVersion).trim();

            // Transport comes from itransport, then transport. transportSetting keeps the raw
            // value, while transport falls back to defaultTransport, then the previous transport,
            // then 0 when negative. Example: both keys absent, transportSetting -1 and
            // defaultTransport 1 give 1.
            int itransport = settings.getInt("itransport", settings.transportSetting);
            itransport = settings.getInt("transport", itransport);
            settings.transportSetting = itransport;
            if (itransport < 0) {
                itransport = settings.defaultTransport;
            }
            if (itransport < 0) {
                itransport = settings.transport;
            }
            if (itransport < 0) {
                itransport = 0;
            }
            settings.transport = itransport;

            // TLS (2) needs license level 40; below it TCP (1) is used with a warning.
            if (settings.transport == 2 && Settings2.licenseLevel < 40) {
                settings.transport = 1;
                account.log(3, "WARNING, TLS is not available with this license");
            }
            // Textual transport names set both fields directly: udp 0, tcp 1, tls 2.
            String trTypeStr = settings.getString("transport", "");
            if (trTypeStr.equalsIgnoreCase("udp")) {
                settings.transport = 0;
                settings.transportSetting = 0;
            } else if (trTypeStr.equalsIgnoreCase("tcp")) {
                settings.transport = 1;
                settings.transportSetting = 1;
            } else if (trTypeStr.equalsIgnoreCase("tls")) {
                settings.transport = 2;
                settings.transportSetting = 2;
            }

            settings.mediaEncryption = settings.getInt("mediaenc", settings.mediaEncryption);
            settings.mediaEncryption = settings.getInt("mediaencryption", settings.mediaEncryption);

            // The media encryption value is saved after both keys are read.
            settings.savedMediaEncryption = settings.mediaEncryption;
            settings.strictSrtp = settings.getInt("strictsrtp", settings.strictSrtp);
            settings.permissiveSrtpDecode = settings.getInt("permissivesrtpdecode", settings.permissiveSrtpDecode);
            settings.srtpSuite = settings.getString("srtp_suite", settings.srtpSuite);

            settings.canCreateMultipleTcpClients = settings.getInt("cancreatemultipletcpclients", settings.canCreateMultipleTcpClients);
            settings.autoTransportUdpPacketLoss1 = settings.getInt("autotransport_udppacketloss1", settings.autoTransportUdpPacketLoss1);
            settings.autoTransportUdpPacketLoss2 = settings.getInt("autotransport_udppacketloss2", settings.autoTransportUdpPacketLoss2);

            settings.translateMode = settings.getInt("translatemode", settings.translateMode);
            settings.udpReadTimeout = settings.getInt("udpreadtimeout", settings.udpReadTimeout);
            Settings2.showServerInput = settings.getInt("showserverinput", Settings2.showServerInput);
            Settings2.autoProvisioning = settings.getInt("autoprovisioning", Settings2.autoProvisioning);
            // showServerInput 1 resolves to 0 when a configured server exists and to 2 otherwise.
            if (Settings2.showServerInput == 1) {
                if (Settings2.configuredServerAddress.length() > 0) {
                    Settings2.showServerInput = 0;
                } else {
                    Settings2.showServerInput = 2;
                }
            }

            Settings2.autoTransportDetect = settings.getBoolean("autotransportdetect", Settings2.autoTransportDetect);
            settings.canTransportSwitch = settings.getBoolean("canstransportswitch", settings.canTransportSwitch);
            settings.canTryUdpDirectEp = settings.getBoolean("cantryudpdirectep", settings.canTryUdpDirectEp);

            Settings2.allowSimpleUdpEncrypt = settings.getBoolean("allowsimpleudpencrypt", Settings2.allowSimpleUdpEncrypt);
            // The SSID match is set when the ssidcode key equals the code, ignoring case; a
            // mismatch does not clear it.
            if (Settings2.ssidCode.length() > 0) {
                String instStr = settings.getString("ssidcode", "").trim();
                if (instStr.equalsIgnoreCase(Settings2.ssidCode)) {
                    Settings2.ssidMatched = 1;
                }
            }

            settings.autoTransportUdp = settings.getBoolean("autotransport_udp", settings.autoTransportUdp);
            settings.autoTransportTcpDirect = settings.getBoolean("autotransport_tcpdirect", settings.autoTransportTcpDirect);
            settings.autoTransportTcpDirect2 = settings.getBoolean("autotransport_tcpdirect2", settings.autoTransportTcpDirect2);
            settings.autoTransportTcpProxy = settings.getBoolean("autotransport_tcpproxy", settings.autoTransportTcpProxy);
            settings.autoTransportTcpProxySocks = settings.getBoolean("autotransport_tcpproxysocks", settings.autoTransportTcpProxySocks);
            settings.autoTransportTcpRemoteProxySocks = settings.getBoolean("autotransport_tcpremoteproxysocks", settings.autoTransportTcpRemoteProxySocks);
            settings.autoTransportRemoteProxyConnect = settings.getBoolean("autotransport_remoteproxyconnect", settings.autoTransportRemoteProxyConnect);
            settings.autoTransportTls = settings.getBoolean("autotransport_tls", settings.autoTransportTls);
            settings.autoTransportRemoteTunnel = settings.getBoolean("autotransport_remotetunnel", settings.autoTransportRemoteTunnel);
            settings.autoTransportProxyConnect = settings.getBoolean("autotransport_proxyconnect", settings.autoTransportProxyConnect);
            Settings2.autoTransportHttp = settings.getBoolean("autotransport_http", Settings2.autoTransportHttp);

            Settings2.extraHeaders = settings.getInt("extraheaders", Settings2.extraHeaders);


            Settings2.directServerAddress = settings.getString("directserveraddress", Settings2.directServerAddress).trim();
            Settings2.directServerDomain = settings.getString("directserverdomain", Settings2.directServerDomain).trim();
            Settings2.backupServer = settings.getString("backupserver", Settings2.backupServer).trim();
            Settings2.backupServerDomain = settings.getString("backupserverdomain", Settings2.backupServerDomain).trim();

            // directServerAddress falls back to serveraddressfirst when empty.
            if ( Settings2.directServerAddress.length() < 1 ) {
                Settings2.directServerAddress = settings.getString("serveraddressfirst", "").trim();
            }

            settings.audioDeviceIn = settings.getString("audiodevicein", settings.audioDeviceIn).trim();
            settings.audioDeviceOut = settings.getString("audiodeviceout", settings.audioDeviceOut).trim();
            settings.audioDeviceRing = settings.getString("audiodevicering", settings.audioDeviceRing).trim();
            settings.profileStatusText = settings.getString("profilestatustext", settings.profileStatusText).trim();

            settings.changeCodecForConf = settings.getInt("changecodecforconf", settings.changeCodecForConf);
            settings.allowRuntimeCodecChange = settings.getInt("allowruntimecodecchange", settings.allowRuntimeCodecChange);

            // Connection modes 3, 4 and 5 without a direct server switch to mode 2 and turn STUN
            // off unless useStun is 5 or more.
            if ((settings.getConnectionMode() == 3 || settings.getConnectionMode() == 4 || settings.getConnectionMode() == 5) && Settings2.directServerAddress.length() < 1) {
                settings.connectMode = 2;
                if (Settings2.useStun < 5) {
                    Settings2.useStun = 0;
                }
            }

            settings.useRport = settings.getInt("userport", settings.useRport);
            settings.useRport = settings.getInt("use_rport", settings.useRport);
            // Four STUN keys are read in turn and the last present wins. Values above 5 become 2:
            // 7 gives 2, while 5 stays 5.
            Settings2.useStun = settings.getInt("usestun", Settings2.useStun);
            Settings2.useStun = settings.getInt("use_stun", Settings2.useStun);
            Settings2.useStun = settings.getInt("use_fast_stun", Settings2.useStun);
            Settings2.useStun = settings.getInt("fast_stun", Settings2.useStun);
            if ( Settings2.useStun > 5 ) {
                Settings2.useStun = 2;
            }

            // The same keys are read again with default 1. A result below 1 turns RTP STUN off
            // before the rtpstun keys, which can turn it back on.
            int tmpRTStun = settings.getInt("usestun", 1);
            tmpRTStun = settings.getInt("use_stun", tmpRTStun);
            tmpRTStun = settings.getInt("use_fast_stun", tmpRTStun);
            tmpRTStun = settings.getInt("fast_stun", tmpRTStun);
            if ( tmpRTStun < 1 )
                Settings2.rtpStun = 0;

            Settings2.rtpStun = settings.getInt("rtpstun", Settings2.rtpStun);
            Settings2.rtpStun = settings.getInt("use_rtpstun", Settings2.rtpStun);
            // RTP STUN 1 becomes -1 on a LAN device address, or when the server resolves into the
            // same subnet.
            if (Settings2.rtpStun == 1) {
                String devAddrStr = settings.getStringById(45562);
                if (settings.isLanAddress(devAddrStr) ) {
                    Settings2.rtpStun = -1;
                    if ( settings.logLevel >= 5 )
                        settings.log(5, "EVENT, turn off rtp stun on lan a " + devAddrStr);
                } else {
                    String localSrvAttch = settings.getStringById(45563);
                    String srvIpHasNet = settings.lookupAddress(localSrvAttch);
                    if ( settings.isSameSubnet(settings.normalizeValue(srvIpHasNet), localSrvAttch) ) {
                        Settings2.rtpStun = -1;
                        if ( settings.logLevel >= 5 )
                            settings.log(5, "EVENT, turn off rtp stun on same subnet a " + settings.normalizeValue(srvIpHasNet) + " " + localSrvAttch);
                    }
                }
            }

            settings.dnsRecordTimeout = settings.getInt("dnsrecordtimeout", settings.dnsRecordTimeout);

            // p2prtp, fast_ice and use_fast_ice feed one value; the last present wins.
            Settings2.p2pSignaling = settings.getInt("p2psignaling", Settings2.p2pSignaling);
            Settings2.p2pRtp = settings.getInt("p2prtp", Settings2.p2pRtp);
            Settings2.p2pRtp = settings.getInt("fast_ice", Settings2.p2pRtp);
            Settings2.p2pRtp = settings.getInt("use_fast_ice", Settings2.p2pRtp);
            Settings2.p2pRtpEncrypt = settings.getInt("p2prtpencryt", Settings2.p2pRtpEncrypt);
            if (Settings2.p2pRtp < 1) {
                settings.log(5, "EVENT, not using p2prtp");
            }

            settings.aqTest = settings.getInt("aqtest", settings.aqTest);
            // A positive aqtest disables both P2P RTP and STUN.
            if (settings.aqTest > 0) {
                Settings2.p2pRtp = 0;
                Settings2.useStun = 0;
            }

            settings.waitForStun = settings.getInt("waitforstun", settings.waitForStun);
            settings.waitForMediaEnch = settings.getInt("waitformediaench", settings.waitForMediaEnch);

            settings.doubleSendRtp = settings.getInt("doublesendrtp", settings.doubleSendRtp);
            settings.disableNagle = settings.getInt("disablenagle", settings.disableNagle);
            settings.allowShortPackets = settings.getInt("allowshortpackets", settings.allowShortPackets);
            settings.allowEcho = settings.getInt("allowecho", settings.allowEcho);
            settings.checkSystemHttpProxy = settings.getInt("checksystemhttpproxy", settings.checkSystemHttpProxy);

            settings.pastMaxCallCount = settings.getInt("pastmaxcallcount", settings.pastMaxCallCount);

            settings.multipleRtp = settings.getInt("multiplertp", settings.multipleRtp);
            settings.userDirType = settings.getInt("userdirtype", settings.userDirType);

            // Each codec flag has two spellings; the underscore one, read second, wins.
            settings.useGsm = settings.getInt("usegsm", settings.useGsm);
            settings.useGsm = settings.getInt("use_gsm", settings.useGsm);
            settings.useIlbc = settings.getInt("useilbc", settings.useIlbc);
            settings.useIlbc = settings.getInt("use_ilbc", settings.useIlbc);
            settings.useSpeex = settings.getInt("usespeex", settings.useSpeex);
            settings.useSpeex = settings.getInt("use_speex", settings.useSpeex);
            settings.useSpeexWb = settings.getInt("usespeexwb", settings.useSpeexWb);
            settings.useSpeexWb = settings.getInt("use_speexwb", settings.useSpeexWb);
            settings.useSpeexUwb = settings.getInt("usespeexuwb", settings.useSpeexUwb);
            settings.useSpeexUwb = settings.getInt("use_speexuwb", settings.useSpeexUwb);
            settings.useOpus = settings.getInt("useopus", settings.useOpus);
            settings.useOpus = settings.getInt("use_opus", settings.useOpus);
            settings.useOpusWb = settings.getInt("useopuswb", settings.useOpusWb);
            settings.useOpusWb = settings.getInt("use_opuswb", settings.useOpusWb);
            settings.useOpusUwb = settings.getInt("useopusuwb", settings.useOpusUwb);
            settings.useOpusUwb = settings.getInt("use_opusuwb", settings.useOpusUwb);
            settings.useOpusSwb = settings.getInt("useopusswb", settings.useOpusSwb);
            settings.useOpusSwb = settings.getInt("use_opusswb", settings.useOpusSwb);

            settings.useG7221 = settings.getInt("useg7221", settings.useG7221);
            settings.useG7221 = settings.getInt("use_g7221", settings.useG7221);
            settings.useG7221Uwb = settings.getInt("useg7221uwb", settings.useG7221Uwb);
            settings.useG7221Uwb = settings.getInt("use_g7221uwb", settings.useG7221Uwb);
            settings.opusCfgFec = settings.getInt("opus_cfg_fec", settings.opusCfgFec);
            settings.opusAutoBiw = settings.getInt("opus_autobiw", settings.opusAutoBiw);
            settings.opusCfgDtx = settings.getInt("opus_cfg_dtx", settings.opusCfgDtx);
            settings.opusCfgVbr = settings.getInt("opus_cfg_vbr", settings.opusCfgVbr);
            settings.opusCfgLoss = settings.getInt("opus_cfg_loss", settings.opusCfgLoss);
            settings.opusCfgComplexity = settings.getInt("opus_cfg_complexity", settings.opusCfgComplexity);
            settings.opusCfgSampleRate = settings.getInt("opus_cfg_samplerate", settings.opusCfgSampleRate);
            settings.opusCfgBitrate = settings.getInt("opus_cfg_bitrate", settings.opusCfgBitrate);
            settings.opusCfgBw = settings.getInt("opus_cfg_bw", settings.opusCfgBw);
            settings.wrongPubRegDetected = settings.getInt("wrongpubregdetected", settings.wrongPubRegDetected);

            settings.strictIp = settings.getBoolean("strictip", settings.strictIp);
            settings.needUnregister = settings.getBoolean("needunregister", settings.needUnregister);
            settings.showToasts = settings.getBoolean("showtoasts", settings.showToasts);
            settings.disableWbForPstn = settings.getInt("disablewbforpstn", settings.disableWbForPstn);
            settings.optimizeCodecOnConf = settings.getInt("optimizecodeconconf", settings.optimizeCodecOnConf);
            settings.detectLanPeers = settings.getInt("detectlanpeers", settings.detectLanPeers);
            settings.disableWbOnMac = settings.getInt("disablewbonmac", settings.disableWbOnMac);
            settings.releaseAfterWidebandCheck = settings.getBoolean("releaseafterwidebandcheck", settings.releaseAfterWidebandCheck);
            settings.reopenWithDifferentSampleRate = settings.getInt("reopenwithdifferentsamplerate", settings.reopenWithDifferentSampleRate);
            settings.callRetryOnReject = settings.getInt("callretryonreject", settings.callRetryOnReject);
            settings.canLoadG729 = settings.getInt("canloadg729", settings.canLoadG729);
            settings.canLoadGsm = settings.getInt("canloadgsm", settings.canLoadGsm);

            // Example: alwaysallowlowcodec 1 with use_opus present in any form becomes 0; with
            // none of the listed keys present it stays 1.
            Settings2.alwaysAllowLowCodec = settings.getInt("alwaysallowlowcodec", Settings2.alwaysAllowLowCodec);
            //only set this value to 0 if force codec is set
            if (Settings2.alwaysAllowLowCodec == 1 &&  //
                    (
                            settings.getString("useg729", "").length() > 0
                                    || settings.getString("use_g729", "").length() > 0
                                    || settings.getString("use_pcmu", "").length() > 0
                                    || settings.getString("usepcmu", "").length() > 0
                                    || settings.getString("use_pcma", "").length() > 0
                                    || settings.getString("use_opus", "").length() > 0
                                    || settings.getString("use_opuswb", "").length() > 0
                                    || settings.getString("use_opusuwb", "").length() > 0
                                    || settings.getString("use_speexwb", "").length() > 0
                                    || settings.getString("usespeex", "").length() > 0
                                    || settings.getString("use_speexuwb", "").length() > 0
                                    || settings.getString("use_gsm", "").length() > 0
                                    || settings.getString("use_ilbc", "").length() > 0
                    )
                    ) {
                Settings2.alwaysAllowLowCodec = 0;
            }

            // G.729 is read after the low-codec rule, which only checks whether its keys exist.
            settings.useG729 = settings.getInt("useg729", settings.useG729);
            settings.useG729 = settings.getInt("use_g729", settings.useG729);

            settings.playRing = settings.getInt("playring", settings.playRing);
            settings.tonePlayerMode = settings.getInt("toneplayermode", settings.tonePlayerMode);
            settings.playDisc = settings.getInt("playdisc", settings.playDisc); //play disconnect sound
            settings.idleSeconds = settings.getLong("idleseconds", settings.idleSeconds);

            settings.usePcmu = settings.getInt("usepcmu", settings.usePcmu);
            settings.usePcmu = settings.getInt("use_pcmu", settings.usePcmu);
            settings.usePcma = settings.getInt("usepcma", settings.usePcma);
            settings.usePcma = settings.getInt("use_pcma", settings.usePcma);

            settings.useH264 = settings.getInt("use_h264", settings.useH264);
            settings.useH265 = settings.getInt("use_h265", settings.useH265);
            settings.useH261 = settings.getInt("use_h261", settings.useH261);
            settings.useH263 = settings.getInt("use_h263", settings.useH263);
            settings.useMpeg4 = settings.getInt("use_mpeg4", settings.useMpeg4);
            settings.useMpeg2 = settings.getInt("use_mpeg2", settings.useMpeg2);
            settings.useMpeg1 = settings.getInt("use_mpeg1", settings.useMpeg1);
            settings.useVp8 = settings.getInt("use_v8", settings.useVp8);
            settings.useVp8 = settings.getInt("use_vp8", settings.useVp8);
            settings.useVp9 = settings.getInt("use_v9", settings.useVp9);
            settings.useVp9 = settings.getInt("use_vp9", settings.useVp9);
            settings.useTheora = settings.getInt("use_theora", settings.useTheora);

            // H.264 above 1 initializes its support right after the video flags are read.
            if ( settings.useH264 > 1 ) {
                Settings2.initH264();
            }

            settings.maxJitterPackets = settings.getInt("maxjitterpackets", settings.maxJitterPackets);
            settings.codecRetry = settings.getBoolean("codecretry", settings.codecRetry);
            // redialonfail defaults to 2, which leaves allowRecall unchanged. The allowrecall key
            // read next can override either way. Example: redialonfail 0 with allowRecall 3 gives
            // 1.
            int tmpReqRecall = settings.getInt("redialonfail", 2);
            if (tmpReqRecall == 0 && settings.allowRecall > 1) { //if we must disable redial
                settings.allowRecall = 1;
            } else if (tmpReqRecall == 1 && settings.allowRecall < 3) { //do not overwrite 4 and 5 with 3
                settings.allowRecall = 3;
            }
            settings.allowRecall = settings.getInt("allowrecall", settings.allowRecall);
            settings.jitterSize = settings.getInt("jittersize", settings.jitterSize);
            // jitterSize outside 0..6 becomes 3: 9 or -1 gives 3.
            if ( settings.jitterSize < 0 || settings.jitterSize > 6 ) {
                settings.jitterSize = 3;
            }
            settings.allowSpeedup = settings.getInt("allowspeedup", settings.allowSpeedup);
            settings.allowFirstDrop = settings.getInt("allowfirstdrop", settings.allowFirstDrop);
            settings.rtpPort = settings.getInt("rtpport", settings.rtpPort);
            settings.incRtpPort = settings.getInt("incrtpport", settings.incRtpPort);
            settings.signalingPort = settings.getInt("signalingport", settings.signalingPort);
            settings.disableWriteToDesktop = settings.getInt("disablewritetodesktop", settings.disableWriteToDesktop);

            settings.natOpenPackets = settings.getInt("natopenpackets", settings.natOpenPackets);
            settings.natOpenPacketsAlways = settings.getInt("natopenpacketsalways", settings.natOpenPacketsAlways);


            settings.streamSoundIsRtp = settings.getInt("streamsoundisrtp", settings.streamSoundIsRtp);
            // Streaming keys are read only with a streaming license. Without it, setting a stream
            // target only logs a warning.
            if (Settings2.streamingLicense>=1) {
                settings.sendMediaType = settings.getInt("sendmedia_type", settings.sendMediaType);
                settings.sendMediaLine = settings.getInt("sendmediaout_line", settings.sendMediaLine);
                settings.sendMediaLine = settings.getInt("sendmedia_line", settings.sendMediaLine);
                settings.sendMediaMarks = settings.getInt("sendmedia_marks", settings.sendMediaMarks);
                settings.sendMediaInConf = settings.getInt("sendmediain_conf", settings.sendMediaInConf);
                settings.sendMediaInTo = settings.getInt("sendmediain_to", settings.sendMediaInTo);
                settings.sendMediaOutTo = settings.getInt("sendmediaout_to", settings.sendMediaOutTo);
                settings.sendMediaFrom = settings.getInt("sendmedia_from", settings.sendMediaFrom);
                settings.sendMediaToIp = settings.getString("sendmedia_to_ip", settings.sendMediaToIp);
                settings.sendMediaSeq = settings.getInt("sendmedia_seq", settings.sendMediaSeq);
            } else if (settings.getString("sendmediain_to", "").length() > 0 || settings.getString("sendmediaout_to", "").length() > 0) {
                account.log(2, "WARNING,streaming not available with this license");
            }

            settings.natOpenPacketType = settings.getInt("natopenpackettype", settings.natOpenPacketType);
            settings.rejectCallsFromUnknown = settings.getInt("rejectcallsfromunknown", settings.rejectCallsFromUnknown);
            settings.rejectCallTo = settings.getInt("rejectcallto", settings.rejectCallTo);

            settings.setRinstance = settings.getInt("setrinstance", settings.setRinstance);
            settings.setInstanceId = settings.getInt("setinstanceid", settings.setInstanceId);
            settings.setRoutePath = settings.getInt("setroutepath", settings.setRoutePath);

            settings.ciscoTest = settings.getInt("ciscotest", settings.ciscoTest);

            // Extra register and FCM accounts need a license level above 30.
            if (Settings2.licenseLevel > 30) {
                settings.extraRegisterAccounts = settings.getString("extraregisteraccounts", settings.extraRegisterAccounts);
                settings.oldFcmAccounts = settings.getString("oldfcmaccounts", settings.oldFcmAccounts);
            }
            settings.acceptSrvExpire = settings.getInt("acceptsrvexpire", settings.acceptSrvExpire);

            settings.registerInterval = settings.getLong("registerinterval", settings.registerInterval);

            settings.actualRegisterExpiresVal = settings.getLong("actualregisterexpires_val", settings.actualRegisterExpiresVal);
            // The divisor is parsed only when the key is present, with 2.0 passed as the fallback.
            if (settings.getString("actualregisterexpires_div", "").length() > 0) {
                settings.actualRegisterExpiresDiv = Settings2.parseFloat(settings.getString("actualregisterexpires_div", ""), 2.0F);
            }

            settings.allowList = settings.getString("allowlist", settings.allowList);
            settings.blfUserList = settings.getString("blfuserlist", settings.blfUserList);
            settings.presenceUserList = settings.getString("presenceuserlist", settings.presenceUserList);
            settings.exContactList = settings.getString("excontactlist", settings.exContactList);

            settings.authType = settings.getInt("authtype", settings.authType);
            settings.newDialogForRefer = settings.getInt("newdialogforrefer", settings.newDialogForRefer);
            settings.useServerDomainForRefer = settings.getInt("useserverdomainforrefer", settings.useServerDomainForRefer);

            settings.allowRecordRouteComma = settings.getInt("allowrecordroutecomma", settings.allowRecordRouteComma);
            settings.rrOrder = settings.getInt("rrorder", settings.rrOrder);

            settings.maxLines = settings.getInt("maxlines", settings.maxLines);
            settings.maxLinesEx = settings.getInt("maxlinesex", settings.maxLinesEx);

            settings.discMode = settings.getInt("discmode", settings.discMode);
            settings.checkLastSdpConnect = settings.getInt("checklastsdpconnect", settings.checkLastSdpConnect);

            settings.transferType = settings.getInt("transfertype", settings.transferType);
            settings.allowReplace = settings.getInt("allowreplace", settings.allowReplace);
            settings.replaceType = settings.getInt("replacetype", settings.replaceType);

            settings.enableDirectCalls = settings.getInt("enabledirectcalls", settings.enableDirectCalls);
            settings.sendRegisterNotifications = settings.getInt("sendregisternotifications", settings.sendRegisterNotifications);
            settings.sendBlockNotifications = settings.getInt("sendblocknotifications", settings.sendBlockNotifications);

            settings.fineTuneHistory = settings.getString("finetunehistory", settings.fineTuneHistory);

            Settings2.askForWhitelist = settings.getInt("askforwhitelist", Settings2.askForWhitelist);
            Settings2.scheduledWakeupStarted = settings.getInt("scheduledwakeupstarted", Settings2.scheduledWakeupStarted);
            Settings2.serviceClassName = settings.getString("serviceclassname", Settings2.serviceClassName);
            Settings2.operationMode = settings.getInt("operation_mode", Settings2.operationMode);
            Settings2.runService = settings.getInt("runservice", Settings2.runService);
            Settings2.scheduledWakeup = settings.getInt("scheduledwakeup", Settings2.scheduledWakeup);

            settings.dtmfPayload = settings.getInt("dtmfpayload", settings.dtmfPayload);

            settings.checkViaAddress = settings.getInt("checkviaaddress", settings.checkViaAddress);
            settings.audioBufferLength = settings.getInt("audiobufferlength", settings.audioBufferLength);

            settings.enableAudioStreams = settings.getInt("enableaudiostreams", settings.enableAudioStreams);

            settings.debugStreaming = settings.getInt("debugstreaming", settings.debugStreaming);

            settings.hideUsernamePwdInput = settings.getBoolean("hideusernamepwdinput", settings.hideUsernamePwdInput);

            settings.transferDelay = settings.getInt("transferdelay", settings.transferDelay);
            settings.transferWithReplace = settings.getInt("transferwithreplace", settings.transferWithReplace);
            settings.transferWithReplace = settings.getInt("transfwithreplace", settings.transferWithReplace);
            settings.inverseTransfer = settings.getInt("inversetransfer", settings.inverseTransfer);

            settings.disconIncomingRefer = settings.getInt("disconincomingrefer", settings.disconIncomingRefer);
            settings.subscribeForTransfer = settings.getInt("subscribefortransfer", settings.subscribeForTransfer);

            Settings2.webrtcServerAddress = settings.getString("webrtcserveraddress", Settings2.webrtcServerAddress);
            Settings2.localRtcServer = settings.getString("localrtcserver", Settings2.localRtcServer);

            settings.videoBandwidth = settings.getInt("video_bandwidth", settings.videoBandwidth);
            settings.videoWidth = settings.getInt("video_width", settings.videoWidth);
            settings.videoHeight = settings.getInt("video_height", settings.videoHeight);
            settings.videoMinWidth = settings.getInt("video_min_width", settings.videoMinWidth);
            settings.videoMinHeight = settings.getInt("video_min_height", settings.videoMinHeight);
            settings.videoMaxWidth = settings.getInt("video_max_width", settings.videoMaxWidth);
            settings.videoMaxHeight = settings.getInt("video_max_height", settings.videoMaxHeight);

            settings.videoPortFfmpegSendTo = settings.getInt("video_port_ffmpegsendto", settings.videoPortFfmpegSendTo);
            settings.videoPortFfplayListen = settings.getInt("video_port_ffplaylisten", settings.videoPortFfplayListen);

            settings.holdOnTransfer = settings.getInt("holdontransfer", settings.holdOnTransfer);
            settings.unholdOnTransfer = settings.getInt("unholdontransfer", settings.unholdOnTransfer);
            settings.waitForTransferNotify = settings.getInt("waitfortransfernotify", settings.waitForTransferNotify);
            settings.holdType = settings.getInt("holdtypeonhold", settings.holdType);
            settings.holdType = settings.getInt("holdtype", settings.holdType);
            settings.muteOnHold = settings.getInt("muteonhold", settings.muteOnHold);
            settings.holdExplicite = settings.getInt("holdexplicite", settings.holdExplicite);
            settings.defMute = settings.getInt("defmute", settings.defMute);
            settings.defSetMuted = settings.getInt("defsetmuted", settings.defSetMuted);
            settings.defSetHolded = settings.getInt("defsetholded", settings.defSetHolded);
            settings.defSetHoldedVideo = settings.getInt("defsetholdedvideo", settings.defSetHoldedVideo);
            settings.keepVideoSdpOnHold = settings.getInt("keepvideosdponhold", settings.keepVideoSdpOnHold);
            Settings2.allowCallRedirect = settings.getInt("allowcallredirect", Settings2.allowCallRedirect);
            Settings2.upnpNat = settings.getInt("upnpnat", Settings2.upnpNat);
            Settings2.checkVolumeLevel = settings.getInt("checkvolumelevel", Settings2.checkVolumeLevel);

            Settings2.useCommDevice = settings.getInt("usecommdevice", Settings2.useCommDevice);
            // useCommDevice 0 gives focusAudio 1 and 1 gives 2. The focusaudio key read later can
            // override this.
            if ( Settings2.useCommDevice == 0 ) {
                settings.focusAudio = 1;
            } else if ( Settings2.useCommDevice == 1 ) {
                settings.focusAudio = 2;
            }
            // A negative disableSameCall takes 1 or 0 from singleCallDefault before the key is
            // read.
            if ( Settings2.disableSameCall < 0 ) {
                if (Settings2.singleCallDefault) {
                    Settings2.disableSameCall = 1;
                } else {
                    Settings2.disableSameCall = 0;
                }
            }
            Settings2.disableSameCall = settings.getInt("disablesamecall", Settings2.disableSameCall);
            settings.forceReregister = settings.getInt("forcereregister", settings.forceReregister);
            settings.searchForLocalAddress = settings.getInt("searchforlocaladdress", settings.searchForLocalAddress);
            settings.acceptHoldChange = settings.getInt("acceptholdchange", settings.acceptHoldChange);
            settings.addContactToRoute = settings.getInt("addcontacttoroute", settings.addContactToRoute);
            settings.httpContentLength = settings.getInt("httpcontentlength", settings.httpContentLength);

            settings.playbackStreamFormat = settings.getInt("playbacksteamformat", settings.playbackStreamFormat);
            settings.realtimePlayback = settings.getInt("realtimeplayback", settings.realtimePlayback);
            settings.voiceRecording = settings.getInt("voicerecording", settings.voiceRecording);

            // Voice recording needs license level 30 and a recording license; otherwise it is
            // turned off with a warning.
            if ( settings.voiceRecording > 0 && ( Settings2.licenseLevel < 30 || Settings2.recordingLicense < 1 ) ) {
                settings.voiceRecording = 0;
                account.log(2, "WARNING,voice record not available with this license");
            }

            //config file have priority
            if ( settings.getString("voicerecording", "").length() > 0 ) {
                // A configured value is remembered in lastepvoicerecording and saved when it
                // changed.
                if ( settings.lastEpVoiceRecording != settings.voiceRecording ) {
                    settings.lastEpVoiceRecording = settings.voiceRecording;
                    settings.saveInt("lastepvoicerecording", settings.voiceRecording);
                }
            } else {
                // Without the key, the remembered value is loaded and is overwritten with the
                // current setting only when below 1. Example: remembered 0 with current 1 saves 1;
                // remembered 2 is kept.
                settings.lastEpVoiceRecording = settings.getInt("lastepvoicerecording", settings.lastEpVoiceRecording);
                if ( settings.lastEpVoiceRecording < 1 && settings.lastEpVoiceRecording != settings.voiceRecording ) {
                    settings.lastEpVoiceRecording = settings.voiceRecording;
                    settings.saveInt("lastepvoicerecording", settings.voiceRecording);
                }
            }
            settings.keepRecFiles = settings.getInt("keeprecfiles", settings.keepRecFiles);

            // androidvoicerecording, when present, sets recording to 1 or 0 after the checks
            // above.
            if ( settings.getString("androidvoicerecording", "").length() > 0 ) {
                if ( settings.getBoolean("androidvoicerecording", false) ) {
                    settings.voiceRecording = 1;
                } else {
                    settings.voiceRecording = 0;
                }
            }

            String voicerecupload = settings.getString("voicerecupload", "").trim();
            if (voicerecupload.length() > 0 ) {
                settings.setVoiceRecUpload(voicerecupload);
            }

            settings.voiceRecFormat = settings.getInt("voicerecformat", settings.voiceRecFormat);
            settings.syncVoiceRec = settings.getInt("syncvoicerec", settings.syncVoiceRec);
            settings.maxVoiceRecDiff = settings.getInt("maxvoicerecdiff", settings.maxVoiceRecDiff);
            // Synced recording needs enableAudioStreams 3 or more.
            if ( settings.enableAudioStreams < 3 ) {
                settings.syncVoiceRec = 0;
            }
            settings.voiceRecordingBuff = settings.getInt("voicerecordingbuff", settings.voiceRecordingBuff);
            settings.voiceRecFilename = settings.getInt("voicerecfilename", settings.voiceRecFilename);
            settings.voiceRecordingUploadSec = settings.getInt("voicerecordinguploadsec", settings.voiceRecordingUploadSec);
            settings.uploadRetry = settings.getInt("ftpretry", settings.uploadRetry);
            settings.uploadRetry = settings.getInt("uploadretry", settings.uploadRetry);
            settings.httpUploadMode = settings.getInt("httpuploadmode", settings.httpUploadMode);
            settings.voiceRecFilenamePrefix = settings.getString("voicerecfilenameprefix", settings.voiceRecFilenamePrefix);
            settings.voiceRecFtpAddr = settings.getString("voicerecftp_addr", settings.voiceRecFtpAddr).trim();
            settings.voiceRecHttpAddr = settings.getString("voicerechttp_addr", settings.voiceRecHttpAddr).trim();
            settings.httpRecStreaming = settings.getInt("httprecstreaming", settings.httpRecStreaming);

            settings.waitForUnregister = settings.getLong("waitforunregister", settings.waitForUnregister);
            settings.unregExtraAccounts = settings.getInt("unregextraccounts", settings.unregExtraAccounts);
            settings.clearCredentialsOnUnreg = settings.getInt("clearcredentialsonunreg", settings.clearCredentialsOnUnreg);
            settings.disconUnregister = settings.getInt("disconunregister", settings.disconUnregister);

            settings.callerIdDisplay = settings.getInt("calleriddisplay", settings.callerIdDisplay);
            Settings2.autoUnregister = settings.getLong("autounregister", Settings2.autoUnregister);
            settings.rejectAction = settings.getInt("rejectaction", settings.rejectAction);

            settings.useHttpProxy = settings.getInt("usehttpproxy", settings.useHttpProxy);
            settings.useHttpProxy = settings.getInt("use_httpproxy", settings.useHttpProxy);
            settings.httpMode = settings.getInt("httpmode", settings.httpMode);

            settings.favorizeContactAddr = settings.getInt("favorizecontactaddr", settings.favorizeContactAddr);
            settings.fixTheContactPort = settings.getInt("fixthecontactport", settings.fixTheContactPort);
            settings.checkTargetBranch = settings.getInt("checktargetbranch", settings.checkTargetBranch);
            settings.contactAddress = settings.getInt("contactaddress", settings.contactAddress);
            settings.contactAddressTransport = settings.getInt("contactaddresstransport", settings.contactAddressTransport);
            settings.contactAddressFailback = settings.getInt("contactaddressfailback", settings.contactAddressFailback);
            settings.unbindBeforeReregister = settings.getInt("unbindbeforereregister", settings.unbindBeforeReregister);

            settings.audioQueueMaxSize = settings.getInt("audioqueuemaxsize", settings.audioQueueMaxSize);
            settings.audioRecThread = settings.getInt("audiorecthread", settings.audioRecThread);
            settings.audioPlayThread = settings.getInt("audioplaythread", settings.audioPlayThread);
            settings.audioPlayThread2 = settings.getInt("audioplaythread2", settings.audioPlayThread2);
            settings.asyncAudioOpen = settings.getInt("asyncaudioopen", settings.asyncAudioOpen);

            settings.disconOnTransfer = settings.getInt("discontransfer", settings.disconOnTransfer);
            settings.allowVendorServices = settings.getInt("allowmizuservices", settings.allowVendorServices);
            settings.networkChecks = settings.getInt("networkchecks", settings.networkChecks);
            settings.networkChecksDomain = settings.getString("networkchecksdomain", settings.networkChecksDomain);
            settings.checkSubscriptionState = settings.getInt("checksubscriptionstate", settings.checkSubscriptionState);
            settings.ackForAuthRequest = settings.getInt("ackforauthrequest", settings.ackForAuthRequest);

            settings.timer = settings.getLong("timer",settings.timer);
            settings.timer2 = settings.getLong("timer2",settings.timer2);
            settings.timer3 = settings.getLong("timer3",settings.timer3);
            // timer and timer3 below 1 become 10. timer2 outside 1..1000 becomes 10, and any other
            // timer2 sets idleTimeout to timer2 × 12000. Example: timer2 5 gives 60000; the
            // idletimeut key read later can still replace it.
            if (settings.timer < 1) {
                settings.timer = 10;
            }
            if (settings.timer3 < 1) {
                settings.timer3 = 10;
            }
            if (settings.timer2 < 1 || settings.timer2 > 1000 ) {
                settings.timer2 = 10;
            }
            if ( settings.timer2 != 10 ) {
                settings.idleTimeout = settings.timer2 * 12000;
            }
            settings.mainLogicWaitMultiplier = settings.getInt("mainlogicwaitmultiplier",settings.mainLogicWaitMultiplier);

            settings.audioRecorder = settings.getInt("audiorecorder", settings.audioRecorder);
            settings.useRoutingApi = settings.getInt("useroutingapi", settings.useRoutingApi);
            settings.audioPlayer = settings.getInt("audioplayer", settings.audioPlayer);
            settings.speakerphonePlayer = settings.getInt("speakerphoneplayer", settings.speakerphonePlayer);
            settings.speakerphoneOutput = settings.getInt("speakerphoneoutput", settings.speakerphoneOutput);
            settings.incomingCallAlert = settings.getInt("incomingcallalert", settings.incomingCallAlert);

            settings.forceWifi = settings.getInt("forcewifi", settings.forceWifi);

            settings.honorDataSaver = settings.getInt("honordatasaver", settings.honorDataSaver);
            settings.honorDnd = settings.getInt("honordnd", settings.honorDnd);
            settings.dndExceptions = settings.getString("dndexceptions", settings.dndExceptions);

            settings.honorAirplane = settings.getInt("honorairplan", settings.honorAirplane);

            settings.aSpeakerMode = settings.getInt("aspeakermode", settings.aSpeakerMode);
            settings.autoUseBluetooth = settings.getInt("autousebluetooth", settings.autoUseBluetooth);

            settings.acceptHeader = settings.getString("acceptheader", settings.acceptHeader);
            settings.allowEventsHeader = settings.getString("alloweventsheader", settings.allowEventsHeader);

            Settings2.charsetSip = settings.getString("charset", Settings2.charsetSip);
            Settings2.charsetSip = settings.getString("charset_sip", Settings2.charsetSip);
            Settings2.charsetBytes = settings.getString("charset_bytes", Settings2.charsetBytes);
            Settings2.charsetMedia = settings.getString("charset_media", Settings2.charsetMedia);

            // An unsupported SIP charset is replaced by UTF-8, or by ISO-8859-1 when UTF-8 itself
            // was the name tried. If that also fails, the charset is emptied. An illegal name
            // makes Charset.isSupported throw; that is logged and the value is left.
            if ( Settings2.charsetSip.length() > 0 ) {
                try {
                    if ( !Charset.isSupported(Settings2.charsetSip) ) {
                        //fall back to UTF-8 which hopefully is always supported
                        Settings2.charsetSip = Settings2.charsetSip.equalsIgnoreCase("UTF-8")?"ISO-8859-1":"UTF-8";
                        if ( !Charset.isSupported(Settings2.charsetSip) ) {
                            Settings2.charsetSip = "";
                        }
                    }
                } catch ( Throwable e ) {
                    settings.logError(5, "phone.charset_sip not supported", e);
                }
            }
            // Same rule for the byte charset.
            if ( Settings2.charsetBytes.length() > 0 ) {
                try {
                    if ( !Charset.isSupported(Settings2.charsetBytes) ) {
                        //fall back to UTF-8 which hopefully is always supported
                        Settings2.charsetBytes = Settings2.charsetBytes.equalsIgnoreCase("UTF-8")?"ISO-8859-1":"UTF-8";
                        if ( !Charset.isSupported(Settings2.charsetBytes) ) {
                            Settings2.charsetBytes = "";
                        }
                    }
                } catch ( Throwable e ) {
                    settings.logError(5, "phone.charset_bytes not supported", e);
                }
            }

            settings.focusAudio = settings.getInt("focusaudio", settings.focusAudio);

            settings.speakerMode = settings.getInt("speakermode", settings.speakerMode);

            settings.enableRtcp = settings.getBoolean("enablertcp", settings.enableRtcp);
            settings.enableRtcp = settings.getBoolean("rtcp", settings.enableRtcp);
            settings.enablePrack = settings.getBoolean("enableprack", settings.enablePrack);
            settings.enablePrack = settings.getBoolean("prack", settings.enablePrack);

            settings.sendSessionId = settings.getInt("sessionid", settings.sendSessionId);

            settings.sendSessionId = settings.getInt("sendsessionid", settings.sendSessionId);

            settings.sendRegistrationEvent = settings.getBoolean("sendregistrationevent", settings.sendRegistrationEvent);
            Settings2.alternateLocalPorts = settings.getString("alternatelocalports", Settings2.alternateLocalPorts);

            settings.hasConnect = settings.getBoolean("hasconnect", settings.hasConnect);
            Settings2.hasGui = settings.getBoolean("hasgui", Settings2.hasGui);

            settings.localAddrFromSock = settings.getInt("localaddrfromsock", settings.localAddrFromSock);
            settings.udpConnect = settings.getInt("udpconnect", settings.udpConnect);
            settings.optionsAnswer = settings.getInt("optionsanswer", settings.optionsAnswer);
            settings.voicemail = settings.getInt("voicemail", settings.voicemail);
            settings.voicemailFailed = settings.getInt("voicemailfailed", settings.voicemailFailed);

            // Two fixed adbtlc values each select one license call on the account; any other value
            // does nothing.
            int adbTlc = settings.getInt("adbtlc", 0);
            if ( adbTlc == 741 ) {
                account.setRealLicense();
            } else if ( adbTlc == 914 ) {
                account.setDemoLicense();
            }
            // Voicemail needs license level 30.
            if ( Settings2.licenseLevel < 30 ) {
                settings.voicemail = 0;
            }

            Settings2.voicemailNum = settings.getString("voicemailnum", Settings2.voicemailNum);
            settings.mustConnect = settings.getBoolean("mustconnect", settings.mustConnect);
            settings.preferUserSettings = settings.getBoolean("preferusersettings", settings.preferUserSettings);
            settings.hasHold = settings.getBoolean("hashold", settings.hasHold);
            settings.hasMute = settings.getBoolean("hasmute", settings.hasMute);

            settings.checkSrvRecords = settings.getInt("checksrvrecords", settings.checkSrvRecords);
            settings.checkMultiARecords = settings.getInt("checkmultiarecords", settings.checkMultiARecords);

            settings.dnsCanFailover = settings.getInt("dnscanfailower", settings.dnsCanFailover);
            settings.dnsCanFailover = settings.getInt("srvcanfailower", settings.dnsCanFailover);
            settings.srvAllWeight = settings.getInt("srvallweight", settings.srvAllWeight);

            settings.hasRedial = settings.getBoolean("hasredial", settings.hasRedial);

            settings.refreshMixers = settings.getInt("refreshmixers", settings.refreshMixers);
            settings.mediaOpenRst = settings.getInt("mediaopenrst", settings.mediaOpenRst);
            settings.mediaOpenTimeout = settings.getLong("mediaopentimeout",settings.mediaOpenTimeout);
            settings.useAudioDevicePlayback = settings.getBoolean("useaudiodeviceplayback", settings.useAudioDevicePlayback);
            settings.checkMicrophone = settings.getInt("checkmicrophone", settings.checkMicrophone);
            // checkMicrophone 2 turns the audio device recorder on, -1 turns it off, and other
            // values leave it.
            if ( settings.checkMicrophone == 2 ) {
                settings.useAudioDeviceRecord = true;
            } else if ( settings.checkMicrophone == -1 ) {
                settings.useAudioDeviceRecord = false;
            }

            // An explicit useaudiodevicerecord wins. true or false adjust checkMicrophone to match
            // (true lifts -1 to 0, false lowers 2 to 1), and the numbers -1..2 set both. Example:
            // "0" gives the recorder on with checkMicrophone 0; "-1" gives it off with 0.
            if ( settings.getString("useaudiodevicerecord", "").length() > 0 ) {
                settings.useAudioDeviceRecord = settings.getBoolean("useaudiodevicerecord", settings.useAudioDeviceRecord);
                String tmpUseAudioDeviceRecord = settings.getString("useaudiodevicerecord", "");

                if (tmpUseAudioDeviceRecord.equalsIgnoreCase("false") || tmpUseAudioDeviceRecord.equalsIgnoreCase("true")) {
                    if ( settings.useAudioDeviceRecord && settings.checkMicrophone == -1 ) {
                        settings.checkMicrophone = 0;
                    } else if ( !settings.useAudioDeviceRecord && settings.checkMicrophone == 2 ) {
                        settings.checkMicrophone = 1;
                    }
                } else if ( tmpUseAudioDeviceRecord.equals("-1") || tmpUseAudioDeviceRecord.equals("0") || tmpUseAudioDeviceRecord.equals("1") || tmpUseAudioDeviceRecord.equals("2") ) {
                    int tmpIntReqValAdr = Settings2.parseInt(tmpUseAudioDeviceRecord, -2);

                    switch (tmpIntReqValAdr) {
                        case -1:
                            settings.useAudioDeviceRecord = false;
                            settings.checkMicrophone = 0;
                            break;
                        case 0:
                            settings.useAudioDeviceRecord = true;
                            settings.checkMicrophone = 0;
                            break;
                        case 1:
                            settings.useAudioDeviceRecord = true;
                            settings.checkMicrophone = 1;
                            break;
                        case 2:
                            settings.useAudioDeviceRecord = true;
                            settings.checkMicrophone = 2;
                            break;
                    }
                }
            }

            settings.hasConference = settings.getBoolean("hasconference", settings.hasConference);
            settings.conferenceAddAllLines = settings.getInt("conference_addalllines", settings.conferenceAddAllLines);
            settings.conferenceTrackLines = settings.getInt("conference_tracklines", settings.conferenceTrackLines);


            settings.hasAudio = settings.getBoolean("hasaudio", settings.hasAudio);

            Settings2.logToConsole = settings.getInt("logtoconsole", Settings2.logToConsole);
            Settings2.logcat = settings.getBoolean("logcat", Settings2.logcat);
            Settings2.systemOut = settings.getBoolean("systemout", Settings2.systemOut);
            Settings2.logQueueSize = settings.getInt("logquesize", Settings2.logQueueSize);

            settings.changeAudioDevImmediate = settings.getBoolean("changeaudiodevimmediate", settings.changeAudioDevImmediate);

            settings.autoAcceptPresenceRequests = settings.getInt("autoacceptpresencrequests", settings.autoAcceptPresenceRequests);

            settings.forceGc = settings.getInt("forcegc", settings.forceGc);

            settings.invRecordRoute= settings.getBoolean("invrecordroute", settings.invRecordRoute);

            settings.changeSpToRing = settings.getInt("changesptoring", settings.changeSpToRing);
            settings.ringCode = settings.getInt("ringcode", settings.ringCode);

            Settings2.sendSessionProgress = settings.getInt("sendsessionprogress", Settings2.sendSessionProgress);
            settings.discCode = settings.getInt("disccode", settings.discCode);
            settings.disableLocalhostQuery = settings.getInt("disablelocalhostquery", settings.disableLocalhostQuery);

            settings.userRejectDiscCode = settings.getInt("userrejectdisccode", settings.userRejectDiscCode);

            settings.keepAliveInterval = settings.getLong("keepaliveival",settings.keepAliveInterval);
            // sipkeepalive false sets the keepalive interval to 0 regardless of keepaliveival.
            if(!settings.getBoolean("sipkeepalive", true)){
                settings.keepAliveInterval = 0;
            }
            settings.rtpKeepAliveInterval = settings.getLong("rtpkeepaliveival", settings.rtpKeepAliveInterval);
            settings.rtpKeepAliveMultiplier = settings.getLong("rtpkeepalivemultiplier", settings.rtpKeepAliveMultiplier);
            settings.keepAliveType = settings.getInt("keepalivetype", settings.keepAliveType);
            settings.reconnectOnNoKeepAlive = settings.getInt("reconnectonnokeepalive", settings.reconnectOnNoKeepAlive);

            settings.presenceExpire = settings.getLong("presenceexpiresec",settings.presenceExpire);
            settings.presenceExpire = settings.getLong("presenceexpire",settings.presenceExpire);


            settings.ringTimeout = settings.getLong("ringtimeot",settings.ringTimeout); //misspelled key
            settings.ringTimeout = settings.getLong("ringtimeout",settings.ringTimeout);

            settings.callTimeout = settings.getLong("calltimeout",settings.callTimeout);
            // A callTimeout below 1 uses 5400 × 1000 × 12 = 64,800,000 as the maximum call
            // duration, which fits in an int.
            if ( settings.callTimeout < 1 ) {
                settings.maxCallDuration = 5400 * 1000 * 12;
            } else {
                settings.maxCallDuration = settings.callTimeout;
            }

            settings.idleTimeout = settings.getLong("idletimeut",settings.idleTimeout);

            // Four keys feed the popup flag; incomingcallpopup, read last, wins.
            settings.incomingCallPopup = settings.getInt("hasincomigcall", settings.incomingCallPopup);
            settings.incomingCallPopup = settings.getInt("hasincomingcall", settings.incomingCallPopup);
            settings.incomingCallPopup = settings.getInt("hasincomingcallpopup", settings.incomingCallPopup);
            settings.incomingCallPopup = settings.getInt("incomingcallpopup", settings.incomingCallPopup);


            settings.hasLogo = settings.getBoolean("haslogo", settings.hasLogo);

            settings.stereoMode = settings.getBoolean("stereomode", settings.stereoMode);

            settings.startRecordingFirst = settings.getBoolean("startrecordingfirst", settings.startRecordingFirst);
            settings.enableAecOnMac = settings.getBoolean("enableaeconmac", settings.enableAecOnMac);
            settings.opusOnMac32Bit = settings.getBoolean("opusonmac32bit", settings.opusOnMac32Bit);

            settings.sendRtpOnMuted = settings.getBoolean("sendrtponmuted", settings.sendRtpOnMuted);
            settings.checkHeadset = settings.getBoolean("checkheadset", settings.checkHeadset);
            Settings2.fcmSent = settings.getInt("fcmsent", Settings2.fcmSent);
            settings.sendRtpOnFailed = settings.getInt("sendrtponfailed", settings.sendRtpOnFailed);
            settings.sendRtpOnDisabled = settings.getInt("sendrtpondisabled", settings.sendRtpOnDisabled);
            settings.getString("messagedlg", "");


            settings.sendMac = settings.getBoolean("sendmac", settings.sendMac);
            settings.sendSipLine = settings.getString("sendsipline", settings.sendSipLine);
            settings.ringtone = settings.getString("ringtone", settings.ringtone);
            settings.ringtoneOut = settings.getString("ringtoneout", settings.ringtoneOut);
            settings.playDtmfSound = settings.getInt("playdtmfsound", settings.playDtmfSound);

            settings.beepOnConnect = settings.getInt("beeponconnect", settings.beepOnConnect);
            settings.beepOnIncoming = settings.getInt("beeponincoming", settings.beepOnIncoming);
            settings.ringInCall = settings.getInt("ringincall", settings.ringInCall);
            settings.geolocation = settings.getInt("geolocation", settings.geolocation);
            settings.altExternPublicIp = settings.getInt("altexternpublicip", settings.altExternPublicIp);
            settings.extCheckLocalIp = settings.getInt("extchecklocalip", settings.extCheckLocalIp);

            settings.beepType = settings.getInt("beeptype", settings.beepType);

            settings.vadStatInterval = settings.getLong("vadstat_ival", settings.vadStatInterval);
            settings.enableNoMicVoiceWarning = settings.getInt("enablenomicvoicewarning", settings.enableNoMicVoiceWarning);

            settings.vadStat = settings.getInt("vadstat", settings.vadStat);
            // vadStat 1 becomes 2 on a link delay above 1500.
            if ( settings.vadStat == 1 && settings.getLinkDelay() > 1500 ) {
                settings.vadStat = 2;
            }
            if ( settings.vadStat > 1 && settings.alwaysVad < 4 && settings.alwaysVad != 1 ) { //if vadstat must use vad at least mode 4, but make an exception for VAD 1
                settings.alwaysVad = 4;
            }

            // The VAD mode raised above can still be replaced by alwaysvad and then by vad.
            settings.alwaysVad = settings.getInt("alwaysvad", settings.alwaysVad);
            settings.alwaysVad = settings.getInt("vad", settings.alwaysVad); //again to overwrite alwaysvad

            settings.forceVad = settings.getInt("forcevad", settings.forceVad);

            settings.vadByLine = settings.getInt("vadbyline", settings.vadByLine);

            settings.proximitySensor = settings.getInt("proximitysensor", settings.proximitySensor);

            settings.plc = settings.getBoolean("plc", settings.plc);

            settings.aec = settings.getInt("aec", settings.aec);

            // aec2 below 1 turns fast AEC off. Above 1 it sets fast AEC to 2, and above 2 also
            // sets AEC volume 2. Exactly 1 with aec above 2 sets fast AEC 2. Example: aec2 absent
            // (1) with aec 3 gives aecFast 2.
            int tmpAec2 = settings.getInt("aec2", 1 );
            if ( tmpAec2 < 1 ) {
                settings.aecFast = 0;
            } else if ( tmpAec2 > 1 ) {
                settings.aecFast = 2;
                if ( tmpAec2 > 2 )
                    settings.aecVolume = 2;
            } else if ( settings.aec > 2 ) {
                settings.aecFast = 2;
            }
            settings.aecFast = settings.getInt("aec_fast", settings.aecFast);
            settings.aecVolume = settings.getInt("aec_volume", settings.aecVolume);

            // Fast AEC 1 without AEC is turned off.
            if ( settings.aec < 1 && settings.aecFast == 1 ) {
                settings.aecFast = 0;
            }

            settings.denoise = settings.getInt("denoise", settings.denoise);

            // silencesupress -1 means automatic. It turns on for a slow link (delay above 1000 and
            // speed below 1) unless the force value is 0, and stays off otherwise. The force value
            // checked here is the one from before the key below is read.
            settings.silenceSuppress = settings.getInt("silencesupress", settings.silenceSuppress);
            if ( settings.silenceSuppress == -1) {
                settings.silenceSuppress = 0;
                if ( settings.getLinkDelay() > 1000 && settings.getConnectionSpeed() < 1 && settings.silenceSuppressForce != 0 ) {
                    account.log(5, "EVENT, auto enable silence supress on slow network");
                    settings.silenceSuppress = 1;
                }
            }
            // silencesupressforce 0 or 1 overrides the result; other values leave it.
            settings.silenceSuppressForce = settings.getInt("silencesupressforce", settings.silenceSuppressForce);
            if (settings.silenceSuppressForce == 0) {
                settings.silenceSuppress = 0;
            } else if (settings.silenceSuppressForce == 1) {
                settings.silenceSuppress = 1;
            }

            // A link delay above 2000 raises slowNetworkLevel to at least 3.
            if ( Settings2.slowNetworkLevel < 3 && settings.getLinkDelay() > 2000 ) {
                Settings2.slowNetworkLevel = 3;
            }

            settings.agc = settings.getInt("agc", settings.agc);

            settings.denoise = settings.getInt("denoise", settings.denoise);

            // The fast variant defaults to the final silenceSuppress value.
            settings.silenceSuppressFast = settings.getInt("silencesupress_fast", settings.silenceSuppress);

            settings.agc = settings.getInt("agc", settings.agc);

            settings.agcFast = settings.getInt("agc_fast",settings.agcFast );

            tmpAec2 = settings.aec;
            settings.codecFrameCount = settings.getInt("codecframecount", settings.codecFrameCount);
            settings.useLastRecvFrameCount = settings.getInt("uselastrecvframecount", settings.useLastRecvFrameCount);
            settings.ptime = settings.getInt("ptime", settings.ptime);
            settings.incCodecFrameCount = settings.getInt("inccodecframecount", settings.incCodecFrameCount);
            settings.incCodecFrameCountHttp = settings.getInt("inccodecframecounthttp", settings.incCodecFrameCountHttp);

            settings.autoServerSelect = settings.getBoolean("autoserverselect", settings.autoServerSelect);

            settings.hasVolume = settings.getInt("hasvolume", settings.hasVolume);

            // displayvolumecontrols false hides volume; true raises hasVolume to at least 1.
            String tmpStrGG = settings.getString("displayvolumecontrols", "");
            if (tmpStrGG.equalsIgnoreCase("false") )
                settings.hasVolume = 0;
            else if (tmpStrGG.equalsIgnoreCase("true") ) {
                if (settings.hasVolume < 1) {
                    settings.hasVolume = 1;
                }
            }

            // textmessaging (-1 or above) wins. Otherwise haschat 0..4 maps to 0, 3, 5, 6, -1, and
            // with both absent (-2) the value is unchanged. Example: haschat 2 gives 5.
            int tmpTextMessaging = settings.getInt("haschat", -2);
            int tmpTextMessaging2 = settings.getInt("textmessaging", -2);

            if (tmpTextMessaging2 >= -1) {
                Settings2.textMessaging = tmpTextMessaging2;
            } else if (tmpTextMessaging >= 0) {
                switch (tmpTextMessaging) {
                    case 0:
                        Settings2.textMessaging = 0;
                        break;
                    case 1:
                        Settings2.textMessaging = 3;
                        break;
                    case 2:
                        Settings2.textMessaging = 5;
                        break;
                    case 3:
                        Settings2.textMessaging = 6;
                        break;
                    case 4:
                        Settings2.textMessaging = -1;
                        break;
                }
            }

            // A negative displayChat is clamped to 0.
            Settings2.displayChat = settings.getInt("displaychat", Settings2.displayChat);
            if (Settings2.displayChat < 0) {
                Settings2.displayChat = 0;
            }

            settings.hasCall = settings.getInt("hascall", settings.hasCall);

            settings.volumeIcons = settings.getInt("volumeicons", settings.volumeIcons);

            settings.pwdEncrypted = settings.getInt("pwdencrypted", settings.pwdEncrypted);

            Settings2.encryptionMethod = settings.getInt("encryptionmethod", Settings2.encryptionMethod);

            // An encryption series above 1 is applied at once.
            Settings2.encryptionSeries = settings.getInt("encryptionseries", Settings2.encryptionSeries );
            if ( Settings2.encryptionSeries > 1 ) {
                settings.applyEncryptionSeries();
            }

            settings.aecRecBuffCount = settings.getInt("aecrecbuffcount", settings.aecRecBuffCount);

            settings.stats = settings.getInt("stats", settings.stats);
            settings.stats = settings.getInt("jsscripstats", settings.stats);
            settings.rtpStat = settings.getInt("rtpstat", settings.rtpStat);

            settings.sipMsgNotifications = settings.getInt("sipmsgnotifications", settings.sipMsgNotifications);

            settings.webphoneToJsMode = settings.getInt("webphonetojsmode", settings.webphoneToJsMode);

            settings.keepDeviceAwakeInCall = settings.getInt("keepdeviceawakeincall", settings.keepDeviceAwakeInCall);

            settings.httpSessionTimeout = settings.getLong("httpsessiontimeout",settings.httpSessionTimeout);

            settings.aecFilterLength = settings.getInt("aecfilterlength", settings.aecFilterLength);

            settings.playSideAec = settings.getInt("playsideaec", settings.playSideAec);

            settings.checkIfSdpReceived = settings.getInt("checkifsdpreceived", settings.checkIfSdpReceived);

            settings.autoCfgSave = settings.getInt("autocfgsave", settings.autoCfgSave);

            settings.asyncFileSave = settings.getInt("asyncfilesave", settings.asyncFileSave);

            settings.unlockPhone = settings.getBoolean("unlockphone", settings.unlockPhone);

            settings.multilineGui = settings.getBoolean("multilinegui", settings.multilineGui);

            settings.handleAppletStop = settings.getBoolean("handleappletstop", settings.handleAppletStop);

            settings.cpuAlwaysPartialLock = settings.getBoolean("cpualwayspartiallock", settings.cpuAlwaysPartialLock);

            settings.cpuPartialLock = settings.getBoolean("cpupartiallock", settings.cpuPartialLock);

            settings.autoMute = settings.getInt("automute", settings.autoMute);

            settings.disableTransferRequests = settings.getInt("disabletransferrequests", settings.disableTransferRequests);

            settings.strictSsrc = settings.getInt("strictssrc", settings.strictSsrc);
            settings.acceptSettingsFromSip = settings.getInt("acceptsettingsfromsip", settings.acceptSettingsFromSip);
            settings.enableAutoAccept = settings.getInt("enableautoaccept", settings.enableAutoAccept);

            //this is just for the migration
            if ( settings.getString("autoaccept", "").length() > 0 && settings.getString("enableautoaccept", "").length() < 1 ) {
                // The old autoaccept key maps true to 3 and false to 1, but only when
                // enableautoaccept is absent.
                if (settings.getBoolean("autoaccept", false) ) {
                    settings.enableAutoAccept = 3;
                } else {
                    settings.enableAutoAccept = 1;
                }
            }

            settings.autoAcceptDelay = settings.getInt("autoacceptdelay", settings.autoAcceptDelay);

            // The header name is lowercased; autoacceptheader wins over autoacceptsipheader.
            settings.autoAcceptHeader = settings.getString("autoacceptsipheader", settings.autoAcceptHeader).toLowerCase(Settings2.locale);
            settings.autoAcceptHeader = settings.getString("autoacceptheader", settings.autoAcceptHeader).toLowerCase(Settings2.locale);

            settings.autoIgnore = settings.getInt("autoignore", settings.autoIgnore);

            settings.checkNativeCall = settings.getInt("checknativecall", settings.checkNativeCall);

            Settings2.nativeCallIntegration = settings.getInt("nativecallintegration", Settings2.nativeCallIntegration);

            settings.hideAutoCalls = settings.getInt("hideautocalls", settings.hideAutoCalls);
            settings.hideAutoCalls = settings.getInt("hideautocall", settings.hideAutoCalls);

            settings.useNativeAudio = settings.getInt("usenativeaudio", settings.useNativeAudio);

            settings.preinitWinAudio = settings.getInt("preinitwinaudio", settings.preinitWinAudio);

            Settings2.checkVolumeSettings = settings.getInt("checkvolumesettings", Settings2.checkVolumeSettings);

            Settings2.separateChatDiag = settings.getInt("separatechatdiag", Settings2.separateChatDiag);

            Settings2.notifyChatId = settings.getInt("nitifychatid", Settings2.notifyChatId);

            settings.rejectOnPhoneBusy = settings.getInt("rejectonphonebusy", settings.rejectOnPhoneBusy);
            // tmpRejectOnVoipBusy stays 3 when the key is absent. It is also used below for the
            // busy-forward rule.
            int tmpRejectOnVoipBusy = 3;
            //this is just for the migration
            if ( settings.getString("rejectonvoipbusy", "").length() > 0 ) {
                // 3 picks 0 on a link delay below 770 and 1 otherwise, and 0 then enables
                // rejectOnBusy. The rejectonbusy key read later can override this.
                tmpRejectOnVoipBusy = settings.getInt("rejectonvoipbusy", 3);
                if (tmpRejectOnVoipBusy == 3) {
                    if (settings.getLinkDelay() < 770) {
                        tmpRejectOnVoipBusy = 0;
                    } else {
                        tmpRejectOnVoipBusy = 1;
                    }
                }
                if (tmpRejectOnVoipBusy == 0 )
                    settings.rejectOnBusy  = true;
                else
                    settings.rejectOnBusy = false;
            }

            settings.callForwardOnBusy = settings.getString("callforwardonbusy", settings.callForwardOnBusy).trim();
            settings.callForwardAlways = settings.getString("callforwardalways", settings.callForwardAlways).trim();
            settings.callForwardOnNoAnswer = settings.getString("callforwardonnoanswer", settings.callForwardOnNoAnswer).trim();
            settings.callForwardOnNoAnswerTimeout = settings.getInt("callforwardonnoanswertimeout", settings.callForwardOnNoAnswerTimeout);
            settings.allowTransferNotConnectedCalls = settings.getBoolean("allowtransfernotconnectedcalls", settings.allowTransferNotConnectedCalls);
            settings.rejectOnBusy = settings.getBoolean("rejectonbusy", settings.rejectOnBusy);
            settings.maxSimCalls = settings.getInt("maxsimcalls", settings.maxSimCalls);
            settings.autoHold = settings.getInt("autohold", settings.autoHold);
            settings.detectDtmf = settings.getInt("detectdtmf", settings.detectDtmf);

            // autoanswer_forward 0..5 replaces the forwarding and auto-accept fields as a group;
            // -1 (absent) changes nothing.
            int tmpForwAnswer = settings.getInt("autoanswer_forward", -1);

            if ( tmpForwAnswer >= 0 ) {
                switch (tmpForwAnswer) {
                    case 0: //off
                        settings.callForwardAlways = "";
                        settings.callForwardDelayed = "";
                        settings.callForwardOnNoAnswer = "";

                        settings.autoIgnore = 0;
                        settings.autoAcceptDelayed = false;
                        settings.enableAutoAccept = 1;
                        break;

                    case 1: //auto accept delayed
                        settings.callForwardAlways = "";  //never forward
                        settings.callForwardDelayed = "";
                        settings.callForwardOnNoAnswer = "";

                        settings.autoIgnore = 0;
                        settings.autoAcceptDelayed = true;
                        settings.enableAutoAccept = 3;
                        break;

                    case 2: //forward
                    {
                        // Forward-always takes the first non-empty value of itself, on-busy,
                        // delayed and no-answer.
                        if ( settings.callForwardAlways.length() < 1 ) {
                            settings.callForwardAlways = settings.callForwardOnBusy;
                        }
                        if ( settings.callForwardAlways.length() < 1 ) {
                            settings.callForwardAlways = settings.callForwardDelayed;
                        }
                        if ( settings.callForwardAlways.length() < 1 ) {
                            settings.callForwardAlways = settings.callForwardOnNoAnswer;
                        }

                        settings.callForwardDelayed = "";

                        settings.autoIgnore = 0;
                        settings.autoAcceptDelayed = false;
                        settings.enableAutoAccept = 0;
                        break;
                    }
                    case 3: //forward after delay
                        // Forward-delayed takes the first non-empty value of itself, always and
                        // on-busy; always is then cleared.
                        if ( settings.callForwardDelayed.length() < 1 ) {
                            settings.callForwardDelayed = settings.callForwardAlways;
                        }
                        if ( settings.callForwardDelayed.length() < 1 ) {
                            settings.callForwardDelayed = settings.callForwardOnBusy;
                        }

                        settings.callForwardAlways = "";  //never forward
                        settings.autoIgnore = 0;
                        settings.autoAcceptDelayed = false;
                        settings.enableAutoAccept = 0;
                        break;

                    case 4: //rejectall
                        // The reject modes clear always and delayed but keep no-answer forwarding.
                        // Cases 4 and 5 differ only in autoIgnore.
                        settings.callForwardAlways = "";
                        settings.callForwardDelayed = "";

                        settings.autoIgnore = 1;
                        settings.autoAcceptDelayed = false;
                        settings.enableAutoAccept = 0;
                        break;

                    case 5: //reject
                        settings.callForwardAlways = "";
                        settings.callForwardDelayed = "";

                        settings.autoIgnore = 2;
                        settings.autoAcceptDelayed = false;
                        settings.enableAutoAccept = 0;
                        break;
                }
            }

            // Forward-on-busy is cleared unless the phone-busy or VoIP-busy value is 2. Example:
            // rejectonvoipbusy absent (3) with rejectOnPhoneBusy 0 clears it.
            if ( settings.rejectOnPhoneBusy != 2 && tmpRejectOnVoipBusy != 2 )
                settings.callForwardOnBusy = ""; //clear

            // A positive xdidchange is decremented and saved on each load: 3 becomes 2 on this
            // start and reaches 0 after three starts.
            Settings2.xDidChange = settings.getInt("xdidchange", Settings2.xDidChange);
            if ( Settings2.xDidChange > 0 ) {
                Settings2.xDidChange = Settings2.xDidChange -1;
                settings.saveInt("xdidchange", Settings2.xDidChange);
            }
            settings.recAudioBuffers = settings.getInt("recaudiobuffers", settings.recAudioBuffers);

            settings.recAudioMode = settings.getInt("recaudiomode", settings.recAudioMode);

            // jsscriptpoll wins over polling, and the result is kept as pollingDefault.
            settings.polling = settings.getInt("polling", settings.polling);

            settings.polling = settings.getInt("jsscriptpoll", settings.polling);

            settings.pollingDefault = settings.polling;

            // Four keys are read in turn; javascriptevents wins.
            settings.events = settings.getInt("events", settings.events);
            settings.events = settings.getInt("jsscriptevents", settings.events);
            settings.events = settings.getInt("jsscriptevent", settings.events);
            settings.events = settings.getInt("javascriptevents", settings.events);

            settings.setFinalCodec = settings.getInt("setfinalcodec", settings.setFinalCodec);

            settings.autoDisableCodec = settings.getInt("autodisablecodec", settings.autoDisableCodec);

            settings.sendHighLoadNotifications = settings.getInt("sendhighloadnotifications", settings.sendHighLoadNotifications);

            settings.checkPermissions = settings.getInt("checkpermissions", settings.checkPermissions);

            settings.answerWithAllCodec = settings.getInt("answerwithallcodec", settings.answerWithAllCodec);

            settings.ignorePrevHoldState = settings.getInt("ignoreprevholdstate", settings.ignorePrevHoldState);

            settings.dtmfMode = settings.getInt("dtmfmode", settings.dtmfMode);

            settings.dtmfWait = settings.getInt("dtmfwait", settings.dtmfWait);
            settings.dtmfDuration = settings.getInt("dtmfduration", settings.dtmfDuration);

            settings.callReceiver = settings.getInt("callreceiver", settings.callReceiver);

            // backgroundcalls -2 (absent) and other unlisted values leave callReceiver unchanged.
            // -1 sets it to -1, 0 sets 1 unless it is 0, and 1 sets 2.
            int tmpBackgroundCalls = settings.getInt("backgroundcalls", -2);

            if (tmpBackgroundCalls != -1) {
                switch (tmpBackgroundCalls) {
                    case 0:
                        if ( settings.callReceiver != 0 )
                            settings.callReceiver = 1;
                        break;
                    case 1:
                        settings.callReceiver = 2;
                        break;
                }
            } else {
                settings.callReceiver = -1;
            }

            settings.pushType = settings.getInt("pushtype", settings.pushType);
            // The same key is kept both as text and as a number.
            settings.sendEarlyDtmfStr = settings.getString("sendearlydtmf", settings.sendEarlyDtmfStr);
            settings.sendEarlyDtmf = settings.getInt("sendearlydtmf", settings.sendEarlyDtmf);
            settings.pcmaEncMode = settings.getInt("pcmaencmode", settings.pcmaEncMode);
            settings.mediaTimeout = settings.getLong("mediatimeout", settings.mediaTimeout);

            // With mediaTimeout below 1 the notify value defaults to 0; otherwise it defaults to
            // its current value.
            settings.mediaTimeoutNotify = settings.mediaTimeout < 1 ? settings.getInt("mediatimeoutnotify", 0) : settings.getLong("mediatimeoutnotify", settings.mediaTimeoutNotify);

            settings.maxSipMessageSize = settings.getInt("maxsipmessagesize", settings.maxSipMessageSize);
            settings.maxMaxSipMessageSize = settings.getInt("maxmaxsipmessagesize", settings.maxMaxSipMessageSize);
            Settings2.normalizeNumber = settings.getInt("normalizenumber", Settings2.normalizeNumber);
            settings.canCloseAudioLine = settings.getInt("cancloseaudioline", settings.canCloseAudioLine);
            settings.noStopRing = settings.getInt("nostopring", settings.noStopRing);

            settings.stopRingBeforePlay = settings.getInt("stopringbeforeplay", settings.stopRingBeforePlay);

            settings.singleAudioStream = settings.getInt("singleaudiostream", settings.singleAudioStream);
            settings.forceSingleAudioStream = settings.getInt("forcesingleautiostream", settings.forceSingleAudioStream);

            settings.strictAudioCheck = settings.getInt("strictaudiocheck", settings.strictAudioCheck);

            settings.jsAsyncSend = settings.getInt("jsasyncsend", settings.jsAsyncSend);

            settings.separateAudioPlayerForEp = settings.getInt("separateaudioplayerforep", settings.separateAudioPlayerForEp);

            settings.dnsLookup = settings.getInt("dnslookup", settings.dnsLookup);

            settings.saveDnsResults = settings.getInt("savednsresults", settings.saveDnsResults);

            settings.waitForClose = settings.getInt("waitforclose", settings.waitForClose);

            settings.tlsPolicy = settings.getInt("tlspolicy", settings.tlsPolicy);

            settings.tlsClientCertType = settings.getString("tlsclientcerttype", settings.tlsClientCertType);
            settings.tlsClientCertFile = settings.getString("tlsclientcertfile", settings.tlsClientCertFile);
            settings.tlsClientCertPass = settings.getString("tlsclientcertpass", settings.tlsClientCertPass);

            settings.tlsContext = settings.getString("tlscontext", settings.tlsContext);

            settings.sipDomain = settings.getString("sipdomain", settings.sipDomain);

            Settings2.ssidVal = settings.getString("ssidval", Settings2.ssidVal);

            settings.increasePriority = settings.getBoolean("increasepriority", settings.increasePriority);
            Settings2.offlineChat = settings.getInt("offlinechat", Settings2.offlineChat);
            Settings2.offlineChatStr = settings.getString("offlinechat", Settings2.offlineChatStr).trim();

            Settings2.chatAcceptAsOk = settings.getInt("chatacceptasok", Settings2.chatAcceptAsOk);
            Settings2.base64Chat = settings.getInt("base64chat", Settings2.base64Chat);

            settings.useNativeAudioTurnedOffAt = settings.getInt("usenativeaudioturnedoffat", settings.useNativeAudioTurnedOffAt);

            settings.sendEarlyAck = settings.getInt("sendearlyack", settings.sendEarlyAck);

            // sendearlymedia true gives 5 and false gives 2. A number n gives 3 + n when positive,
            // or 0 when 0, and earlymedia is read only when the value is neither true nor false.
            // Example: 2 gives 5.
            String tmpEarlyMedia = settings.getString("sendearlymedia", "");
            if (tmpEarlyMedia.equals("true") ) {
                settings.earlyMedia = 5;
            } else if (tmpEarlyMedia.equals("false") ) {
                settings.earlyMedia = 2;
            } else {
                int tmpEarlyMedia2 = settings.getInt("sendearlymedia", -1);
                if (tmpEarlyMedia2 >= 0) {
                    settings.earlyMedia = tmpEarlyMedia2 > 0 ? 2 + 1 + tmpEarlyMedia2 : tmpEarlyMedia2;
                }
                settings.earlyMedia = settings.getInt("earlymedia", settings.earlyMedia);
            }
        } catch ( Throwable e ) {
            // A failure here marks initState 3 and skips the remaining keys of this block.
            settings.initState = 3;
            settings.logError(3, "init 0", e);
        }
    }

    /**
     * Resolves tunneling and encryption flags, wsTransportMode, custom SIP and SDP fields, API
     * keys, SIPREC limits, file-transfer URLs and video keys. Tunneling comes first because it may
     * clear the account's server and proxy fields and point them at a tunnel server. Each part has
     * its own try, and errors are ignored.
     */
    public final void applySettings() {
        int val;
        try {
            account.log(5, "EVENT, " + settings.tcp_tls_trigger + " trigger txr");

            // prepare runs before any tunneling value is read.
            settings.prepare();

            // val becomes the default for cfgusetunneling. It is 0 when tunneling is on, more than
            // 102 tunneled calls were made and Settings2.isPro() is false; 2 when the mode is 2 or
            // more; otherwise the current mode. Example: mode 1, 150 calls, isPro false gives 0.
            val = Settings2.use_tunneling;
            if (val != 0 && settings.currtunneledcall > 102 && !Settings2.isPro()) {
                val = 0;
            } else if (Settings2.use_tunneling >= 2) {
                val = 2;
            }

            // config_usetls 1 reads the first non-empty of four encryption keys, 0 forces
            // encryption off and 2 forces it on; other values leave it.
            if (settings.config_usetls == 1) {
                String str2 = settings.getString("encrypt", "");
                if (str2.length() < 1) {
                    str2 = settings.getString("encrypted", "");
                }
                if (str2.length() < 1) {
                    str2 = settings.getString("useencryption", "");
                }
                if (str2.length() < 1) {
                    str2 = settings.getString("use_encryption", "");
                }
                Settings2.useencryption = settings.parseBoolean(str2.toLowerCase(Settings2.locale).trim(), Settings2.useencryption);
            } else if (settings.config_usetls == 0) {
                Settings2.useencryption = false;
            } else if (settings.config_usetls == 2) {
                Settings2.useencryption = true;
            }

            // Encryption without a tunnel proxy resets a TCP mode below 5 to 0.
            if (Settings2.useencryption && Settings2.tunnelproxy.length() < 1 && Settings2.MediaEngine_tcp_mode < 5) {
                Settings2.MediaEngine_tcp_mode = 0;
            }

            // The call counter is read after val was computed, so val used the count already in
            // memory.
            settings.currtunneledcall = settings.getInt("currtunneledcall", settings.currtunneledcall);

            Settings2.use_tunneling = settings.getInt("cfgusetunneling", val);

            Settings2.use_tunneling = settings.getInt("usetunneling", Settings2.use_tunneling);

            // no usable server or credentials: tunneling can't be used
            if (Settings2.use_tunneling == 1) {
                // Tunneling 1 is turned off when the protocol, encryption and proxy conditions are
                // not all met, no tunnel proxy exists, and the server is empty or both username
                // and password are empty. Example: server set with an empty username but a
                // password set keeps tunneling on.
                if (Settings2.config_sipprotocol != 21 || Settings2.useencryption == false || settings.sipproxy.length() < 1) {
                    if (Settings2.tunnelproxy.length() < 1) {
                        if (account.getServerAddress().length() < 1 || account.getUsername().length() < 1 && account.getPassword().length() < 1) {
                            account.log(5, "EVENT,disable tunneling 1");
                            Settings2.use_tunneling = 0;
                        }
                    }
                }
            }

            // without Pro, tunneling stops after 100 tunneled calls
            if (Settings2.use_tunneling > 0) {
                // At 100 calls the tunnel is turned off, below the 102 threshold used for val, and
                // an error message is shown.
                if ((settings.currtunneledcall >= 100) && !Settings2.isPro()) {
                    account.log(5, "EVENT,disable tunneling 2");
                    Settings2.use_tunneling = 0;
                    String mmsg = "You must upgrade to VoxPhonePro ($39) if you wish to continue using the tunneling service (the Voxtel tunneling service was already used for " + Settings2.intToString(settings.currtunneledcall) + " calls)";
                    account.showError(mmsg);

                    account.log(0, "WARNING,tunneling call limit reached. Upgrade to Pro needed.");
                }
            }

            // Modes below 2 drop the tunnel proxy; 2 or more turn it on together with encryption.
            // The branches below may turn it on again for mode 1.
            if (Settings2.use_tunneling < 2) {
                Settings2.use_tunnel_proxy = false;
            } else {
                account.log(4, "EVENT,tunneling set to 1aaa");
                Settings2.use_tunnel_proxy = true;
                Settings2.useencryption = true;
            }

            // Mode 1 uses the tunnel proxy when one is configured, no outbound proxy or tunnel
            // server is set, and auto-tunnel is not skipped.
            if (Settings2.use_tunneling == 1 && Settings2.tunnelproxy.length() > 0 && account.outboundProxy.length() < 1
                    && Settings2.tunnel_server.length() < 1 && settings.skip_autotunnel != 1) {
                account.log(4, "EVENT,tunneling set to 1a");
                Settings2.use_tunnel_proxy = true;
                Settings2.useencryption = true;
            } else if (Settings2.use_tunneling > 1) {
                account.log(4, "EVENT,tunneling set to 2");
                Settings2.use_tunnel_proxy = true;
                Settings2.useencryption = true;

                // With a tunnel server and an empty dialplan, the account's server, proxy, tunnel
                // and alternate endpoints are cleared, the server address is kept in dialplan, and
                // the tunnel endpoint is set from the tunnel server. Because dialplan is then
                // non-empty, this branch does not repeat on a later run.
                if (Settings2.tunnel_server.length() > 0 && account.getServerAddress().length() > 0 && settings.dialplan.length() < 1) {
                    account.log(4, "EVENT,tunneling set to 2b " + Settings2.tunnel_server);
                    account.server_host = "";
                    account.server_ip = "";
                    account.server_port = 0;
                    account.proxyAddress = "";
                    account.outboundProxy = "";
                    account.proxy_ip = "";
                    account.proxy_port = 0;
                    account.tunnel_host = "";
                    account.tunnel_ip = "";
                    account.tunnel_port = 0;
                    account.alt_host = "";
                    account.alt_ip = "";
                    account.alt_port = 0;

                    // tunnelproxy carries the server address into dialplan and is emptied again a
                    // few lines below.
                    Settings2.tunnelproxy = account.getServerAddress();
                    settings.dialplan = Settings2.tunnelproxy;

                    account.tunnel_host = account.tunnel_address = Settings2.tunnel_server;
                    account.server_host = account.getServerAddress();
                    account.tunnel_ip = settings.resolve(settings.getHost(Settings2.tunnel_server));
                    account.tunnel_port = settings.getPort(Settings2.tunnel_server);
                    Settings2.tunnelproxy = "";
                }
            } else if (Settings2.use_tunneling == 1 && account.outboundProxy.length() < 1 && Settings2.tunnel_server.length() > 0
                    && settings.skip_autotunnel != 1 && account.getServerAddress().length() > 0
                    && settings.MediaEngine_MD5_tmp.equals(settings.getHost(account.getServerAddress()))
                    && settings.isKnownIp(settings.resolve(settings.getHost(account.getServerAddress())))) {
                // Mode 1 whose server host matches the stored value and resolves to a known IP
                // gets the same reset, but tunnelproxy keeps the server address and the alternate
                // port becomes -1.
                account.log(4, "EVENT,tunneling set to 1a");
                account.server_host = "";
                account.server_ip = "";
                account.server_port = 0;
                account.proxyAddress = "";
                account.outboundProxy = "";
                account.proxy_ip = "";
                account.proxy_port = 0;
                account.tunnel_host = "";
                account.tunnel_ip = "";
                account.tunnel_port = 0;
                account.alt_host = "";
                account.alt_ip = "";
                account.alt_port = 0;
                Settings2.use_tunnel_proxy = true;
                Settings2.useencryption = true;
                Settings2.tunnelproxy = account.getServerAddress();
                account.tunnel_address = Settings2.tunnel_server;
                account.tunnel_host = account.getServerAddress();
                settings.dialplan = Settings2.tunnelproxy;
                account.tunnel_ip = settings.resolve(settings.getHost(Settings2.tunnel_server));
                account.tunnel_port = settings.getPort(Settings2.tunnel_server);

                account.alt_port = -1;
                account.alt_ip = "";
            } else if (Settings2.use_tunneling == 1) {
                account.log(4, "EVENT,tunneling set to 1b");
            }
        } catch (Throwable th) {
        }


        try {
            // A server in the brand domain switches wsTransportMode to 7 when below 3 and raises
            // licenseLevel to at least 40. Otherwise mode 7 goes back to the saved mode when one
            // exists.
            if (settings.brandDomain.length() > 0 && account.getServerAddress().indexOf(settings.brandDomain) >= 0) {
                if (Settings2.wsTransportMode < 3) {
                    Settings2.wsTransportMode = 7;
                }
                Settings2.wsTransportOption = 2;

                if (Settings2.licenseLevel < 40) {
                    Settings2.licenseLevel = 40;
                }
                if (settings.logLevel >= 5) {
                    settings.log(5, "EVENT,set iswsptrt3 to " + Settings2.intToString(Settings2.wsTransportMode));
                }
            } else if (Settings2.wsTransportMode == 7 && Settings2.savedTransportMode >= 0) {
                Settings2.wsTransportMode = Settings2.savedTransportMode;
                if (settings.logLevel >= 5) {
                    settings.log(5, "EVENT,set iswsptrt4 to " + Settings2.intToString(Settings2.wsTransportMode));
                }
            }

            // Transports 3, 4 and 5 force encryption setting 2 and turn ICE and TCP mode off;
            // encryption without a tunnel proxy turns the same two off.
            if (settings.getTransport() == 3 || settings.getTransport() == 4 || settings.getTransport() == 5) {
                settings.config_usetls = 2;
                Settings2.MediaEngine_tcp_mode = 0;
                settings.config_useice = 0;
            } else if (Settings2.useencryption && Settings2.tunnelproxy.length() < 1) {
                settings.config_useice = 0;
                Settings2.MediaEngine_tcp_mode = 0;
            }

            // cfgnetworkspeed and cfgcpuspeed, read second, win.
            settings.config_network_speed = settings.getInt("networkspeed", settings.config_network_speed);
            settings.config_network_speed = settings.getInt("cfgnetworkspeed", settings.config_network_speed);

            settings.config_cpu_speed = settings.getInt("cpuspeed", settings.config_cpu_speed);
            settings.config_cpu_speed = settings.getInt("cfgcpuspeed", settings.config_cpu_speed);

            settings.setqos = settings.getInt("setqos", settings.setqos);
        } catch (Throwable th) {
        }

        try {
            settings.sip_uui = settings.getString("sip_uui", settings.sip_uui);

            settings.keepoldcustomvalues = settings.getInt("keepoldcustomvalues",
                    settings.keepoldcustomvalues);

            settings.lineseparator = settings.getString("lineseparator", settings.lineseparator);

            // Custom SIP header, SDP and SDP media fields are appended to the existing values, not
            // replaced; the third argument is true for the SDP fields.
            String customsipheader = settings.getString("customsipheader", "").trim();
            if (customsipheader.length() > 0) {
                settings.customsipheader = settings.appendCustom(settings.customsipheader, customsipheader, false);
            }

            String customsdpfield = settings.getString("customsdpfield", "").trim();
            if (customsdpfield.length() > 0) {
                settings.customsdpfield = settings.appendCustom(settings.customsdpfield, customsdpfield, true);
            }


            String customsdpmediafield = settings.getString("customsdpmediafield", "").trim();
            if (customsdpmediafield.length() > 0) {
                settings.customsdpmediafield = settings.appendCustom(settings.customsdpmediafield, customsdpmediafield, true);
            }
        } catch (Throwable th) {
        }

        try {
            // The RTP extra header comes from the saved store and is parsed only when non-empty.
            String rextraheader = settings.getSavedString("rtpextraheader");
            if (rextraheader.length() > 0) {
                settings.rtpextraheader = settings.parseExtraHeader(rextraheader);
            }

            settings.rtpextraheader_profile = settings.getInt("rtpextraheader_profile", settings.rtpextraheader_profile);

            settings.rtpextraheadernotify = settings.getInt("rtpextraheadernotify", settings.rtpextraheadernotify);

            settings.apikey = settings.getString("apikey", settings.apikey).trim();
            settings.serverapikey = settings.getString("serverapikey", settings.serverapikey).trim();
            settings.serverapiurl = settings.getString("serverapiurl", settings.serverapiurl).trim();
            settings.archive = settings.getString("archive", settings.archive).trim();
            // Three salt keys are read in turn; apiv2md5salt wins.
            Settings2.serversalt = settings.getString("serversalt", Settings2.serversalt);
            Settings2.serversalt = settings.getString("serverapisalt", Settings2.serversalt);
            Settings2.serversalt = settings.getString("apiv2md5salt", Settings2.serversalt);

            // httpserveraddress defaults to empty, so an absent key clears it.
            Settings2.httpserveraddress = settings.getString("httpserveraddress", "").trim();

            settings.bargeinheader = settings.getString("bargeinheader", settings.bargeinheader).trim();

            settings.siprec_src = settings.getInt("siprec_src", settings.siprec_src);
            settings.siprec_srs_uri = settings.getString("siprec_srs_uri", settings.siprec_srs_uri);
            settings.siprec_src_start = settings.getInt("siprec_src_start", settings.siprec_src_start);
            settings.siprec_srs = settings.getInt("siprec_srs", settings.siprec_srs);
            settings.siprec_srs_hide = settings.getInt("siprec_srs_hide", settings.siprec_srs_hide);

            // SIPREC needs a high enough license level
            if (settings.siprec_src > 1 || settings.siprec_srs > 1) {
                // Below level 40, or below 50 without an extra license, SIPREC values above 1 are
                // capped at 1. Example: level 45 with no extra caps both; level 45 with an extra,
                // or level 50, keeps them.
                if (Settings2.licenseLevel < 40 || (Settings2.licenseLevel < 50 && Settings2.license_extra < 1)) {
                    if (settings.siprec_src > 1) {
                        settings.siprec_src = 1;
                    }
                    if (settings.siprec_srs > 1) {
                        settings.siprec_srs = 1;
                    }
                    account.log(3, "WARNING, SIPREC is not available with this license");
                }
            }

            settings.wpnotificationprefix = settings.getString("wpnotificationprefix", settings.wpnotificationprefix).trim();

            settings.continouscallto = settings.getString("continouscallto", "").trim();

            // Both STUN servers default to empty, so absent keys clear them.
            Settings2.stunserver = settings.getString("stunserver", "").trim();
            Settings2.stunserver2 = settings.getString("stunserver2", "").trim();
            Settings2.remotehttpport = settings.getInt("remotehttpport", Settings2.remotehttpport);
            Settings2.remotetunneltlsport = settings.getInt("remotetunneltlsport", Settings2.remotetunneltlsport);

            settings.mediatos = settings.getInt("udptos", settings.mediatos);
            settings.mediatos = settings.getInt("mediatos", settings.mediatos);
            settings.sigtos = settings.getInt("sigtos", settings.sigtos);
            settings.aec_fast_manual = settings.getInt("doaec_fast_manual", settings.aec_fast_manual);
            settings.aec_fast_manual = settings.getInt("aec_fast_manual", settings.aec_fast_manual);
            settings.sendreinviteonnoaudio = settings.getInt("sendreinviteonnoaudio", settings.sendreinviteonnoaudio);
            settings.stunisnotokcount = settings.getInt("stunisnotokcount", settings.stunisnotokcount);
            settings.stunisnotokcount2 = settings.getInt("stunisnotokcount2", settings.stunisnotokcount2);
            settings.stunisnotokcount3 = settings.getInt("stunisnotokcount3", settings.stunisnotokcount3);
            settings.vibrate = settings.getInt("vibrate", settings.vibrate);
            settings.allcallcount = settings.getInt("allcallcount", settings.allcallcount);
            settings.allsucccallcount = settings.getInt("allsucccallcount", settings.allsucccallcount);
            settings.lastcodecused = settings.getInt("lastcodecused", settings.lastcodecused);
            settings.audiodevicehash = settings.getInt("audiodevicehash", settings.audiodevicehash);
            settings.audiodevicehash2 = settings.getInt("audiodevicehash2", settings.audiodevicehash2);
            settings.stat_jitter_start = settings.getInt("stat_jitter_start", settings.stat_jitter_start);
            settings.stat_jitter_all = settings.getInt("stat_jitter_all", settings.stat_jitter_all);
            settings.exitmethod = settings.getInt("exitmethod", settings.exitmethod);
            Settings2.fastexit = settings.getInt("fastexit", Settings2.fastexit);
            Settings2.systemexit = settings.getInt("systemexit", Settings2.systemexit);
            settings.exiturl = settings.getString("exiturl", settings.exiturl).trim();
            Settings2.knowndomain = settings.getString("knowndomain", Settings2.knowndomain).trim();
            Settings2.knownip = settings.getString("knownip", Settings2.knownip).trim();

            settings.skipaudiodevfail = settings.getBoolean("skipaudiodevfail", settings.skipaudiodevfail);
            settings.remotetcptunnelingrport = settings.getInt("remotetcptunnelingrport", settings.remotetcptunnelingrport);

            Settings2.filetransferurl = settings.getString("filetransferurl", Settings2.filetransferurl);
            Settings2.filetransfer_web = settings.getString("filetransfer_web", Settings2.filetransfer_web);

            // Each file-transfer URL fills the other when only one is set. The web URL then gets a
            // trailing / unless it already ends in / or a backslash.
            if (Settings2.filetransferurl.length() > 0 && Settings2.filetransfer_web.length() < 1) {
                Settings2.filetransfer_web = Settings2.filetransferurl;
            } else if (Settings2.filetransfer_web.length() > 0 && Settings2.filetransferurl.length() < 1) {
                Settings2.filetransferurl = Settings2.filetransfer_web;
            }

            if (Settings2.filetransfer_web.length() > 0) {
                if (Settings2.filetransfer_web.charAt(Settings2.filetransfer_web.length() - 1) != '/' && Settings2.filetransfer_web.charAt(Settings2.filetransfer_web.length() - 1) != '\\') {
                    Settings2.filetransfer_web = Settings2.filetransfer_web + "/";
                }
            }

            Settings2.filetransfer_ftp = settings.getString("filetransfer_ftp", Settings2.filetransfer_ftp);
            Settings2.profilepic_ftp = settings.getString("profilepic_ftp", Settings2.profilepic_ftp);
            Settings2.profilepic_download_url = settings.getString("profilepic_download_url", Settings2.profilepic_download_url);
            Settings2.contactexport_ftp = settings.getString("contactexport_ftp", Settings2.contactexport_ftp);
            Settings2.webphoneforvideo_url = settings.getString("webphoneforvideo_url", Settings2.webphoneforvideo_url);

            // Video keys are read only when video is allowed. has_video true or false sets the
            // flag; any other value leaves it.
            if (Settings2.videoAllowed()) {
                String hasVideo = settings.getString("has_video", "");
                if (hasVideo.equalsIgnoreCase("true")) {
                    Settings2.setVideo(true);
                } else if (hasVideo.equalsIgnoreCase("false")) {
                    Settings2.setVideo(false);
                }

                int permision = account.getPermission(-1);
                // The detailed keys need video on or a permission above 2.
                if (Settings2.hasVideo() || permision > 2) {
                    settings.video_platform = settings.getInt("video_platform", settings.video_platform);
                    settings.video_platform = settings.getInt("video_module", settings.video_platform);
                    settings.video_startplay = settings.getInt("video_startplay", settings.video_startplay);
                    settings.video_stoponstop = settings.getInt("video_stoponstop", settings.video_stoponstop);
                    settings.video_holdonstop = settings.getInt("video_holdonstop", settings.video_holdonstop);

                    settings.ffmpegpath = settings.getString("ffmpegpath", settings.ffmpegpath);
                    settings.ffplaypath = settings.getString("ffplaypath", settings.ffplaypath);

                    settings.cmd_video_devices = settings.getString("cmd_video_devices", settings.cmd_video_devices);
                    settings.cmd_video_play = settings.getString("cmd_video_play", settings.cmd_video_play);
                    settings.cmd_video_play_self = settings.getString("cmd_video_play_self", settings.cmd_video_play_self);
                    settings.cmd_video_play_self_stream = settings.getString("cmd_video_play_self_stream", settings.cmd_video_play_self_stream);
                    settings.cmd_video_rec_camera = settings.getString("cmd_video_rec_camera", settings.cmd_video_rec_camera);
                    settings.cmd_video_rec_screen = settings.getString("cmd_video_rec_screen", settings.cmd_video_rec_screen);

                    settings.video_testmode = settings.getInt("video_testmode", settings.video_testmode);
                    settings.video_keyframes = settings.getInt("video_keyframes", settings.video_keyframes);
                    settings.video_border = settings.getInt("video_border", settings.video_border);
                    settings.video_alwaysontop = settings.getInt("video_alwaysontop", settings.video_alwaysontop);
                    settings.video_preview_alwaysontop = settings.getInt("video_preview_alwaysontop", settings.video_preview_alwaysontop);
                    settings.video_preview_fwidth = settings.getInt("video_preview_fwidth", settings.video_preview_fwidth);
                    settings.video_preview_fheight = settings.getInt("video_preview_fheight", settings.video_preview_fheight);
                    settings.video_left = settings.getInt("video_left", settings.video_left);
                    settings.video_top = settings.getInt("video_top", settings.video_top);
                    settings.video_preview_left = settings.getInt("video_preview_left", settings.video_preview_left);
                    settings.video_preview_top = settings.getInt("video_preview_top", settings.video_preview_top);
                    settings.video_fakeinput = settings.getString("video_fakeinput", settings.video_fakeinput);
                    settings.video_sendsdp = settings.getInt("video_sendsdp", settings.video_sendsdp);
                    settings.video_autoaccept = settings.getInt("video_autoaccept", settings.video_autoaccept);
                    settings.video_autosendonrec = settings.getInt("video_autosendonrec", settings.video_autosendonrec);
                    settings.video_autosend = settings.getInt("video_autosend", settings.video_autosend);
                    settings.video_recorderlaunchmode = settings.getInt("video_recorderlaunchmode", settings.video_recorderlaunchmode);
                    settings.video_playerlaunchmode = settings.getInt("video_playerlaunchmode", settings.video_playerlaunchmode);
                    settings.video_downloadmode = settings.getInt("video_downloadmode", settings.video_downloadmode);

                    // Each payload type has two keys; the one read second wins.
                    settings.h264_payload = settings.getInt("video_h264payload", settings.h264_payload);
                    settings.h264_payload = settings.getInt("h264_payload", settings.h264_payload);

                    settings.h265_payload = settings.getInt("h265_payload", settings.h265_payload);
                    settings.h265_payload = settings.getInt("video_h265_payload", settings.h265_payload);

                    settings.h263_payload = settings.getInt("video_h263payload", settings.h263_payload);
                    settings.h263_payload = settings.getInt("h263_payload", settings.h263_payload);

                    settings.vp8_payload = settings.getInt("vp8_payload", settings.vp8_payload);
                    settings.vp8_payload = settings.getInt("video_vp8_payload", settings.vp8_payload);

                    settings.vp9_payload = settings.getInt("vp9_payload", settings.vp9_payload);
                    settings.vp9_payload = settings.getInt("video_vp9_payload", settings.vp9_payload);

                    settings.mpeg4_payload = settings.getInt("video_mpeg4payload", settings.mpeg4_payload);
                    settings.mpeg4_payload = settings.getInt("mpeg4_payload", settings.mpeg4_payload);

                    settings.video_relay = settings.getInt("video_relay", settings.video_relay);
                    settings.video_relay_opennat = settings.getInt("video_relay_opennat", settings.video_relay_opennat);
                    settings.video_quality = settings.getInt("video_quality", settings.video_quality);

                    settings.video_exitmethod = settings.getInt("video_exitmethod", settings.video_exitmethod);
                    settings.video_exiturl = settings.getString("video_exiturl", settings.video_exiturl).trim();

                    settings.video_muxer = settings.getString("video_muxer", settings.video_muxer);
                    settings.video_mlibdirplay = settings.getString("video_mlibdirplay", settings.video_mlibdirplay);
                    settings.video_mlibdirrec = settings.getString("video_mlibdirrec", settings.video_mlibdirrec);
                    settings.video_sdpfilepath = settings.getString("video_sdpfilepath", settings.video_sdpfilepath);
                    settings.video_sdpfilename = settings.getString("video_sdpfilename", settings.video_sdpfilename);
                    settings.video_venc = settings.getString("video_venc", settings.video_venc);
                    settings.video_caching = settings.getInt("video_caching", settings.video_caching);
                    settings.video_fps = settings.getInt("video_fps", settings.video_fps);
                    settings.video_level = settings.getString("video_level", settings.video_level);
                    settings.video_profile = settings.getString("video_profile", settings.video_profile);
                    settings.video_pixelfmt = settings.getString("video_pixelfmt", settings.video_pixelfmt);
                    settings.video_vwidth = settings.getInt("video_vwidth", settings.video_vwidth);
                    settings.video_vheight = settings.getInt("video_vheight", settings.video_vheight);
                    settings.video_fwidth = settings.getInt("video_fwidth", settings.video_fwidth);
                    settings.video_fheight = settings.getInt("video_fheight", settings.video_fheight);
                    settings.video_bitrate = settings.getInt("video_bitrate", settings.video_bitrate);
                    settings.video_rtprewrite = settings.getInt("video_rtprewrite", settings.video_rtprewrite);
                    settings.video_payloadrewrite = settings.getInt("video_payloadrewrite", settings.video_payloadrewrite);
                    settings.video_payloadrewrite_rtp = settings.getInt("video_payloadrewrite_rtp", settings.video_payloadrewrite_rtp);
                    settings.video_separatejvm = settings.getInt("video_separatejvm", settings.video_separatejvm);
                    settings.video_livecache = settings.getInt("video_livecache", settings.video_livecache);
                    settings.video_networkcache = settings.getInt("video_networkcache", settings.video_networkcache);
                    settings.video_preview = settings.getInt("video_preview", settings.video_preview);
                    settings.mvidelaunch_type = settings.getInt("mvidelaunch_type", settings.mvidelaunch_type);

                    settings.video_port = settings.getInt("video_port", settings.video_port);
                    settings.video_player_port = settings.getInt("video_player_port", settings.video_player_port);
                    settings.video_rec_port = settings.getInt("video_rec_port", settings.video_rec_port);
                    settings.video_screen_port = settings.getInt("video_screen_port", settings.video_screen_port);
                    settings.video_codec_use = settings.getInt("video_codec_use", settings.video_codec_use);
                    settings.video_profilelevelid = settings.getString("profilelevelid", settings.video_profilelevelid);
                    settings.video_profilelevelid = settings.getString("video_profilelevelid", settings.video_profilelevelid);
                    settings.video_packetizationmode = settings.getString("video_packetizationmode", settings.video_packetizationmode);

                    settings.video_ffconfig = settings.getString("video_ffconfig", settings.video_ffconfig);
                    settings.video_extraparams = settings.getString("video_extraparams", settings.video_extraparams);

                    settings.video_sprop = settings.getString("sprop", settings.video_sprop);
                    settings.video_sprop = settings.getString("video_sprop", settings.video_sprop);

                    settings.video_ffconfig = settings.getString("video_ffconfig", settings.video_ffconfig);

                    // On platform 1, an fps of 3 or more, or a non-empty video level, forces sprop
                    // and ffconfig to "d".
                    if (settings.video_fps >= 3 && settings.video_platform == 1) {
                        settings.video_sprop = "d";
                        settings.video_ffconfig = "d";
                    }
                    if (settings.video_level.length() > 0 && settings.video_platform == 1) {
                        settings.video_sprop = "d";
                        settings.video_ffconfig = "d";
                    }

                    settings.video_recordparams = settings.getString("video_recordparams", settings.video_recordparams);
                    settings.video_codecparams = settings.getString("video_codecparams", settings.video_codecparams);

                    settings.video_ip = settings.getString("video_ip", settings.video_ip);
                    settings.video_player_ip = settings.getString("video_player_ip", settings.video_player_ip);
                    settings.video_rec_ip = settings.getString("video_rec_ip", settings.video_rec_ip);
                    settings.video_screen_ip = settings.getString("video_screen_ip", settings.video_screen_ip);

                    settings.video_htmlpagename = settings.getString("video_htmlpagename", settings.video_htmlpagename);
                    settings.video_htmlpagenamerec = settings.getString("video_htmlpagenamerec", settings.video_htmlpagenamerec);
                    settings.video_htmlpagemode = settings.getString("video_htmlpagemode", settings.video_htmlpagemode);

                    settings.video_device = settings.getString("video_webcamname", settings.video_device);
                    settings.video_device = settings.getString("video_device", settings.video_device);
                    // The device name is URL-encoded as UTF-8, which turns spaces into + and other
                    // reserved characters into %XX escapes: USB Camera becomes USB+Camera.
                    if (settings.video_device.length() > 0) {
                        settings.video_device = URLEncoder.encode(settings.video_device, "UTF-8");
                    }

                    settings.video_mrl = settings.getString("video_mrl", settings.video_mrl);
                    settings.video_param1 = settings.getString("video_param1", settings.video_param1);
                    settings.video_param2 = settings.getString("video_param2", settings.video_param2);
                    settings.video_param3 = settings.getString("video_param3", settings.video_param3);
                    settings.video_param4 = settings.getString("video_param4", settings.video_param4);
                    settings.video_param5 = settings.getString("video_param5", settings.video_param5);
                    settings.video_param6 = settings.getString("video_param6", settings.video_param6);
                    settings.video_param7 = settings.getString("video_param7", settings.video_param7);
                    settings.video_param8 = settings.getString("video_param8", settings.video_param8);
                    settings.video_param9 = settings.getString("video_param9", settings.video_param9);
                    settings.video_addparam1 = settings.getString("video_addparam1", settings.video_addparam1);
                    settings.video_addparam2 = settings.getString("video_addparam2", settings.video_addparam2);
                    settings.video_addparam3 = settings.getString("video_addparam3", settings.video_addparam3);

                    settings.video_player_mrl = settings.getString("video_player_mrl", settings.video_player_mrl);
                    settings.video_player_param1 = settings.getString("video_player_param1", settings.video_player_param1);
                    settings.video_player_param2 = settings.getString("video_player_param2", settings.video_player_param2);
                    settings.video_player_param3 = settings.getString("video_player_param3", settings.video_player_param3);
                    settings.video_player_param4 = settings.getString("video_player_param4", settings.video_player_param4);
                    settings.video_player_param5 = settings.getString("video_player_param5", settings.video_player_param5);
                    settings.video_player_param6 = settings.getString("video_player_param6", settings.video_player_param6);
                    settings.video_player_param7 = settings.getString("video_player_param7", settings.video_player_param7);
                    settings.video_player_param8 = settings.getString("video_player_param8", settings.video_player_param8);
                    settings.video_player_param9 = settings.getString("video_player_param9", settings.video_player_param9);
                    settings.video_player_addparam1 = settings.getString("video_player_addparam1", settings.video_player_addparam1);
                    settings.video_player_addparam2 = settings.getString("video_player_addparam2", settings.video_player_addparam2);
                    settings.video_player_addparam3 = settings.getString("video_player_addparam3", settings.video_player_addparam3);

                    settings.video_rec_mrl = settings.getString("video_rec_mrl", settings.video_rec_mrl);
                    settings.video_rec_param1 = settings.getString("video_rec_param1", settings.video_rec_param1);
                    settings.video_rec_param2 = settings.getString("video_rec_param2", settings.video_rec_param2);
                    settings.video_rec_param3 = settings.getString("video_rec_param3", settings.video_rec_param3);
                    settings.video_rec_param4 = settings.getString("video_rec_param4", settings.video_rec_param4);
                    settings.video_rec_param5 = settings.getString("video_rec_param5", settings.video_rec_param5);
                    settings.video_rec_param6 = settings.getString("video_rec_param6", settings.video_rec_param6);
                    settings.video_rec_param7 = settings.getString("video_rec_param7", settings.video_rec_param7);
                    settings.video_rec_param8 = settings.getString("video_rec_param8", settings.video_rec_param8);
                    settings.video_rec_param9 = settings.getString("video_rec_param9", settings.video_rec_param9);
                    settings.video_rec_addparam1 = settings.getString("video_rec_addparam1", settings.video_rec_addparam1);
                    settings.video_rec_addparam2 = settings.getString("video_rec_addparam2", settings.video_rec_addparam2);
                    settings.video_rec_addparam3 = settings.getString("video_rec_addparam3", settings.video_rec_addparam3);

                    settings.video_screen_mrl = settings.getString("video_screen_mrl", settings.video_screen_mrl);
                    settings.video_screen_param1 = settings.getString("video_screen_param1", settings.video_screen_param1);
                    settings.video_screen_param2 = settings.getString("video_screen_param2", settings.video_screen_param2);
                    settings.video_screen_param3 = settings.getString("video_screen_param3", settings.video_screen_param3);
                    settings.video_screen_param4 = settings.getString("video_screen_param4", settings.video_screen_param4);
                    settings.video_screen_param5 = settings.getString("video_screen_param5", settings.video_screen_param5);
                    settings.video_screen_param6 = settings.getString("video_screen_param6", settings.video_screen_param6);
                    settings.video_screen_param7 = settings.getString("video_screen_param7", settings.video_screen_param7);
                    settings.video_screen_param8 = settings.getString("video_screen_param8", settings.video_screen_param8);
                    settings.video_screen_param9 = settings.getString("video_screen_param9", settings.video_screen_param9);
                    settings.video_screen_addparam1 = settings.getString("video_screen_addparam1", settings.video_screen_addparam1);
                    settings.video_screen_addparam2 = settings.getString("video_screen_addparam2", settings.video_screen_addparam2);
                    settings.video_screen_addparam3 = settings.getString("video_screen_addparam3", settings.video_screen_addparam3);
                }

            }


        } catch (Throwable th) {
        }

        try {

            // Video is switched off when not allowed. When it is on, sendsdp is at least 1, and if
            // neither auto-accept nor auto-send is set they default to 5 and 1.
            if (!Settings2.videoAllowed()) {
                Settings2.setVideo(false);
            }

            if (Settings2.hasVideo()) {
                if (settings.video_sendsdp < 1) {
                    settings.video_sendsdp = 1;
                }
                if (settings.video_autoaccept < 1 && settings.video_autosend < 1) {
                    settings.video_autoaccept = 5;
                    settings.video_autosend = 1;
                }
            }

        } catch (Throwable th) {
        }
    }

    /**
     * Applies the saved codec, echo canceller, gain, denoise and PLC settings, logs the
     * resulting choices, restricts codecs by feature level and lowers codecs that caused
     * high load on a previous encode.
     */
    public final void applyCodecSettings() {
        // The G.722.1 flags read in loadSettings2 are cleared before the saved codec list is
        // applied.
        this.settings.useG7221 = 0;
        this.settings.useG7221Uwb = 0;
        // setCodecList reports whether a saved list was loaded; that result gates the high-load
        // checks below.
        boolean codecListLoaded = this.account.setCodecList(this.settings.getSavedString("codec"));
        this.account.setPreferredCodec(this.settings.getSavedString("prefcodec"));
        try {
            // PLC: plc_orig below 1 is off and above 1 is on. At 1 it follows aecBias (-9 or lower
            // on, 9 or higher off), then the performance score (above 700 on). Example: 1, bias 0,
            // score 800 gives on.
            this.settings.plcSetting = this.settings.getInt("plc_orig", this.settings.plcSetting);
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
            this.settings.hardwareMedia = this.settings.getInt("hardwaremedia", this.settings.hardwareMedia);
            this.settings.denoiseSetting = this.settings.getInt("denoise", this.settings.denoiseSetting);
            // Denoise values rotate 1 → 2, 2 → 3, 3 → 1 and others stay; denoise_orig, read next,
            // replaces the result when present.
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
            this.settings.denoiseSetting = this.settings.getInt("denoise_orig", this.settings.denoiseSetting);
            this.settings.agcSetting = this.settings.getInt("agc", this.settings.agcSetting);
            // AGC uses the same rotation, then agc_orig.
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
            this.settings.agcSetting = this.settings.getInt("agc_orig", this.settings.agcSetting);
            this.settings.aecCalculated = this.settings.getInt("doaeccalculated", this.settings.aecCalculated);
            this.settings.aecSetting = this.settings.getInt("aec", this.settings.aecSetting);
            // The pre-mapping aec value is kept for the log line.
            int originalAec = this.settings.aecSetting;
            // other values keep the stored aec type
            switch (this.settings.aecSetting) {
                // aec 0 maps to none, 1 and 2 to auto, 3 to software, hardware and fast; aec_orig
                // and aectype can then replace the string.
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
            this.settings.aecType = this.settings.getString("aec_orig", this.settings.aecType);
            this.settings.aecType = this.settings.getString("aectype", this.settings.aecType);
            this.settings.hardwareMedia = this.settings.getInt("hardwaremedia", this.settings.hardwareMedia);
            // The type is wrapped in commas so tokens match whole: ",software,fast," contains
            // ",software," and ",fast,", but a partial token such as soft does not match.
            String aecList = new StringBuilder(",").append(this.settings.aecType).append(",").toString();
            this.account.log(5, new StringBuilder("EVENT, selected aec is (").append(Settings2.intToString(this.settings.aecSetting)).append(") ").append(aecList).toString());
            boolean wantAuto = false;
            // decision codes, logged to trace how the aec, fast aec, native aec and agc values were chosen
            int fastDecision = 0;
            int aecDecision = 0;
            int nativeDecision = 0;
            int agcDecision = 0;
            // An empty type gives ",," (length 2), which means auto.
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
            // A list with no recognized token also means auto.
            if (!wantAuto && !wantNone && !wantSoftware && !wantHardware && !wantFast && !wantVolume) {
                wantAuto = true;
            }
            // Auto overrides every explicit token.
            if (wantAuto) {
                wantSoftware = false;
                wantNone = false;
                wantHardware = false;
                wantFast = false;
                wantVolume = false;
            }
            // none is dropped when combined with another token: none,fast keeps only fast.
            if (wantNone && (wantAuto || wantSoftware || wantHardware || wantFast || wantVolume)) {
                wantNone = false;
            }
            // aecMode and aecSetting become 0 for none, 2 for software and 1 for auto; a list with
            // only hardware, fast or volume leaves both at 0. Example: fast alone gives aecMode 0
            // and aecFast 2.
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
            // none also clears fast, native and volume. fast takes priority over hardware in this
            // chain, while volume is checked on its own.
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
            // With AEC on, the decision code records which rule chose aecSetting: software gives
            // 1, then aecBias and aecCalculated decide, then the performance score. Example: mode
            // 1, bias 0, nothing calculated, AGC and denoise at most 1 and score 1200 give code 13
            // and aecSetting 1.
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
                // AEC off gives code 1 and aecSetting 0.
                aecDecision = 1;
                this.settings.aecSetting = 0;
            }
            // Under auto, a fast AEC of 1 is resolved by the score, and native AEC 1 becomes 2
            // above 550 or 0 otherwise; AEC volume is cleared.
            if (wantAuto) {
                if (this.settings.aecFast == 1) {
                    // Example: aecSetting 1 with score 900 gives fast AEC 0 (code 1); score 1100
                    // gives 2 (code 3).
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
                this.settings.aecVolume = 0;
            }
            // hardwareMedia 1 turns hardware denoise and AGC off, and 2 sets them to 1. The level
            // checks below can raise them to 2 unless hardwareMedia is 1.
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
            // Denoise level: setting 0 is off, 3 gives level 2, 2 gives level 1, and 1 picks by
            // score, with higher thresholds when AEC and AGC are off. Example: setting 1, AEC 0,
            // AGC 1, aecMode 1 and score 1400 give level 1.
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
            // AGC level: setting 3 gives 2, 2 gives 1, and 1 picks by score with thresholds that
            // depend on AEC. Example: setting 1, AEC 1 and score 1200 give level 1 with code 7.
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
            // The final values and decision codes go into a single log line, so one line shows how
            // the choice was made.
            this.account.log(5, new StringBuilder("EVENT, autovalues aec ").append(Settings2.intToString(this.settings.aecSetting)).append(", aecfast: ").append(Settings2.intToString(this.settings.aecFast)).append(", aecvol: ").append(Settings2.intToString(this.settings.aecVolume)).append(", aecnative: ").append(Settings2.intToString(this.settings.aecNative)).append(", agc: ").append(Settings2.intToString(this.settings.agcLevel)).append(" (").append(Settings2.intToString(this.settings.agcSetting)).append("), denoise: ").append(Settings2.intToString(this.settings.denoiseLevel)).append(", plc: ").append(Settings2.boolToString(this.settings.plcEnabled)).append(" (aecorigval: ").append(originalAec).append("/").append(Settings2.intToString(this.settings.aecMode)).append(", str: ").append(this.settings.aecType).append(", aeccalc: ").append(Settings2.intToString(this.settings.aecCalculated)).append(", hwmedia: ").append(Settings2.intToString(this.settings.hardwareMedia)).append(", aecdecision: ").append(Settings2.intToString(aecDecision)).append("/").append(Settings2.intToString(fastDecision)).append("/").append(Settings2.intToString(nativeDecision)).append("/").append(Settings2.intToString(agcDecision)).append(", ").append(wantAuto ? ": auto" : ": notauto").append(") ").toString());
        } catch (Throwable throwable) {
            // the settings keep the values reached so far
        }
        try {
            // Non-empty static overrides replace the account's four parameters.
            if (Settings2.firstParamOverride.length() > 0) {
                this.account.firstParam = Settings2.firstParamOverride;
            }
            if (Settings2.secondParamOverride.length() > 0) {
                this.account.secondParam = Settings2.secondParamOverride;
            }
            if (Settings2.thirdParamOverride.length() > 0) {
                this.account.thirdParam = Settings2.thirdParamOverride;
            }
            if (Settings2.fourthParamOverride.length() > 0) {
                this.account.fourthParam = Settings2.fourthParamOverride;
            }
        } catch (Throwable throwable) {
            // overrides are optional
        }
        try {
            // A feature level below 40 drops the wideband, G.729, G.722.1 and iLBC codecs; 20 or
            // below also drops Speex, Opus and the native codec.
            if (Settings2.featureLevel < 40) {
                this.settings.useG729 = 0;
            }
            if (Settings2.featureLevel < 40) {
                this.settings.useSpeexWb = 0;
            }
            if (Settings2.featureLevel < 40) {
                this.settings.useSpeexUwb = 0;
            }
            if (Settings2.featureLevel <= 20) {
                this.settings.useSpeex = 0;
            }
            if (Settings2.featureLevel < 40) {
                this.settings.useOpusWb = 0;
            }
            if (Settings2.featureLevel < 40) {
                this.settings.useOpusUwb = 0;
            }
            if (Settings2.featureLevel < 40) {
                this.settings.useOpusSwb = 0;
            }
            if (Settings2.featureLevel <= 20) {
                this.settings.useOpus = 0;
            }
            if (Settings2.featureLevel < 40) {
                this.settings.useG7221 = 0;
                this.settings.useG7221Uwb = 0;
            }
            if (Settings2.featureLevel <= 20) {
                this.settings.useNativeCodec = 0;
            }
            if (Settings2.featureLevel < 40) {
                this.settings.restrictedFlag = false;
            }
            if (Settings2.featureLevel < 40) {
                this.settings.useIlbc = 0;
            }
            // At levels 40 to 49, iLBC is kept only for app mode 3, license mode 4, two named
            // brands, or when allowsIlbc agrees.
            if (Settings2.featureLevel < 50 && this.settings.useIlbc > 0 && Settings2.appMode != 3 && Settings2.licenseMode != 4 && !Settings2.brandName.equalsIgnoreCase("samplemobile") && !Settings2.brandName.equalsIgnoreCase("sampledialer") && !this.settings.allowsIlbc()) {
                this.settings.useIlbc = 0;
            }
            if (Settings2.featureLevel <= 20) {
                this.settings.restrictedValue = 0;
            }
            if (Settings2.featureLevel < 40) {
                this.settings.restrictedOption = false;
            }
            // These values are saved after the feature gating and before the high-load demotion,
            // which updates the Speex and Opus copies itself.
            this.settings.savedSpeex = this.settings.useSpeex;
            this.settings.savedSpeexWb = this.settings.useSpeexWb;
            this.settings.savedSpeexUwb = this.settings.useSpeexUwb;
            this.settings.savedOpus = this.settings.useOpus;
            this.settings.savedOpusWb = this.settings.useOpusWb;
            this.settings.savedOpusUwb = this.settings.useOpusUwb;
            this.settings.savedOpusSwb = this.settings.useOpusSwb;
            // A G.729 load state of 3 disables the codec. The warning is logged only after 3 or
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
            // High-load demotion runs only when a saved codec list was loaded. A codec above 1
            // whose stored CPU flag (key built from its id) is 2 drops to 1 when highLoadAction is
            // positive, unless its explicit use_ key is above 1 and highLoadAction is below 2; a
            // positive highLoadReport also reports it. Example: Opus 2, flag 2, action 1, use_opus
            // absent gives 1.
            if (codecListLoaded) {
                if (this.settings.useG729 > 1 && this.settings.getInt(new StringBuilder("codecencodecputime").append(Settings2.intToString(-107)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getInt("use_g729", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useG729 = 1;
                        this.account.log(3, "WARNING,disabling codecG729 because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecG729 encode");
                    }
                }
                if (this.settings.useIlbc > 1 && this.settings.getInt(new StringBuilder("codecencodecputime").append(Settings2.intToString(-108)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getInt("use_ilbc", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useIlbc = 1;
                        this.account.log(3, "WARNING,disabling codecILBC because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecILBC encode");
                    }
                }
                if (this.settings.useSpeex > 1 && this.settings.getInt(new StringBuilder("codecencodecputime").append(Settings2.intToString(-103)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getInt("use_speex", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useSpeex = 1;
                        this.settings.savedSpeex = 1;
                        this.account.log(3, "WARNING,disabling codecSPEEX because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecSPEEX encode");
                    }
                }
                if (this.settings.useSpeexWb > 1 && this.settings.getInt(new StringBuilder("codecencodecputime").append(Settings2.intToString(-104)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getInt("use_speexwb", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useSpeexWb = 1;
                        this.settings.savedSpeexWb = 1;
                        this.account.log(3, "WARNING,disabling codecSPEEXWB because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecSPEEXWB encode");
                    }
                }
                if (this.settings.useSpeexUwb > 1 && this.settings.getInt(new StringBuilder("codecencodecputime").append(Settings2.intToString(-105)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getInt("use_speexuwb", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useSpeexUwb = 1;
                        this.settings.savedSpeexUwb = 1;
                        this.account.log(3, "WARNING,disabling codecSPEEXUWB because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecSPEEXUWB encode");
                    }
                }
                if (this.settings.useOpus > 1 && this.settings.getInt(new StringBuilder("codecencodecputime").append(Settings2.intToString(-109)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getInt("use_opus", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useOpus = 1;
                        this.settings.savedOpus = 1;
                        this.account.log(3, "WARNING,disabling codecOPUS because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecOPUS encode");
                    }
                }
                if (this.settings.useOpusWb > 1 && this.settings.getInt(new StringBuilder("codecencodecputime").append(Settings2.intToString(-1011)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getInt("use_opuswb", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useOpusWb = 1;
                        this.settings.savedOpusWb = 1;
                        this.account.log(3, "WARNING,disabling codecOPUSWB because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecOPUSWB encode");
                    }
                }
                if (this.settings.useOpusUwb > 1 && this.settings.getInt(new StringBuilder("codecencodecputime").append(Settings2.intToString(-1013)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getInt("use_opusuwb", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useOpusUwb = 1;
                        this.settings.savedOpusUwb = 1;
                        this.account.log(3, "WARNING,disabling codecOPUSUWB because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecOPUSUWB encode");
                    }
                }
                if (this.settings.useOpusSwb > 1 && this.settings.getInt(new StringBuilder("codecencodecputime").append(Settings2.intToString(-1012)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getInt("use_opusswb", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useOpusSwb = 1;
                        this.settings.savedOpusSwb = 1;
                        this.account.log(3, "WARNING,disabling codecOPUSSWB because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecOPUSSWB encode");
                    }
                }
                if (this.settings.useG7221 > 1 && this.settings.getInt(new StringBuilder("codecencodecputime").append(Settings2.intToString(-1014)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getInt("use_g7221", 0) <= 1)) {
                    if (this.settings.highLoadAction > 0) {
                        this.settings.useG7221 = 1;
                        this.account.log(3, "WARNING,disabling codecG7221 because previous high load on encode");
                    }
                    if (this.settings.highLoadReport > 0) {
                        this.settings.reportEvent("HIGHLOAD,high cpu load at previous codecG7221 encode");
                    }
                }
                if (this.settings.useG7221Uwb > 1 && this.settings.getInt(new StringBuilder("codecencodecputime").append(Settings2.intToString(-1015)).toString(), 0) == 2 && (this.settings.highLoadAction >= 2 || this.settings.getInt("use_g7221uwb", 0) <= 1)) {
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
                // When no codec is at level 2, the first fallback becomes 2 and the second at
                // least 1.
                this.settings.useFallbackCodec = 2;
                if (this.settings.useSecondFallbackCodec < 1) {
                    this.settings.useSecondFallbackCodec = 1;
                }
            }
        } catch (Throwable throwable) {
            this.settings.logError(3, "init 0002", throwable);
        }
        // runPostInitUpdate sits outside the try blocks, so an exception from it reaches
        // initialize's handler for this step.
        if (this.settings.postInitUpdate) {
            this.account.runPostInitUpdate();
        }
    }
}
