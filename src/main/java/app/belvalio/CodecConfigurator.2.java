package app.belvalio;

/** Applies the server, account and login settings while the phone initializes. */
public final class CodecConfigurator {
    public BrowserState account;
    public AppSettings settings;

    /**
     * Any Throwable inside the main block silently ends it, so every later setting keeps its old
     * value. Order matters: the operator code and server address must be settled before auto
     * provisioning, and the server before the proxy ports.
     */
    public final void applyServerSettings() {
        int reason = 1;
        try {
            if (account == null) {
                reason = 2;
                settings.log(1, "ERROR, wp is null on init");
                return;
            }
        } catch (Throwable ignore) {
            settings.logException(3, new StringBuilder().append("init 43434 (").append(AppSettings.intToString(reason)).append(")").toString(), ignore);
        }


        try {
            if (settings.getParameter("call", "").length() > 0) {
                account.autoCall = settings.resolveParameter("call", account.autoCall);
            } else {
                account.autoCall = settings.resolveParameter("autocall", account.autoCall);
            }
        } catch (Throwable ert) {
        }


        try {
            // The upper server is appended wrapped in commas only when the list is non-empty,
            // lacks it and contains "uppersrv". Example: "uppersrv" plus "x.net" gives
            // "uppersrv,x.net,".
            if (settings.upperServer.length() > 0 && AppSettings.upperServerList.length() > 0 && AppSettings.upperServerList.indexOf(settings.upperServer) < 0 && AppSettings.upperServerList.indexOf("uppersrv") >= 0) {
                AppSettings.upperServerList += "," + settings.upperServer.toLowerCase(AppSettings.locale) + ",";
            }
            if (AppSettings.configUpperServer.length() > 0 && AppSettings.upperServerList.length() > 0 && AppSettings.upperServerList.indexOf(AppSettings.configUpperServer) < 0 && AppSettings.upperServerList.indexOf("uppersrv") >= 0) {
                AppSettings.upperServerList += "," + AppSettings.configUpperServer.toLowerCase(AppSettings.locale) + ",";
            }


            String userServer = "";
            String origServer = "";
            userServer = settings.getParameter("serveraddress_user", "").trim();


            // The fallbacks are serveraddress_orig, then serveraddress, then the user address.
            // Each is tried only when the previous one trims to empty.
            origServer = settings.getParameter("serveraddress_orig", AppSettings.defaultServerAddress).trim();

            if (origServer.trim().length() < 1) {


                origServer = settings.getParameter("serveraddress", AppSettings.defaultServerAddress).trim();


                if (origServer.trim().length() < 1) {
                    origServer = userServer;
                }
            }

            // "s63g45" overrides the resolved address when present.
            String serveraddress = settings.getParameter("s63g45", origServer).trim();

            if (serveraddress.length() > 0 && serveraddress.equalsIgnoreCase("mizu")) {
                // Example: brandDomain "example.com" gives "voip.example.com".
                serveraddress = "voip." + settings.brandDomain;
            }

            // Placeholder values are cleared with an error shown. The "ENTER " and "SERVERADDRESS"
            // prefix checks are case-sensitive.
            if (serveraddress.equalsIgnoreCase("YOURSIPDOMAIN.COM") || serveraddress.equalsIgnoreCase("serveraddress") || serveraddress.equalsIgnoreCase("YOURSIPDOMAIN") || serveraddress.equalsIgnoreCase("mydomain.com") || serveraddress.indexOf("ENTER ") == 0 || serveraddress.indexOf("SERVERADDRESS") == 0 || serveraddress.equalsIgnoreCase("yoursipdomain.com") || serveraddress.equalsIgnoreCase("SERVER_ADDRESS") || serveraddress.equalsIgnoreCase("VOIPSERVER") || serveraddress.equalsIgnoreCase("SIPSERVER")) {
                settings.log(1, "ERROR, the serveraddress is not configured");
                account.showError("Serveraddress is not configured");
                serveraddress = "";
            }

            // an address without "." or ":" is taken as an operator code
            int SC_BP = 0;

            // The operator code comes from the first candidate that has no "." and no ":", in this
            // order: user address, configured address, upper server, config upper server, stored
            // "serveraddress", stored "upperserver", stored "upperserverdomain". Upper candidates
            // count only when upperServerMode is above 0. SC_BP records which one matched, 1 to 7.
            if (userServer.length() > 0 && userServer.indexOf(".") < 0 && userServer.indexOf(":") < 0) {
                SC_BP = 1;
                settings.operatorCode = settings.toOperatorCode(userServer);
            } else if (serveraddress.length() > 0 && serveraddress.indexOf(".") < 0 && serveraddress.indexOf(":") < 0) {
                SC_BP = 2;
                settings.operatorCode = settings.toOperatorCode(serveraddress);
            } else if (settings.upperServer.length() > 0 && settings.upperServer.indexOf(".") < 0 && settings.upperServer.indexOf(":") < 0 && AppSettings.upperServerMode > 0) {
                SC_BP = 3;
                settings.operatorCode = settings.toOperatorCode(settings.upperServer);
            } else if (AppSettings.configUpperServer.length() > 0 && AppSettings.configUpperServer.indexOf(".") < 0 && AppSettings.configUpperServer.indexOf(":") < 0 && AppSettings.upperServerMode > 0) {
                SC_BP = 4;
                settings.operatorCode = settings.toOperatorCode(AppSettings.configUpperServer);
            } else if (settings.getStored("serveraddress").length() > 0 && settings.getStored("serveraddress").indexOf(".") < 0 && settings.getStored("serveraddress").indexOf(":") < 0) {
                SC_BP = 5;

                settings.operatorCode = settings.toOperatorCode(settings.getStored("serveraddress"));
            } else if (settings.getStored("upperserver").length() > 0 && settings.getStored("upperserver").indexOf(".") < 0 && settings.getStored("upperserver").indexOf(":") < 0 && AppSettings.upperServerMode > 0) {
                SC_BP = 6;
                settings.operatorCode = settings.toOperatorCode(settings.getStored("upperserver"));
            } else if (settings.getStored("upperserverdomain").length() > 0 && settings.getStored("upperserverdomain").indexOf(".") < 0 && settings.getStored("upperserverdomain").indexOf(":") < 0 && AppSettings.upperServerMode > 0) {
                SC_BP = 7;
                settings.operatorCode = settings.toOperatorCode(settings.getStored("upperserverdomain"));
            } else if (userServer.length() > 0) {
                SC_BP = 0;
                settings.operatorCode = settings.toOperatorCode(userServer);
            } else if (serveraddress.length() > 0) {
                SC_BP = 0;
                settings.operatorCode = settings.toOperatorCode(serveraddress);
            } else if (settings.upperServer.length() > 0) {
                SC_BP = 0;
                settings.operatorCode = settings.toOperatorCode(settings.upperServer);
            } else if (AppSettings.configUpperServer.length() > 0) {


                SC_BP = 0;
                settings.operatorCode = settings.toOperatorCode(AppSettings.configUpperServer);
            }


            // The user's address survives only when it is valid and serveraddress is not. Every
            // other case takes serveraddress, even an empty one.
            if (settings.isValidAddress(serveraddress) || settings.isValidAddress(userServer) == false) {
                userServer = serveraddress;
            }

            if (AppSettings.forcedServerAddress.length() > 0) {
                // A forced address wins unless preferUserServer is set and a user address exists.
                if (!settings.preferUserServer || userServer.length() < 1) userServer = AppSettings.forcedServerAddress;
            }

            // defaultServerAddress is the last fallback, used only when it is valid itself.
            if (settings.isValidAddress(userServer) == false && settings.isValidAddress(AppSettings.defaultServerAddress)) {
                userServer = AppSettings.defaultServerAddress;
            }

            // Config upper servers are applied only with a provisioning token. configUpperServer2
            // also needs upperServerMode above 1.
            if (settings.provisioningToken.length() > 0 && AppSettings.upperServerMode > 0) {
                if (settings.isValidAddress(settings.upperServer) == false && settings.isValidAddress(AppSettings.configUpperServer) == true) {
                    settings.upperServer = AppSettings.configUpperServer;
                    settings.log(5, "EVENT, upper server set1 to " + settings.upperServer);
                } else if (settings.isValidAddress(settings.upperServer) == false && settings.isValidAddress(AppSettings.configUpperServer2) == true && AppSettings.upperServerMode > 1) {
                    settings.upperServer = AppSettings.configUpperServer2;
                    settings.log(5, "EVENT, upper server set2 to " + settings.upperServer);
                }
            }

            String proxyaddress = settings.getParameter("proxyaddress", AppSettings.defaultProxyAddress).trim();

            // SC_BP becomes -1 when the code-like user address is paired with a proxy that has "."
            // or ":" after its first character. This keeps level 1 out of auto provisioning below.
            if (SC_BP > 0 && userServer.length() > 0 && userServer.indexOf(".") < 0 && userServer.indexOf(":") < 0) {
                if (proxyaddress.length() > 0 && (proxyaddress.indexOf(".") > 0 || proxyaddress.indexOf(":") > 0)) {
                    SC_BP = -1;
                }
            }

            // A level of 0 leaves auto provisioning off. Level 1 needs SC_BP above 0, and level 2
            // or more always enters. Inside, the mode starts at 1. It drops to 0 when
            // provisioningState is 1, and becomes 4 when neither userServer nor proxyaddress is
            // valid. It becomes 3 when the level is 3 or more, when a token comes with
            // upperServerMode above 1 and an invalid upper server, or when operatorCode differs
            // from a non-empty stored "lastopcode".
            settings.autoProvisioningMode = 0;
            if (AppSettings.autoProvisioningLevel > 0) {
                if (SC_BP > 0 || AppSettings.autoProvisioningLevel >= 2) {
                    settings.autoProvisioningMode = 1;

                    if (settings.provisioningState == 1) {
                        settings.autoProvisioningMode = 0;
                    } else if (settings.isValidAddress(userServer) == false && settings.isValidAddress(proxyaddress) == false) {
                        settings.autoProvisioningMode = 4;
                    } else if (AppSettings.autoProvisioningLevel >= 3) {
                        settings.autoProvisioningMode = 3;
                    } else if (settings.provisioningToken.length() > 0 && AppSettings.upperServerMode > 1 && settings.isValidAddress(settings.upperServer) == false) {
                        settings.autoProvisioningMode = 3;
                    } else if (settings.operatorCode.length() > 0) {
                        settings.lastOperatorCode = settings.getStored("lastopcode");
                        if (settings.lastOperatorCode.length() > 0) {
                            if (settings.operatorCode.equals(settings.lastOperatorCode) == false) {
                                settings.autoProvisioningMode = 3;
                            }
                        }
                    }

                    // A provisioning token turns mode 3 into 2, so the quieter path below is
                    // taken.
                    if (settings.autoProvisioningMode == 3 && settings.provisioningToken.length() > 0) {
                        settings.autoProvisioningMode = 2;
                    }

                    settings.log(5, "EVENT, autoprovisioning check " + AppSettings.intToString(AppSettings.autoProvisioningLevel) + " " + AppSettings.intToString(settings.autoProvisioningMode) + " " + AppSettings.intToString(SC_BP) + " " + userServer + " " + settings.upperServer);


                    // Modes 3 and 4 provision with (true, false, 1) and report failure to the
                    // user. Modes 1 and 2 use (false, true, 2) and fail silently, keeping the old
                    // userServer. On success the mode drops to 1 and userServer takes
                    // provisionedServer.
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


            // Checked again because provisioning or a forced address may have replaced the value.
            // This list is shorter than the first one.
            if (userServer.length() < 1) {
                // an empty address is left as it is
            } else if (userServer.equalsIgnoreCase("YOURSIPDOMAIN.COM") || userServer.equalsIgnoreCase("serveraddress") || userServer.equalsIgnoreCase("YOURSIPDOMAIN") || userServer.equalsIgnoreCase("mydomain.com") || userServer.indexOf("ENTER ") == 0 || userServer.indexOf("SERVERADDRESS") == 0) {
                settings.log(1, "ERROR, the serveraddress is not configured correctly");
                account.showError("Serveraddress is not configured correctly");
                userServer = "";
            }



            // Inside the brand domain, a transport mode below 3 is raised to 7 and keep-alive is
            // kept at 40 or more. Outside it, mode 7 is restored from savedTransportMode when that
            // is 0 or more.
            if (userServer.indexOf(settings.brandDomain) >= 0) {
                if (AppSettings.wsTransportMode < 3) {
                    AppSettings.wsTransportMode = 7;
                }
                AppSettings.wsTransportOption = 2;
                if (AppSettings.wsKeepAlive < 40) {
                    AppSettings.wsKeepAlive = 40;
                }
                if (settings.logLevel >= 5) {
                    settings.log(5, "EVENT,set iswsptrt1 to " + AppSettings.intToString(AppSettings.wsTransportMode));
                }
            } else if (AppSettings.wsTransportMode == 7) {
                if (AppSettings.savedTransportMode >= 0) {
                    AppSettings.wsTransportMode = AppSettings.savedTransportMode;
                    if (settings.logLevel >= 5) {
                        settings.log(5, "EVENT,set iswsptrt2 to " + AppSettings.intToString(AppSettings.wsTransportMode));
                    }
                }
            }


            account.log(5, "EVENT, serveraddress setting is " + userServer + " (" + settings.getDebugInfo(78498) + ")");



            // "trough_serverdomainandport" overrides "gateway", which overrides the current value.
            // The address keys below work the same way.
            AppSettings.gatewayDomain = settings.getParameter("gateway", AppSettings.gatewayDomain).trim();
            AppSettings.gatewayDomain = settings.getParameter("trough_serverdomainandport", AppSettings.gatewayDomain).trim();

            AppSettings.gatewayAddress = settings.getParameter("gatewayaddr", AppSettings.gatewayAddress).trim();
            AppSettings.gatewayAddress = settings.getParameter("trough_serveraddr", AppSettings.gatewayAddress).trim();

            AppSettings.defaultProxyAddress = settings.getParameter("proxyaddress", AppSettings.defaultProxyAddress).trim();
            // The proxy comes from "proxyaddress", then "sipproxy", then defaultProxyAddress.
            account.proxyAddress = settings.getParameter("proxyaddress", "").trim();

            if (account.proxyAddress.length() < 1) {
                account.proxyAddress = settings.getParameter("sipproxy", "").trim();
            }
            if (account.proxyAddress.length() < 1) {
                account.proxyAddress = AppSettings.defaultProxyAddress;
            }

            if (account.proxyAddress.length() > 0) {
                // With a forced server address, the proxy is used as sip and outbound proxy only
                // when it equals the default proxy.
                if (AppSettings.forcedServerAddress.length() < 1 || account.proxyAddress.equalsIgnoreCase(AppSettings.defaultProxyAddress)) {
                    account.sipProxy = account.outboundProxy = account.proxyAddress;
                }
            }


            // Only with transportType 2 is 5061 appended to addresses without a port. The server
            // address gets it only when no proxy address is set.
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

            if (userServer.length() > 0) {
                // A forced address is applied later in applyLoginSettings. The value is saved only
                // when it differs from the stored "serveraddress".
                if (AppSettings.forcedServerAddress.length() < 1) {
                    account.setServerAddress(userServer, 3);
                    if (settings.getParameter("serveraddress", "").trim().equals(account.serverAddress) == false) {
                        settings.saveServerAddress(account.serverAddress);
                    }
                }
            }



            if (settings.presetUsername.length() > 0) {
                account.setUsername(settings.presetUsername);
            }

            String _oldusername = settings.decodeValue(settings.getParameter("username", ""));
            String _oldsipusername = settings.decodeValue(settings.getParameter("sipusername", ""));

            String _oldusername0 = settings.getParameter("oldusername", "");
            String _oldsipusername0 = settings.getParameter("oldsipusername", "");


            // This clears a stale cached name. When username and sipusername differ but the old
            // pair was equal, the current value that still matches the old one is removed.
            // Example: oldusername and oldsipusername are both "a", username is "b" and
            // sipusername is "a", so sipusername and oldsipusername are cleared.
            if (_oldusername.length() > 0 && _oldsipusername.length() > 0 && _oldusername.equals(_oldsipusername) == false) {
                if (_oldusername0.length() > 0 && _oldsipusername0.length() > 0 && _oldusername0.equals(_oldsipusername0)) {
                    if (_oldusername0.equals(_oldsipusername)) {
                        account.log(5, "EVENT,clear old cached sipusername " + _oldsipusername);
                        settings.saveParameter("sipusername", "");
                        settings.saveParameter("oldsipusername", "");
                    } else if (_oldusername0.equals(_oldusername)) {
                        account.log(5, "EVENT,clear old cached username " + _oldusername);
                        settings.saveParameter("username", "");
                        settings.saveParameter("oldusername", "");
                    }
                }
            }

            // Later keys win: current username, then "callerid", then "username", then "t47r41",
            // which is the only one trimmed.
            String callerid00 = account.getUsername();
            callerid00 = settings.decodeValue(settings.getParameter("callerid", callerid00));
            callerid00 = settings.decodeValue(settings.getParameter("username", callerid00));


            String callerid0 = "";
            callerid0 = settings.getParameter("t47r41", callerid00).trim();


            // The USERNAME and PASSWORD placeholder pair with no md5 hash counts as unconfigured.
            if (callerid0.equals("USERNAME") && settings.getStored("password").equals("PASSWORD") && settings.md5Hash.length() < 1) {
                callerid0 = "";
            }

            account.setUsername(callerid0);


            String _sipusername = account.getAuthUsername();

            _sipusername = settings.decodeValue(settings.getParameter("sipusername", _sipusername));
            _sipusername = settings.decodeValue(settings.getParameter("authusername", _sipusername));

            // A placeholder auth name falls back to the caller id.
            if (_sipusername.equals("USERNAME") && settings.getStored("password").equals("PASSWORD") && settings.md5Hash.length() < 1) {
                _sipusername = callerid0;
            }

            if (_sipusername.equals("USERNAME") && settings.getStored("password").equals("PASSWORD") && settings.md5Hash.length() < 1) {
                _sipusername = "";
            }

            String callerid = callerid0;
            String authusername = _sipusername;

            // a separate caller id keeps the username for authentication
            if ((_sipusername.equals(callerid0) || _sipusername.length() < 1) && settings.getParameter("callerid", callerid0).length() > 0) {
                // Example: username "100" and callerid "Reception" make the account username
                // "Reception" and the auth username "100".
                callerid = settings.decodeValue(settings.getParameter("callerid", callerid0));
                if (callerid.equals(callerid0) == false) {
                    account.setUsername(callerid);
                    authusername = callerid0;
                }
            }

            account.setAuthUsername(authusername);

            account.log(5, "EVENT,sipusername (auth) is " + authusername);
            account.log(5, "EVENT,username (callerid) is " + callerid);
            account.log(5, "EVENT,callto is  " + account.getCallTo());

            account.setDisplayName(settings.getParameter("displayname", account.getDisplayName()));
        } catch (Throwable ert) {
        }

    }


    /**
     * Forced values are applied after everything read from parameters, so they always win.
     */
    public final void applyLoginSettings() {


        try {

            AppSettings.appUrl = settings.readParameter("wphoneappurl", AppSettings.appUrl, true);
            settings.realm = settings.readParameter("realm", settings.realm, true);
            settings.md5Hash = settings.getStored("md5");
            // "MD5AUTH" counts as no hash. With a real hash the plain password is cleared.
            if (settings.md5Hash.equalsIgnoreCase("MD5AUTH")) {
                settings.md5Hash = "";
            }

            settings.readParameter("webphonetojs", "webphonetojs", true);


            if (settings.md5Hash.length() > 0) {
                account.password = "";
            } else {

                String password3 = settings.readParameter("password", settings.presetPassword, true);


                // "f83bgg63sp" overrides "password", and both fall back to presetPassword.
                password3 = settings.readParameter("f83bgg63sp", password3, true);
                password3 = password3.trim();

                if (password3 != null && password3.equals("PASSWORD") && settings.getStored("username").equals("USERNAME")) {
                    password3 = "";
                }

                if (password3 != null) {
                    password3 = password3.trim();
                }
                if (settings.passwordEncrypted > 0) {

                    password3 = settings.decryptPassword(password3);
                }

                // A password that ends up empty leaves account.password unchanged.
                if (password3 != null && password3.length() >= 1) {
                    account.password = password3;
                }

            }

        } catch (Throwable ert) {
        }


        try {
            // Only state 1 moves on: to 2 when startup is ready, otherwise 3.
            if (settings.startupState == 1) {
                if (settings.startupReady) {
                    settings.startupState = 2;
                } else {
                    settings.startupState = 3;
                }
            }


            String to = account.destination;


            if (settings.presetDestination.length() > 0) {
                to = settings.presetDestination;
            }

            // Later keys win: current destination, preset, "callto", "destination", "to",
            // "nwn7a3plgt".
            to = settings.readParameter("callto", to, true);
            to = settings.readParameter("destination", to, true);
            to = settings.readParameter("to", to, true);

            to = settings.readParameter("nwn7a3plgt", to, true);

            // hasDestination is only ever set here, never cleared.
            if (to.length() > 0) {
                account.hasDestination = true;
            }
            account.setDestination(to);

        } catch (Throwable ert) {
        }


        try {
            if (AppSettings.forcedServerAddress.length() > 0) {
                if (!settings.preferUserServer || account.serverAddress.length() < 1) {
                    account.setServerAddress(AppSettings.forcedServerAddress, 4);
                }
            }


            if (AppSettings.forcedUsername.length() > 0) {
                account.userName = account.authName = AppSettings.forcedUsername;
            }


            if (AppSettings.forcedPassword.length() > 0) {
                account.password = AppSettings.forcedPassword;
            }


            if (AppSettings.forcedDestination.length() > 0) {
                account.setDestination(AppSettings.forcedDestination);
            }

        } catch (Throwable ert) {
        }


        try {

             new SocketWorker(settings, 46);

        } catch (Throwable ert) {
        }

        try {


            account.log(3, "EVENT," + AppSettings.appName + " init finished2");


            // States 2 to 4 are kept; anything else becomes 2.
            if (account.phoneState < 2 || account.phoneState >= 5) {
                account.phoneState = 2;
            }



        } catch (Throwable ert) {
            settings.logException(2, "phone.autoactions", ert);
        }

    }

    public CodecConfigurator(BrowserState account, AppSettings settings) {
        this.account = account;
        this.settings = settings;
    }
}
