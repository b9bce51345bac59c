package app.belvalio;
import java.nio.charset.Charset;

/**
 * Copies configuration values onto the SipAccount and Settings2 instances it is given. It also
 * writes many static Settings2 fields, so calling loadSettings2 affects state shared beyond this
 * instance.
 */
public final class CodecConfigurator {

    public SipAccount account;
    public Settings2 settings;
    public boolean instanceChecked=false;
    public boolean configChanged=false;

    /**
     * Loads the configuration into account, settings and the static Settings2 fields in four
     * independently guarded blocks. A failure in one block does not stop the next, but inside a
     * block it skips every line after the failing one. Most reads pass the current value as the
     * fallback. Where several keys feed one field, the later key is read with the earlier result
     * as its fallback, so the later spelling takes precedence. Reads that must run after a derived
     * value is set are placed below it, so moving lines changes results.
     */
    public final void loadSettings2() {
        try {
            // useCompact only picks the default used when "compact" is absent. Boolean.valueOf
            // yields true only for "true" in any case.
            if ( settings != null && settings.useCompact )
                account.compactHeaders = Boolean.valueOf(settings.getString("compact", "true") );
            else
                account.compactHeaders = Boolean.valueOf(settings.getString("compact", "false") );
            // In restricted mode the effective flag is forced off, while compactHeaders keeps the
            // configured value.
            account.useCompactHeaders = account.compactHeaders;
            if (Settings2.restrictedMode) {
                account.useCompactHeaders = false;
            }
        } catch (Throwable e1) { }
        try {
            settings.getString("serveraddress", Settings2.preconfigServerAddress);
            settings.displaySipUsername = settings.getBoolean("displaysipusername", settings.displaySipUsername);
            settings.displayDisplayName = settings.getBoolean("displaydisplayname", settings.displayDisplayName);
            settings.fastEncrypt = settings.getBoolean("fastencrypt", settings.fastEncrypt);
            // The static key is updated before parsing. If parsing throws, the static keeps the
            // new string while fastEncryptKeyData keeps its old value.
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

            String register = settings.getString("register", "");

            // Register is resolved in two passes. The first pass uses isTrue and raises both modes
            // to at least 1, or zeroes both. Raising keeps a mode already at 2 or above. The
            // exact-string checks below then override for "false", "0", "true" and "2".
            if (settings.isTrue(register, false)) {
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
            // "false" or "0" also clears mustConnect. "2" behaves like "true" and also sets
            // mustConnect.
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
                // Any other register value, including the empty string, infers registration from
                // stored credentials. This runs after the first pass, so an isTrue-accepted value
                // without credentials can still end at 0 here.
                settings.usernameConfigReset = 0;
                // Takes the first non-empty candidate in this order: account username, account
                // auth username, then the listed keys. "user" and "usr" are not passed through
                // normalizeValue, unlike the others. The "t47r41" value is trimmed before
                // normalizing.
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
                // Takes the first non-empty password in the order shown, starting from
                // settings.password as the fallback for "password". "pwd" and "md5" are not
                // normalized.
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

                // Registration is enabled only outside restricted mode, when a username is present
                // with either an auth hash or a password. The placeholder values are excluded:
                // username "USERNAME", auth hash "MD5AUTH" in any case, or the pair
                // "USERNAME"/"PASSWORD". In the password branch, a username of "USERNAME" with any
                // other password still counts.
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
                    // Without usable credentials, only modes below 2 are cleared. A mode of 2 or
                    // higher set earlier is kept.
                    if (account.registerMode < 2) {
                        account.registerMode = 0;
                    }
                    if ( settings.registerMode < 2 ) {
                        settings.registerMode = 0;
                    }
                }
            }
            // account.registerMode is the value both objects end with. Any exception in the
            // username or password lookup skips this line and the two reads after it.
            settings.registerMode = account.registerMode;
            // Boolean.valueOf is true only for "true" in any case; any other text gives false.
            account.capabilityRequest = Boolean.valueOf(settings.getString("capabilityrequest", "false") );
            account.natKeepAlive = Boolean.valueOf(settings.getString("natkeepalive", "false"));
        } catch (Throwable e1) { }
        try {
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
            // Starts from the defaults on every load, not from the previous rules. Precedence runs
            // numrewriterules, then numpxrewrite, then filters, then the default.
            settings.numberRewriteRules = settings.getDefaultRewriteRules();
            settings.numberRewriteRules = settings.getString("filters", settings.numberRewriteRules).trim();
            settings.numberRewriteRules = settings.getString("numpxrewrite", settings.numberRewriteRules).trim();
            settings.numberRewriteRules = settings.getString("numrewriterules", settings.numberRewriteRules).trim();
            settings.numberRewriteRulesAdv = settings.getString("numrewriterulesadv", settings.numberRewriteRulesAdv).trim();
            // Logged only at level 5 and only when some rule is set.
            if (settings.logLevel >= 5 && (settings.numberRewriteRules.length() > 0 || settings.numberRewriteRulesAdv.length() > 0)) {
                account.log(5, "EVENT, number rewrite rules: " + settings.numberRewriteRules + " / " + settings.numberRewriteRulesAdv);
            }

            settings.blacklist = settings.getString("blacklist", settings.blacklist).trim();
            settings.whitelist = settings.getString("whitelist", settings.whitelist).trim();
            settings.blockMode = settings.getInt("blockmode", settings.blockMode);
            settings.mediaEncHeaderExt = settings.getString("mediaenchext", settings.mediaEncHeaderExt).trim();

            // brandId must be read before applyBrandId. Everything read after this is applied on
            // top of what applyBrandId leaves.
            Settings2.brandId = settings.getInt("brandid", Settings2.brandId);
            settings.applyBrandId();

            // Presence values of 3 or more are not overridden by the configuration. A configured
            // -1 is mapped to 1.
            if (Settings2.enablePresence < 3)
                Settings2.enablePresence = settings.getInt("enablepresence", Settings2.enablePresence);
            if (Settings2.enablePresence == -1) {
                Settings2.enablePresence = 1;
            }
            settings.enablePresenceSip = settings.getInt("enablepresencesip", settings.enablePresenceSip);
            if (Settings2.enablePresence == 1 || Settings2.enablePresence == -1) {
                // When presence is 1, a key suffixed from toKeySuffix of string id 75149 takes
                // precedence over the plain key.
                settings.enablePresenceSip = settings.getInt("enablepresencesip_" + settings.toKeySuffix(settings.getStringById(75149)), settings.enablePresenceSip);
            }
            // Values of 3 or more are not overridden by the configuration.
            if (Settings2.enableBlf < 3)
                Settings2.enableBlf = settings.getInt("enableblf", Settings2.enableBlf);

            String systemusername = settings.getString("systemusername", "").trim();
            // Adopted and persisted only when non-empty, different from the current value, and not
            // "USERNAME".
            if ( systemusername.length() > 0 && !Settings2.systemUsername.equals(systemusername) && !systemusername.equals("USERNAME") ) {
                Settings2.systemUsername = systemusername;
                settings.saveString("systemusername", systemusername);
            }
            settings.jTime = settings.getString("jtime", settings.jTime );
            // Both fields default to -1 on every load rather than keeping earlier values. Only
            // jmin decides whether scheduleJob runs.
            settings.jHour = settings.getInt("jhour", -1);
            settings.jMin = settings.getInt("jmin", -1);
            if (settings.jMin >=0 ) {
                settings.scheduleJob();
            }

            Settings2.packageName = settings.getString("packagename", Settings2.packageName).trim();
            Settings2.fcmClientId = settings.getString("fcmclientid", Settings2.fcmClientId).trim();
            Settings2.fcmGateway = settings.getString("fcmgateway", Settings2.fcmGateway).trim();
            // Read from the configuration only while the field still holds -5. Any other value
            // stays.
            if (Settings2.lastHasFcm == -5) {
                Settings2.lastHasFcm = settings.getInt("lasthasfcm", Settings2.lastHasFcm);
            }
            // Push settings are applied unless parameters are external and no reset is requested.
            if ( !settings.resetPush && settings.externalParams ) {
            } else {
                settings.applyPushNotifications(settings.getInt("pushnotifications", Settings2.pushNotifications), 7);
            }
            // "brandname" takes precedence over "brandnamestr".
            Settings2.brandName = settings.getString("brandnamestr", Settings2.brandName).trim();
            Settings2.brandName = settings.getString("brandname", Settings2.brandName).trim();
            Settings2.licenseId = settings.getString("licenseid", Settings2.licenseId).trim();
            Settings2.tunnelServerAddress = settings.getString("tunnelserveraddress", Settings2.tunnelServerAddress).trim();

            Settings2.preconfigServerAddress = settings.getString("preconfig_serveraddress", Settings2.preconfigServerAddress).trim();
            settings.opusExt = settings.getString("opusext", settings.opusExt).trim();

            settings.dropDuplicatePackets = settings.getInt("dropduplicatepackets", settings.dropDuplicatePackets);

            // An empty value leaves the presence status and invisibleSince untouched. "invisible"
            // in any case stamps the current time on every load.
            String lastpresence = settings.getString("lastpresence", settings.presenceStatus);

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
            // Reads default to 0 each load. A positive value overrides all four Opus payload
            // types, and 0 or less changes nothing.
            int opusallpayload = settings.getInt("opusallpayload", 0);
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
            // Ensures a trailing colon: "sips" becomes "sips:". An empty value stays empty.
            if (Settings2.sipProto.length() > 0 && Settings2.sipProto.charAt(Settings2.sipProto.length() - 1) != ':') {
                Settings2.sipProto = Settings2.sipProto + ":";
            }
            // The 3GPP mode is read and applied only when either key is non-empty, and "ims3gpp"
            // takes precedence over "ims3gp". The ims3gpp_* reads below override whatever
            // applyIms3gpp leaves.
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

            // Negative chat flags become 0 when 3GPP SMS is on. This sits before
            // "sendchatiscomposing" and "offlinechat" are read, so explicit keys still win.
            if ( Settings2.ims3gppSms > 0 && Settings2.sendChatIsComposing < 0 ) {
                Settings2.sendChatIsComposing = 0;
            }
            if ( Settings2.ims3gppSms > 0 && Settings2.offlineChat < 0 ) {
                Settings2.offlineChat = 0;
            }

            Settings2.sendChatIsComposing = settings.getInt("sendchatiscomposing", Settings2.sendChatIsComposing);
            Settings2.enable3pcc = settings.getInt("3pcc", Settings2.enable3pcc);
            Settings2.enable3pcc = settings.getInt("enable_3pcc", Settings2.enable3pcc);
            // 3PCC above 1 needs licenseLevel 40 or higher. Otherwise it is capped at 1.
            // "enable_3pcc" takes precedence over "3pcc".
            if ( Settings2.enable3pcc > 1 && Settings2.licenseLevel < 40) {
                Settings2.enable3pcc = 1;
                account.log(3, "WARNING, 3PCC is not available with this license");
            }

            settings.tlsVersion = settings.getString("tlsversion", settings.tlsVersion).trim();

            // "transport" is read after "itransport", so it takes precedence. The raw value,
            // possibly negative, is kept in transportSetting. A negative value falls back to
            // defaultTransport, then to the current transport, then to 0. For example, with no
            // key, transportSetting -1, defaultTransport -1 and transport 1, the result is 1.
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

            // Transport 2 needs licenseLevel 40 or higher. Below that it drops to 1 with a
            // warning.
            if (settings.transport == 2 && Settings2.licenseLevel < 40) {
                settings.transport = 1;
                account.log(3, "WARNING, TLS is not available with this license");
            }
            // A textual "udp", "tcp" or "tls" in any case replaces the numeric result as 0, 1 or
            // 2. It also sets transportSetting, and it is applied after the license check above.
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

            // Taken after both encryption keys are read, so it records the configured value.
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
            // Mode 1 resolves to 0 when a configured server address exists, and to 2 otherwise.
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
            // Set to 1 on a case-insensitive match. It is never reset to 0 here.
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

            // "serveraddressfirst" is used only when no direct server address is set.
            if ( Settings2.directServerAddress.length() < 1 ) {
                Settings2.directServerAddress = settings.getString("serveraddressfirst", "").trim();
            }

            settings.audioDeviceIn = settings.getString("audiodevicein", settings.audioDeviceIn).trim();
            settings.audioDeviceOut = settings.getString("audiodeviceout", settings.audioDeviceOut).trim();
            settings.audioDeviceRing = settings.getString("audiodevicering", settings.audioDeviceRing).trim();
            settings.profileStatusText = settings.getString("profilestatustext", settings.profileStatusText).trim();

            settings.changeCodecForConf = settings.getInt("changecodecforconf", settings.changeCodecForConf);
            settings.allowRuntimeCodecChange = settings.getInt("allowruntimecodecchange", settings.allowRuntimeCodecChange);

            // Connection modes 3, 4 and 5 need a direct server address. Without one, connectMode
            // falls back to 2 and useStun is cleared unless it is 5 or more. The STUN keys read
            // below can still set it again.
            if ((settings.getConnectionMode() == 3 || settings.getConnectionMode() == 4 || settings.getConnectionMode() == 5) && Settings2.directServerAddress.length() < 1) {
                settings.connectMode = 2;
                if (Settings2.useStun < 5) {
                    Settings2.useStun = 0;
                }
            }

            // "use_rport" takes precedence over "userport".
            settings.useRport = settings.getInt("userport", settings.useRport);
            settings.useRport = settings.getInt("use_rport", settings.useRport);
            Settings2.useStun = settings.getInt("usestun", Settings2.useStun);
            Settings2.useStun = settings.getInt("use_stun", Settings2.useStun);
            Settings2.useStun = settings.getInt("use_fast_stun", Settings2.useStun);
            Settings2.useStun = settings.getInt("fast_stun", Settings2.useStun);
            // Values above 5 collapse to 2, and 5 itself is kept. "fast_stun" is read last and
            // takes precedence.
            if ( Settings2.useStun > 5 ) {
                Settings2.useStun = 2;
            }

            // Reads the STUN keys from the account with a default of 1. A value below 1 switches
            // RTP STUN off before the rtpstun keys, so those keys can still enable it.
            int tmpRTStun = account.getInt("usestun", 1);
            tmpRTStun = account.getInt("use_stun", tmpRTStun);
            tmpRTStun = account.getInt("use_fast_stun", tmpRTStun);
            tmpRTStun = account.getInt("fast_stun", tmpRTStun);
            if ( tmpRTStun < 1 )
                Settings2.rtpStun = 0;

            Settings2.rtpStun = settings.getInt("rtpstun", Settings2.rtpStun);
            Settings2.rtpStun = settings.getInt("use_rtpstun", Settings2.rtpStun);
            // RTP STUN in mode 1 is turned off (-1) when the address for string id 45562 is a LAN
            // address, or when the looked-up address is in the same subnet as the string for id
            // 45563.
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

            Settings2.p2pSignaling = settings.getInt("p2psignaling", Settings2.p2pSignaling);
            Settings2.p2pRtp = settings.getInt("p2prtp", Settings2.p2pRtp);
            Settings2.p2pRtp = settings.getInt("fast_ice", Settings2.p2pRtp);
            Settings2.p2pRtp = settings.getInt("use_fast_ice", Settings2.p2pRtp);
            Settings2.p2pRtpEncrypt = settings.getInt("p2prtpencryt", Settings2.p2pRtpEncrypt);
            if (Settings2.p2pRtp < 1) {
                settings.log(5, "EVENT, not using p2prtp");
            }

            settings.aqTest = settings.getInt("aqtest", settings.aqTest);
            // aqTest runs after the STUN and p2p reads, so it always wins over them.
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

            // alwaysAllowLowCodec 1 is cleared whenever any listed codec key is present with a
            // non-empty value, whatever that value is. Only the spellings listed count. The codec
            // values themselves are read afterwards.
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

            // H.264 setup runs only for values above 1.
            if ( settings.useH264 > 1 ) {
                Settings2.initH264();
            }

            settings.maxJitterPackets = settings.getInt("maxjitterpackets", settings.maxJitterPackets);
            settings.codecRetry = settings.getBoolean("codecretry", settings.codecRetry);
            // redialonfail defaults to 2, which changes nothing. 0 caps allowRecall at 1. The
            // "allowrecall" key read next takes precedence over both.
            int tmpReqRecall = settings.getInt("redialonfail", 2);
            if (tmpReqRecall == 0 && settings.allowRecall > 1) { //if we must disable redial
                settings.allowRecall = 1;
            } else if (tmpReqRecall == 1 && settings.allowRecall < 3) { //do not overwrite 4 and 5 with 3
                settings.allowRecall = 3;
            }
            settings.allowRecall = settings.getInt("allowrecall", settings.allowRecall);
            settings.jitterSize = settings.getInt("jittersize", settings.jitterSize);
            // Values outside 0..6 reset to 3.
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
            // Streaming keys apply only with streamingLicense 1 or higher. Otherwise they are not
            // read, and a warning is logged when either target key is set.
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

            // licenseLevel must be strictly above 30.
            if (Settings2.licenseLevel > 30) {
                settings.extraRegisterAccounts = settings.getString("extraregisteraccounts", settings.extraRegisterAccounts);
                settings.oldFcmAccounts = settings.getString("oldfcmaccounts", settings.oldFcmAccounts);
            }
            settings.acceptSrvExpire = settings.getInt("acceptsrvexpire", settings.acceptSrvExpire);

            settings.registerInterval = settings.getLong("registerinterval", settings.registerInterval);

            settings.actualRegisterExpiresVal = settings.getLong("actualregisterexpires_val", settings.actualRegisterExpiresVal);
            // Parsed only when the key is non-empty. An unparsable value gives 2.0.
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
            // useCommDevice 0 gives focusAudio 1 and 1 gives 2. Other values leave it. The
            // "focusaudio" key read later overrides.
            if ( Settings2.useCommDevice == 0 ) {
                settings.focusAudio = 1;
            } else if ( Settings2.useCommDevice == 1 ) {
                settings.focusAudio = 2;
            }
            // A negative disableSameCall takes its default from singleCallDefault before the key
            // is read.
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

            // Recording needs licenseLevel 30 or higher and recordingLicense 1 or higher.
            // Otherwise it is forced to 0 with a warning.
            if ( settings.voiceRecording > 0 && ( Settings2.licenseLevel < 30 || Settings2.recordingLicense < 1 ) ) {
                settings.voiceRecording = 0;
                account.log(2, "WARNING,voice record not available with this license");
            }

            //config file have priority
            if ( settings.getString("voicerecording", "").length() > 0 ) {
                // When the key is present, the value after the license cap is persisted, but only
                // when it differs, to avoid a needless save.
                if ( settings.lastEpVoiceRecording != settings.voiceRecording ) {
                    settings.lastEpVoiceRecording = settings.voiceRecording;
                    settings.saveInt("lastepvoicerecording", settings.voiceRecording);
                }
            } else {
                // Without the key, the persisted value is loaded. It is overwritten only while it
                // is below 1 and differs, so a stored positive value is kept.
                settings.lastEpVoiceRecording = settings.getInt("lastepvoicerecording", settings.lastEpVoiceRecording);
                if ( settings.lastEpVoiceRecording < 1 && settings.lastEpVoiceRecording != settings.voiceRecording ) {
                    settings.lastEpVoiceRecording = settings.voiceRecording;
                    settings.saveInt("lastepvoicerecording", settings.voiceRecording);
                }
            }
            settings.keepRecFiles = settings.getInt("keeprecfiles", settings.keepRecFiles);

            // Applied after the license cap and after lastEpVoiceRecording is saved, so it changes
            // voiceRecording without affecting the saved value.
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
            // Synchronized recording is forced off when enableAudioStreams is below 3, even if
            // configured.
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
            // timer and timer3 below 1 fall back to 10. timer2 outside 1..1000 also falls back to
            // 10.
            if (settings.timer < 1) {
                settings.timer = 10;
            }
            if (settings.timer3 < 1) {
                settings.timer3 = 10;
            }
            if (settings.timer2 < 1 || settings.timer2 > 1000 ) {
                settings.timer2 = 10;
            }
            // A non-default timer2 derives idleTimeout as timer2 * 12000. For example, 5 gives
            // 60000. The "idletimeut" key read later takes precedence.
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

            // The empty string is skipped, because isSupported would throw on it.
            if ( Settings2.charsetSip.length() > 0 ) {
                try {
                    // Charset.isSupported throws for an illegal name. The catch then logs it and
                    // leaves the configured name unchanged. An unsupported but legal name is
                    // swapped for UTF-8, or for ISO-8859-1 when the name was UTF-8 itself. If that
                    // is also unsupported, the name is emptied.
                    if ( !Charset.isSupported(Settings2.charsetSip) ) {
                        //fall back to UTF-8 which hopefully is always supported
                        Settings2.charsetSip = Settings2.charsetSip.equalsIgnoreCase("UTF-8")?"ISO-8859-1":"UTF-8";
                        if ( !Charset.isSupported(Settings2.charsetSip) ) {
                            Settings2.charsetSip = "";
                        }
                    }
                } catch ( Throwable e ) {
                    settings.logThrowable(5, "phone.charset_sip not supported", e);
                }
            }
            if ( Settings2.charsetBytes.length() > 0 ) {
                try {
                    // Same fallback rule as for charsetSip: swap on unsupported, empty if still
                    // unsupported, and keep the name if it is illegal.
                    if ( !Charset.isSupported(Settings2.charsetBytes) ) {
                        //fall back to UTF-8 which hopefully is always supported
                        Settings2.charsetBytes = Settings2.charsetBytes.equalsIgnoreCase("UTF-8")?"ISO-8859-1":"UTF-8";
                        if ( !Charset.isSupported(Settings2.charsetBytes) ) {
                            Settings2.charsetBytes = "";
                        }
                    }
                } catch ( Throwable e ) {
                    settings.logThrowable(5, "phone.charset_bytes not supported", e);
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

            // Only these two exact values act; any other value, including the default 0, changes
            // nothing. They run before the voicemail license check, so that check sees their
            // effect.
            int adbTlc = settings.getInt("adbtlc", 0);
            if ( adbTlc == 741 ) {
                account.setRealLicense();
            } else if ( adbTlc == 914 ) {
                account.setDemoLicense();
            }
            // Voicemail needs licenseLevel 30 or higher.
            if ( Settings2.licenseLevel < 30 ) {
                settings.voicemail = 0;
            }

            Settings2.voicemailNum = settings.getString("voicemailnum", Settings2.voicemailNum);
            // Read after the register handling, so this key overrides the mustConnect set there.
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
            // checkMicrophone 2 forces device recording on and -1 forces it off. Other values
            // leave useAudioDeviceRecord unchanged.
            if ( settings.checkMicrophone == 2 ) {
                settings.useAudioDeviceRecord = true;
            } else if ( settings.checkMicrophone == -1 ) {
                settings.useAudioDeviceRecord = false;
            }

            // An explicit "useaudiodevicerecord" key is applied after the checkMicrophone mapping
            // above, so it takes precedence. "true" or "false" keeps checkMicrophone consistent:
            // true with -1 becomes 0, and false with 2 becomes 1.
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
                    // The string is already one of the four values, so the -2 fallback is never
                    // reached. Each value sets both fields as listed.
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
            // Applied after "keepaliveival", so sipkeepalive false always zeroes the interval.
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
            // A timeout below 1 uses 5400 * 1000 * 12 = 64,800,000, which fits in an int.
            // Otherwise callTimeout is copied as is.
            if ( settings.callTimeout < 1 ) {
                settings.maxCallDuration = 5400 * 1000 * 12;
            } else {
                settings.maxCallDuration = settings.callTimeout;
            }

            settings.idleTimeout = settings.getLong("idletimeut",settings.idleTimeout);

            // Four spellings are read, and "incomingcallpopup" takes precedence.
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
            // vadStat 1 is raised to 2 on links slower than 1500. This must come before the
            // alwaysVad adjustment, which depends on vadStat being above 1.
            if ( settings.vadStat == 1 && settings.getLinkDelay() > 1500 ) {
                settings.vadStat = 2;
            }
            if ( settings.vadStat > 1 && settings.alwaysVad < 4 && settings.alwaysVad != 1 ) { //if vadstat must use vad at least mode 4, but make an exception for VAD 1
                settings.alwaysVad = 4;
            }

            settings.alwaysVad = settings.getInt("alwaysvad", settings.alwaysVad);
            settings.alwaysVad = settings.getInt("vad", settings.alwaysVad); //again to overwrite alwaysvad

            settings.forceVad = settings.getInt("forcevad", settings.forceVad);

            settings.vadByLine = settings.getInt("vadbyline", settings.vadByLine);

            settings.proximitySensor = settings.getInt("proximitysensor", settings.proximitySensor);

            settings.plc = settings.getBoolean("plc", settings.plc);

            settings.aec = settings.getInt("aec", settings.aec);

            // aec2 defaults to 1. A value below 1 turns aecFast off. A value above 1 sets aecFast
            // to 2, and a value above 2 also sets aecVolume to 2. At exactly 1, aecFast becomes 2
            // only when aec is above 2. The explicit aec_fast and aec_volume keys read next take
            // precedence.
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

            // This runs after the explicit keys, so aecFast 1 with aec below 1 always ends at 0.
            if ( settings.aec < 1 && settings.aecFast == 1 ) {
                settings.aecFast = 0;
            }

            settings.denoise = settings.getInt("denoise", settings.denoise);

            settings.silenceSuppress = settings.getInt("silencesupress", settings.silenceSuppress);
            // -1 means automatic. It becomes 0 unless the link is slow: delay above 1000,
            // connection speed below 1, and silenceSuppressForce not 0. The force value tested is
            // the previous one, because the force key is read only on the next line.
            if ( settings.silenceSuppress == -1) {
                settings.silenceSuppress = 0;
                if ( settings.getLinkDelay() > 1000 && settings.getConnectionSpeed() < 1 && settings.silenceSuppressForce != 0 ) {
                    account.log(5, "EVENT, auto enable silence supress on slow network");
                    settings.silenceSuppress = 1;
                }
            }
            settings.silenceSuppressForce = settings.getInt("silencesupressforce", settings.silenceSuppressForce);
            // Force 0 or 1 overrides whatever the automatic or configured value was. Any other
            // force value leaves silenceSuppress alone.
            if (settings.silenceSuppressForce == 0) {
                settings.silenceSuppress = 0;
            } else if (settings.silenceSuppressForce == 1) {
                settings.silenceSuppress = 1;
            }

            // Only raises the level to 3 on a link delay above 2000. It is never lowered here.
            if ( Settings2.slowNetworkLevel < 3 && settings.getLinkDelay() > 2000 ) {
                Settings2.slowNetworkLevel = 3;
            }

            settings.agc = settings.getInt("agc", settings.agc);

            settings.denoise = settings.getInt("denoise", settings.denoise);

            // Falls back to the resolved silenceSuppress rather than to the previous
            // silenceSuppressFast. Without the key, it always follows silenceSuppress.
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

            // "false" hides volume controls. "true" raises hasVolume to 1 but keeps higher values.
            String tmpStrGG = settings.getString("displayvolumecontrols", "");
            if (tmpStrGG.equalsIgnoreCase("false") )
                settings.hasVolume = 0;
            else if (tmpStrGG.equalsIgnoreCase("true") ) {
                if (settings.hasVolume < 1) {
                    settings.hasVolume = 1;
                }
            }

            // -2 marks an absent key. "textmessaging" wins whenever it is -1 or above. "haschat"
            // maps 0, 1, 2, 3, 4 to 0, 3, 5, 6, -1. Any other haschat value changes nothing.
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

            Settings2.displayChat = settings.getInt("displaychat", Settings2.displayChat);
            // Clamped so a negative displayChat becomes 0.
            if (Settings2.displayChat < 0) {
                Settings2.displayChat = 0;
            }

            settings.hasCall = settings.getInt("hascall", settings.hasCall);

            settings.volumeIcons = settings.getInt("volumeicons", settings.volumeIcons);

            settings.pwdEncrypted = settings.getInt("pwdencrypted", settings.pwdEncrypted);

            Settings2.encryptionMethod = settings.getInt("encryptionmethod", Settings2.encryptionMethod);

            Settings2.encryptionSeries = settings.getInt("encryptionseries", Settings2.encryptionSeries );
            // The series is applied only for values above 1.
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
                if (settings.getBoolean("autoaccept", false) ) {
                    settings.enableAutoAccept = 3;
                } else {
                    settings.enableAutoAccept = 1;
                }
            }

            settings.autoAcceptDelay = settings.getInt("autoacceptdelay", settings.autoAcceptDelay);

            // Lowercased with Settings2.locale. The "autoacceptheader" key takes precedence.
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
            // Defaults to 3 when "rejectonvoipbusy" is absent. In that case rejectOnBusy is left
            // alone here, and "rejectonbusy" below still decides it. The local value is also used
            // by the busy-forward clear near the end.
            int tmpRejectOnVoipBusy = 3;
            //this is just for the migration
            if ( settings.getString("rejectonvoipbusy", "").length() > 0 ) {
                tmpRejectOnVoipBusy = settings.getInt("rejectonvoipbusy", 3);
                // A configured 3 is resolved by link delay. Below 770 it becomes 0, which sets
                // rejectOnBusy true. Otherwise it becomes 1, which sets rejectOnBusy false. Any
                // value other than 0 leaves rejectOnBusy false.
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

            int tmpForwAnswer = settings.getInt("autoanswer_forward", -1);

            // -1 (absent) skips this. Each mode rewrites the forward targets and the auto accept
            // or ignore fields together, so they stay consistent with one another.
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
                        // Forward always falls back to the busy target, then the delayed target,
                        // then the no-answer target, using the first non-empty one.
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
                        // Delayed forward falls back to the always target, then the busy target.
                        // The always target is then cleared.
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

                    // Reject modes clear the always and delayed targets but leave
                    // callForwardOnNoAnswer as it is.
                    case 4: //rejectall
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

            // This runs after the autoanswer_forward switch, so a target already copied into
            // callForwardAlways or callForwardDelayed survives the clear. When "rejectonvoipbusy"
            // is absent, tmpRejectOnVoipBusy stays 3. In that case the busy target is kept only if
            // rejectOnPhoneBusy is 2.
            if ( settings.rejectOnPhoneBusy != 2 && tmpRejectOnVoipBusy != 2 )
                settings.callForwardOnBusy = ""; //clear

            Settings2.xDidChange = settings.getInt("xdidchange", Settings2.xDidChange);
            // Counts down on every load while positive, and the new value is persisted. For
            // example, 3 is saved as 2, and it reaches 0 after three loads.
            if ( Settings2.xDidChange > 0 ) {
                Settings2.xDidChange = Settings2.xDidChange -1;
                settings.saveInt("xdidchange", Settings2.xDidChange);
            }
            settings.recAudioBuffers = settings.getInt("recaudiobuffers", settings.recAudioBuffers);

            settings.recAudioMode = settings.getInt("recaudiomode", settings.recAudioMode);

            settings.polling = settings.getInt("polling", settings.polling);

            settings.polling = settings.getInt("jsscriptpoll", settings.polling);

            // Snapshot taken after both polling keys are read.
            settings.pollingDefault = settings.polling;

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

            int tmpBackgroundCalls = settings.getInt("backgroundcalls", -2);

            // backgroundcalls defaults to -2, which matches no case and so changes nothing. 0 sets
            // callReceiver to 1 unless it is already 0. 1 sets it to 2. -1 sets it to -1.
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
            // The same key is read as raw text and as a number.
            settings.sendEarlyDtmfStr = settings.getString("sendearlydtmf", settings.sendEarlyDtmfStr);
            settings.sendEarlyDtmf = settings.getInt("sendearlydtmf", settings.sendEarlyDtmf);
            settings.pcmaEncMode = settings.getInt("pcmaencmode", settings.pcmaEncMode);
            settings.mediaTimeout = settings.getLong("mediatimeout", settings.mediaTimeout);

            // With media timeout off (below 1), the notify value resets to 0 unless configured.
            // Otherwise the previous value is the fallback and is kept.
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
            // The same key is read both as a number and as trimmed raw text.
            Settings2.offlineChat = settings.getInt("offlinechat", Settings2.offlineChat);
            Settings2.offlineChatStr = settings.getString("offlinechat", Settings2.offlineChatStr).trim();

            Settings2.chatAcceptAsOk = settings.getInt("chatacceptasok", Settings2.chatAcceptAsOk);
            Settings2.base64Chat = settings.getInt("base64chat", Settings2.base64Chat);

            settings.useNativeAudioTurnedOffAt = settings.getInt("usenativeaudioturnedoffat", settings.useNativeAudioTurnedOffAt);

            settings.sendEarlyAck = settings.getInt("sendearlyack", settings.sendEarlyAck);

            // Exactly "true" gives 5 and exactly "false" gives 2. In both cases "earlymedia" is
            // not read.
            String tmpEarlyMedia = settings.getString("sendearlymedia", "");
            if (tmpEarlyMedia.equals("true") ) {
                settings.earlyMedia = 5;
            } else if (tmpEarlyMedia.equals("false") ) {
                settings.earlyMedia = 2;
            } else {
                int tmpEarlyMedia2 = settings.getInt("sendearlymedia", -1);
                if (tmpEarlyMedia2 >= 0) {
                    // A numeric n above 0 maps to 3 + n, so 1 gives 4 and 2 gives 5. 0 stays 0. A
                    // negative value or an absent key leaves earlyMedia unchanged before
                    // "earlymedia" is applied.
                    settings.earlyMedia = tmpEarlyMedia2 > 0 ? 2 + 1 + tmpEarlyMedia2 : tmpEarlyMedia2;
                }
                settings.earlyMedia = settings.getInt("earlymedia", settings.earlyMedia);
            }
        } catch ( Throwable e ) {
            // Any throw in this block skips every read after the failing line and marks initState
            // 3. A bad value near the top therefore leaves most later settings at their previous
            // values.
            settings.initState = 3;
            settings.logError(3, "init 0", e);
        }
    }
}
