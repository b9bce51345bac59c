package app.belvalio;

import java.util.Locale;

import util.TextBuilder;

/**
 * Runs the startup configuration steps in a fixed order and keeps the flags that stop them from
 * running twice on the same object.
 */
public final class CodecConfigurator {
    public BrowserState account;
    public boolean instanceChecked = false;
    public boolean configChanged = false;

    public AppSettings settings;

    /**
     * Runs once per object. Each step has its own try block, so a step that throws is logged under
     * its own tag and the steps after it still run.
     */
    public final void initialize() {
        try {
            // configChanged is set before any step runs, so a second call returns here even if the
            // first call failed partway through.
            if (this.configChanged) {
                return;
            }
            this.configChanged = true;
            if (this.settings != null) {
                this.settings.initialized = false;
            }
        } catch (Throwable e) {
            this.settings.logException(5, "phone.OnInitInnn000", e);
        }
        if (!(this.account == null || this.account.maintThread == null)) {
            this.account.log(3, "EVENT, (warn) maint thread is not null on init a");
        }
        try {
            // This must come first: initLogging creates the settings when none exist, and every
            // later step uses them.
            initLogging();
        } catch (Throwable e2) {
            this.settings.logException(5, "phone.OnInitInnn1", e2);
        }
        try {
            loadSettings();
        } catch (Throwable e22) {
            this.settings.logException(5, "phone.OnInitInnn2", e22);
        }
        try {
            loadSettings2();
        } catch (Throwable e222) {
            this.settings.logException(5, "phone.OnInitInnn3", e222);
        }
        try {
            applyServerSettings();
        } catch (Throwable e2222) {
            this.settings.logException(5, "phone.OnInitInnn4", e2222);
        }
        try {
            applySettings();
        } catch (Throwable e22222) {
            this.settings.logException(5, "phone.OnInitInnn5", e22222);
        }
        try {
            applyCodecSettings();
        } catch (Throwable e222222) {
            this.settings.logException(5, "phone.OnInitInnn6", e222222);
        }
        try {
            applyLoginSettings();
        } catch (Throwable e2222222) {
            this.settings.logException(5, "phone.OnInitInnn7", e2222222);
        }
        try {
            this.settings.initialized = true;
            // instanceChecked makes sure the shared instance count goes up only once per object,
            // however often this block is reached.
            if (!this.instanceChecked) {
                this.instanceChecked = true;
                StringBuilder stringBuilder;
                // counts the instances started in the same class loader
                if (++AppSettings.instanceCount > 1) {
                    // A second or later instance in the same class loader is logged at level 2.
                    // The first instance is logged only at level 5.
                    if (this.settings.activeLogLevel >= 2) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("EVENNT, conncurrent instances in the same classloader: ");
                        stringBuilder.append(Integer.toString(AppSettings.instanceCount));
                        this.settings.logMessage(2, stringBuilder.toString(), false);
                    }
                } else if (this.settings.activeLogLevel >= 5) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("EVENT, conncurrent instances in the same classloader: ");
                    stringBuilder.append(Integer.toString(AppSettings.instanceCount));
                    this.settings.logMessage(5, stringBuilder.toString(), false);
                }
            }
        } catch (Throwable e) {
            this.settings.logException(5, "phone.OnInitInnn888", e);
        }
    }

    /**
     * Runs only while initState is outside 5..9. If initState is outside 1..4, it is first reset
     * to 1. For example, 0 or 12 becomes 1, 3 stays 3, and 7 skips the whole step and only logs.
     */
    public final void initLogging() {
        if (this.account.initState < 5 || this.account.initState >= 10) {
            if (this.account.initState < 1 || this.account.initState >= 5) {
                this.account.initState = 1;
            }
            try {
                // Settings are created only when none exist. The same object is then given to the
                // account, so both share one settings instance.
                if (this.settings == null) {
                    this.settings = new AppSettings(this.account.context);
                    this.account.settings = this.settings;
                    this.settings.attach(this.account);
                    this.account.log(4, "EVENT,common initialized1");
                }
            } catch (Throwable ce) {
                AppSettings.logStartupError("ERROR: err424", ce);
            }
            this.settings.setContextName("wmain");
            this.account.log(5, "EVENT,on init");
            try {
                if (this.account.locale == null) {
                    this.account.locale = Locale.getDefault();
                }
                boolean defaultLocaleFlag = AppSettings.defaultLocaleFlag;
            } catch (Throwable e) {
                this.settings.logException(5, "phone.setlocaledef", e);
            }
            try {
                // The new array has six slots. The loop clears slots 1 to 4, which are already
                // zero in a new Java int array; slots 0 and 5 are left as created.
                this.account.counters = new int[6];
                for (int i = 1; i <= 4; i++) {
                    this.account.counters[i] = 0;
                }
            } catch (Throwable th) {
            }
            this.settings.getClass();
            return;
        }
        StringBuilder append = TextBuilder.start("EVENT,on init already done ").append(Integer.toString(this.account.initState));
        boolean fromExe = AppSettings.fromExe;
        this.account.log(5, append.toString());
    }

    /**
     * Reads stored settings into the settings object and the static AppSettings fields. Most keys
     * use the current value as their default, so a missing key keeps whatever was already set.
     */
    public final void loadSettings() {
        int n;
        AppSettings.handleExceptions = this.settings.getInt("handleexceptions", AppSettings.handleExceptions);
        AppSettings.changeSystemSettings = this.settings.getInt("changesystemsettings", AppSettings.changeSystemSettings);
        if (AppSettings.changeSystemSettings == 0) {
            AppSettings.disableSystemSettingChanges();
        }
        // A negative handleexceptions value is replaced with 1, so only 0 and positive values stay
        // as read.
        if (AppSettings.handleExceptions < 0) {
            AppSettings.handleExceptions = 1;
        }
        this.settings.singleInstance = this.settings.getBoolean("singleinstance", this.settings.singleInstance);
        this.settings.autoConfigSave = this.settings.getInt("autocfgsave", this.settings.autoConfigSave);
        boolean reset = this.settings.parseBoolean(this.settings.getString("resetsettings", ""), false);
        AppSettings.configVersion = this.settings.getInt("configversion", AppSettings.configVersion);
        AppSettings.prevConfigVersion = this.settings.getInt("prevconfigversion", AppSettings.prevConfigVersion);
        // A settings reset happens once per change of configversion. The new version is saved as
        // prevconfigversion, so later starts see the two as equal. For example, prev 3 and config
        // 4 resets and saves 4; the next start does not reset. A configversion of 0 or less saves
        // the version but does not force a reset.
        if (AppSettings.prevConfigVersion != AppSettings.configVersion) {
            if (AppSettings.configVersion > 0) {
                reset = true;
            }
            this.settings.setInt("prevconfigversion", AppSettings.configVersion);
        }
        // A reset, whether asked for by resetsettings or forced by a version change, is applied
        // only when autocfgsave is above 0.
        if (reset && this.settings.autoConfigSave > 0) {
            this.settings.resetSettings(true, true, 20);
        }
        String d = this.settings.normalizePath(this.settings.getString("configfilename", ""));
        if (d.length() > 0) {
            this.settings.configFileName = d;
            // When configfilenameex is not set, the extended name is derived from the main config
            // file name.
            this.settings.configFileNameEx = this.settings.normalizePath(this.settings.getString("configfilenameex", this.settings.extendedFileName(d)));
        }
        AppSettings.passPhrase = this.settings.getString("passPhrase", AppSettings.passPhrase);
        d = this.settings.normalizePath(this.settings.expandPath(this.settings.getString("userdirectory", this.settings.userDirectory)));
        // An empty user directory leaves both userDirectory and workDirectory unchanged. A
        // non-empty one sets both.
        if (d.length() > 0) {
            this.settings.userDirectory = d;
            this.settings.workDirectory = d;
        }
        this.settings.shortUserDirectory = this.settings.normalizePath(this.settings.expandPath(this.settings.getString("shortuserdirectory", this.settings.shortUserDirectory)));
        this.settings.storageDir = this.settings.normalizePath(this.settings.expandPath(this.settings.getString("storagedir", this.settings.storageDir)));
        if (this.settings.storageDir.length() > 0) {
            this.settings.createDirectory(this.settings.storageDir);
        }
        this.settings.logPath = this.settings.normalizePath(this.settings.expandPath(this.settings.getString("logpath", this.settings.logPath)));
        if (this.settings.logPath.length() > 0) {
            this.settings.createDirectory(this.settings.logPath);
        }
        String d2;
        AppSettings appSettings;
        StringBuilder stringBuilder;
        try {
            AppSettings.canOpenLogView = this.settings.getInt("canopenlogview", AppSettings.canOpenLogView);
            AppSettings.maxLogLevel = this.settings.getInt("maxloglevel", AppSettings.maxLogLevel);
            AppSettings.minLogLevel = this.settings.getInt("minloglevel", AppSettings.minLogLevel);
            this.settings.logLevel = this.settings.getInt("loglevel", this.settings.logLevel);
            AppSettings.useLoggerThread = this.settings.getInt("useloggerthread", AppSettings.useLoggerThread);
            this.settings.logPolling = this.settings.getInt("logpolling", this.settings.logPolling);
            this.settings.updateSettings();
            AppSettings.extClockDiff = this.settings.getLong("extclockdiff", AppSettings.extClockDiff);
            AppSettings.fromExe = this.settings.getBoolean("fromexe", AppSettings.fromExe);
            // The platform name is lowercased with the app's default locale and trimmed. A
            // non-empty name that matches none of the names below is still stored in platform, but
            // the web and desktop flags are left as they were.
            d2 = this.settings.getString("platform", "").toLowerCase(AppSettings.defaultLocale).trim();
            if (d2.length() > 0) {
                this.settings.getClass();
                AppSettings.platform = d2;
                if (d2.equals("web")) {
                    AppSettings.webPlatform = true;
                    AppSettings.desktopPlatform = false;
                } else if (d2.equals("desktop") || d2.equals("windesktop") || d2.equals("winservice") || d2.equals("winsdk") || d2.equals("linmacservice") || d2.equals("macservice") || d2.equals("linservice") || d2.equals("linwinservice")) {
                    AppSettings.webPlatform = false;
                    AppSettings.desktopPlatform = true;
                }
                // The service, unix-service and sdk flags are only ever set to true in this
                // method, never cleared. Any value they already had carries through.
                if (d2.equals("winservice")) {
                    AppSettings.serviceMode = true;
                }
                if (d2.equals("linmacservice") || d2.equals("macservice") || d2.equals("linservice")) {
                    AppSettings.serviceMode = true;
                    AppSettings.unixService = true;
                } else if (d2.equals("linwinservice")) {
                    AppSettings.serviceMode = true;
                    AppSettings.unixService = true;
                }
                if (d2.equals("winsdk")) {
                    AppSettings.serviceMode = true;
                    AppSettings.sdkMode = true;
                }
            }
            // The order of this chain decides which ports win. Unix service comes first, then sdk,
            // then service mode, then desktop, then web. In every fixed pair the connect port is
            // the listen port minus one, for example 18622 and 18621, or 19422 and 19421.
            if (AppSettings.unixService) {
                AppSettings.serviceMode = true;
                this.settings.configureServiceMode();
                this.account.log(5, "EVENT, wpapiconnectport set to i1 " + AppSettings.formatInt(this.settings.apiConnectPort));
            } else if (AppSettings.sdkMode) {
                this.settings.apiListenPort = 18622;
                this.settings.apiAltListenPort = 18622;
                this.settings.apiConnectPort = 18621;
                this.account.log(5, "EVENT, wpapiconnectport set to na " + AppSettings.formatInt(this.settings.apiConnectPort));
                this.settings.sdkSetting = 0;
            } else if (AppSettings.serviceMode) {
                this.settings.apiListenPort = 18522;
                this.settings.apiAltListenPort = 18522;
                this.settings.apiConnectPort = 18521;
                if (d2.equals("linmacservice") || d2.equals("macservice") || d2.equals("linservice")) {
                    AppSettings.unixService = true;
                    this.settings.configureServiceMode();
                    this.account.log(5, "EVENT, wpapiconnectport set to nba " + AppSettings.formatInt(this.settings.apiConnectPort));
                } else if (d2.equals("winlinservice") || d2.equals("linwinservice")) {
                    AppSettings.unixService = true;
                    this.settings.configureServiceMode();
                    this.account.log(5, "EVENT, wpapiconnectport set to nba " + AppSettings.formatInt(this.settings.apiConnectPort));
                } else {
                    this.account.log(5, "EVENT, wpapiconnectport set to nbb " + AppSettings.formatInt(this.settings.apiConnectPort));
                }
            } else if (AppSettings.desktopPlatform && (this.settings.apiListenPort == 19422 || this.settings.apiAltListenPort == 0 || this.settings.apiAltListenPort == 19422)) {
                this.settings.apiListenPort = 18422;
                this.settings.apiAltListenPort = 18422;
                this.settings.apiConnectPort = 18421;
                this.account.log(5, "EVENT, wpapiconnectport set to o " + AppSettings.formatInt(this.settings.apiConnectPort));
            } else if (AppSettings.webPlatform && this.settings.apiListenPort == 18422) {
                this.settings.apiListenPort = 19422;
                this.settings.apiAltListenPort = 0;
                this.settings.apiConnectPort = 19421;
                this.account.log(5, "EVENT, wpapiconnectport set to p " + AppSettings.formatInt(this.settings.apiConnectPort));
            }
            this.settings.encProxyMode = this.settings.getInt("encv2_proxymode", this.settings.encProxyMode);
            this.settings.encTransportMode = this.settings.getInt("encv2_tmode", this.settings.encTransportMode);
            if (this.settings.logLevel > 9) {
                // A log level above 9 also turns on the JSSE debug output and the
                // HttpURLConnection logger through system properties.
                AppSettings.setSystemProperty("javax.net.debug", "all");
                AppSettings.setSystemProperty("sun.net.www.protocol.http.HttpURLConnection.level", "ALL");
            }
            if (this.settings.logLevel > 7) {
                AppSettings.verboseLogging = true;
            }
            if (this.settings.logLevel < 2) {
                if (this.settings.canLogToFile > 0) {
                    this.settings.canLogToFile = 0;
                }
            } else if (this.settings.logLevel > 4 && this.settings.canLogToFile < 1) {
                this.settings.canLogToFile = 1;
            }
            String generatedKeys = this.settings.getString("generatedhkeys", "");
            AppSettings.setGeneratedKeys(generatedKeys, 0);
            this.account.getClass();
            this.settings.canLogToFile = this.settings.getInt("canlogtofile", this.settings.canLogToFile);
            // The log frame is set up only after all the log settings above have been read.
            this.account.initLogFrame();
        } catch (Throwable e) {
            appSettings = this.settings;
            stringBuilder = new StringBuilder();
            stringBuilder.append("phone.wp.logframe");

            appSettings.logError(1, stringBuilder.toString(), e);
        }
        try {
            this.settings.setLocale(this.settings.getString("locale", ""));
            this.settings.setLanguage(this.settings.getString("language", ""));
            // When neither a language id nor a language code was set, the id becomes -1.
            if (AppSettings.languageId < 1 && AppSettings.languageCode.length() < 1) {
                AppSettings.languageId = -1;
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
        this.settings.autoConfigSave = this.settings.getInt("autocfgsave", this.settings.autoConfigSave);
        this.account.log(3, TextBuilder.start("EVENT,").append(AppSettings.appName).append(" init (from  ").append(AppSettings.formatInt(this.account.initSource)).append(" loglevel is ").append(AppSettings.formatInt(this.settings.logLevel)).append(")").toString());
        String str2 = "";
        // The server address is looked up in this order: serveraddress_orig (with the built-in
        // default), then serveraddress_user, then serveraddress. It is applied only if one of them
        // is non-empty.
        d2 = this.settings.getString("serveraddress_orig", AppSettings.defaultServerAddress);
        if (d2.length() < 1) {
            d2 = this.settings.getString("serveraddress_user", str2);
        }
        if (d2.length() < 1) {
            d2 = this.settings.getString("serveraddress", str2);
        }
        if (d2.length() > 0) {
            this.account.setServerAddress(d2, 1);
            this.settings.onServerAddressChanged();
        }
        this.settings.upperServer = this.settings.getString("upperserveraddress", this.settings.upperServer).toLowerCase(AppSettings.defaultLocale).trim();
        // upperserver is read after upperserveraddress and uses it as the default, so upperserver
        // wins when both are set.
        this.settings.upperServer = this.settings.getString("upperserver", this.settings.upperServer).toLowerCase(AppSettings.defaultLocale).trim();
        AppSettings.upperServerDomain = this.settings.getString("upperserverdomain", AppSettings.upperServerDomain).toLowerCase(AppSettings.defaultLocale).trim();
        AppSettings.upperServerIp = this.settings.getString("upperserverip", AppSettings.upperServerIp).toLowerCase(AppSettings.defaultLocale).trim();
        AppSettings.upperProxy = this.settings.getString("upperproxy", AppSettings.upperProxy).toLowerCase(AppSettings.defaultLocale).trim();
        AppSettings.upperServerTransport = this.settings.getInt("upperservertransport", AppSettings.upperServerTransport);
        // An empty upper server falls back first to the domain, then to the IP. After that, an
        // empty domain is filled from the upper server.
        if (this.settings.upperServer.length() < 1 && AppSettings.upperServerDomain.length() > 0) {
            this.settings.upperServer = AppSettings.upperServerDomain;
        }
        if (this.settings.upperServer.length() < 1 && AppSettings.upperServerIp.length() > 0) {
            this.settings.upperServer = AppSettings.upperServerIp;
        }
        if (AppSettings.upperServerDomain.length() < 1 && this.settings.upperServer.length() > 0) {
            AppSettings.upperServerDomain = this.settings.upperServer;
        }
        if (this.settings.activeLogLevel >= 5) {
            appSettings = this.settings;
            stringBuilder = new StringBuilder();
            stringBuilder.append("EVENT, upper server set0 to ");
            stringBuilder.append(this.settings.upperServer);
            stringBuilder.append(" / ");
            stringBuilder.append(AppSettings.upperServerDomain);
            stringBuilder.append(" / ");
            stringBuilder.append(AppSettings.upperProxy);
            appSettings.logEvent(5, stringBuilder.toString());
        }
        AppSettings appSettings2 = this.settings;
        // fawlocalip is read first and then used as the default for favlocalip, so favlocalip wins
        // when both are set.
        appSettings2.favLocalIp = appSettings2.getString("fawlocalip", this.settings.favLocalIp).trim();
        appSettings2 = this.settings;
        appSettings2.favLocalIp = appSettings2.getString("favlocalip", this.settings.favLocalIp).trim();
        appSettings2 = this.settings;
        appSettings2.localSdpIp = appSettings2.getString("localsdpip", this.settings.localSdpIp);
        appSettings2 = this.settings;
        appSettings2.localSdpPort = appSettings2.getInt("localsdpport", this.settings.localSdpPort);
        appSettings2 = this.settings;
        appSettings2.localIp = appSettings2.getString("localip", this.settings.localIp).trim();
        this.settings.setLocalIp(this.settings.localIp);
        appSettings2 = this.settings;
        appSettings2.bindToLocalIp = appSettings2.getInt("bindtolocalip", this.settings.bindToLocalIp);
        appSettings2 = this.settings;
        appSettings2.bindIp = appSettings2.getString("bindip", this.settings.bindIp);
        appSettings2 = this.settings;
        appSettings2.handleSipAlg = appSettings2.getInt("handlesipalg", this.settings.handleSipAlg);
        // These JVM properties set the starting IP version choice. The explicit settings read
        // below come later, so they override it. hasipv6 also overrides enableipv6.
        if (AppSettings.getSystemProperty("java.net.preferIPv4Stack").equalsIgnoreCase("true")) {
            appSettings2 = this.settings;
            appSettings2.hasIpv6 = false;
            appSettings2.hasIpv4 = true;
        }
        if (AppSettings.getSystemProperty("java.net.preferIPv6Addresses").equalsIgnoreCase("true")) {
            appSettings2 = this.settings;
            appSettings2.hasIpv6 = true;
            appSettings2.preferIpv = 2;
        }
        appSettings2 = this.settings;
        appSettings2.inet = appSettings2.getInt("inet", this.settings.inet);
        appSettings2 = this.settings;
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
        // The IPv4 and IPv6 checks are cleared and ipCheckState is set to 2 before
        // configureNetwork runs. The raw strings are passed as read, and keys that are not set are
        // passed as empty strings.
        appSettings2.ipv4Checked = false;
        appSettings2.ipv6Checked = false;
        this.settings.ipCheckState = 2;
        this.settings.configureNetwork(appSettings2.getString("inet", AppSettings.formatInet(this.settings.inet)), this.settings.getString("hasipv4", ""), this.settings.getString("hasipv6", ""), this.settings.getString("preferipv", ""), this.settings.getString("listenonipv6", ""), this.settings.getString("bindip", ""), this.settings.getString("serveraddress", this.account.getServerAddress()), this.settings.getString("proxyaddress", AppSettings.proxyAddress));
        if (this.settings.activeLogLevel >= 5) {
            appSettings = this.settings;
            stringBuilder = new StringBuilder();
            stringBuilder.append("EVENT,ipv inet: ");
            stringBuilder.append(AppSettings.formatInet(this.settings.inet));
            stringBuilder.append(", ipv4: ");
            stringBuilder.append(AppSettings.formatBoolean(this.settings.hasIpv4));
            stringBuilder.append(", ipv6: ");
            stringBuilder.append(AppSettings.formatBoolean(this.settings.hasIpv6));
            stringBuilder.append(", preferipv: ");
            stringBuilder.append(AppSettings.formatPreferIpv(this.settings.preferIpv));
            stringBuilder.append(", listenipv6: ");
            stringBuilder.append(AppSettings.formatBoolean(this.settings.listenOnIpv6));
            stringBuilder.append(", cropscope: ");
            stringBuilder.append(AppSettings.formatBoolean(this.settings.cropIpv6ScopeId));
            stringBuilder.append(", bindip: ");
            stringBuilder.append(this.settings.bindIp);
            appSettings.logEvent(5, stringBuilder.toString());
        }
        if (!this.settings.workerStarted) {
            // The socket worker is created only when none has started.
            new SocketWorker(this.settings, 9);
        }
        this.settings.autoProvisioningUrl = this.settings.getString("ftp_autoprovisioning", "").trim();
        this.settings.ftpAddress = this.settings.getString("ftp_addr", this.settings.ftpAddress).trim();
        this.settings.httpAddress = this.settings.getString("http_addr", this.settings.httpAddress).trim();
        this.settings.contactsUrl = this.settings.getString("ftp_contacts", this.settings.contactsUrl).trim();
        this.settings.autoProvisioning = this.settings.getInt("fautoprovisioning", this.settings.autoProvisioning);
        this.settings.loadContacts = this.settings.getInt("loadcontacts", this.settings.loadContacts);
        // Auto provisioning ends up as only 3 or 0. Values above 3 always count. Values 2 and 3
        // also count with an FTP address. Values of 1 or more also count with a provisioning URL.
        // For example, 2 with an FTP address gives 3, 2 with neither address gives 0, and 1 with a
        // URL gives 3.
        if (this.settings.autoProvisioning > 3 || ((this.settings.autoProvisioning > 1 && this.settings.ftpAddress.length() > 0) || (this.settings.autoProvisioning > 0 && this.settings.autoProvisioningUrl.length() > 0))) {
            this.settings.autoProvisioning = 3;
        } else {
            this.settings.autoProvisioning = 0;
        }
        // loadcontacts becomes 4 when it is above 4, or above 2 with an FTP address, or above 1
        // with a contacts URL. Otherwise any value above 1 drops to 1, and values of 1 or less
        // stay as read. For example, 3 with only a contacts URL gives 4, and 3 with neither
        // address gives 1.
        if (this.settings.loadContacts > 4 || ((this.settings.loadContacts > 2 && this.settings.ftpAddress.length() > 0) || (this.settings.loadContacts > 1 && this.settings.contactsUrl.length() > 0))) {
            this.settings.loadContacts = 4;
        } else if (this.settings.loadContacts > 1) {
            this.settings.loadContacts = 1;
        }
        // The settings are refreshed and the account config is applied before the ED-137 values
        // are read.
        this.settings.updateSettings();
        this.account.applyConfig();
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
        if (AppSettings.presetServerAddress.length() > 0) {
            this.account.lastServerAddress = AppSettings.presetServerAddress;
        }
        this.account.lastServerAddress = this.settings.getSavedString("lastserveraddress");
        this.account.lastUsername = this.settings.getSavedString("lastusername");
        this.account.lastPassword = this.settings.getSavedString("lastpassword");
        this.account.lastCallTo = this.settings.getSavedString("lastcallto");
        this.account.lastAuthUsername = this.settings.getSavedString("lastauthusername");
        this.account.lastDisplayName = this.settings.getSavedString("lastdisplayname");
        try {
            appSettings2 = this.settings;
            // startCount counts starts. Every 101st start (for example, when the count reaches 101
            // or 202), or more than 30 subscription failures, resets all subscription, packet and
            // call counters. This happens only while subscriptions are enabled.
            n = appSettings2.startCount + 1;
            appSettings2.startCount = n;
            if (AppSettings.subscriptionsEnabled && (n % 101 == 0 || this.settings.subscriptionFailures > 30)) {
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
                if (this.settings.statsEnabled && this.settings.statsReporter != null) {
                    this.settings.statsReporter.reset();
                }
                // Records when the counters were last reset.
                this.account.counterResetTime = AppSettings.currentTime();
            }
        } catch (Throwable e2222) {

            appSettings = this.settings;
            stringBuilder = new StringBuilder();
            stringBuilder.append("jbinit");

            appSettings.logError(1, stringBuilder.toString(), e2222);
        }
    }

}
