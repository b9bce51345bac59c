package app.belvalio;

import java.net.URLEncoder;

public final class CodecConfigurator {
    public Account account;
    public Settings settings;

    public final void applySettings() {
        int val;
        try {
            account.log(5, "EVENT, " + settings.tcp_tls_trigger + " trigger txr");

            settings.prepare();

            val = Settings.use_tunneling;
            if (val != 0 && settings.currtunneledcall > 102 && !Settings.isPro()) {
                val = 0;
            } else if (Settings.use_tunneling >= 2) {
                val = 2;
            }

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
                Settings.useencryption = settings.parseBool(str2.toLowerCase(Settings.MediaEngine_loc).trim(), Settings.useencryption);
            } else if (settings.config_usetls == 0) {
                Settings.useencryption = false;
            } else if (settings.config_usetls == 2) {
                Settings.useencryption = true;
            }

            if (Settings.useencryption && Settings.tunnelproxy.length() < 1 && Settings.MediaEngine_tcp_mode < 5) {
                Settings.MediaEngine_tcp_mode = 0;
            }

            settings.currtunneledcall = settings.getInt("currtunneledcall", settings.currtunneledcall);

            Settings.use_tunneling = settings.getInt("cfgusetunneling", val);

            Settings.use_tunneling = settings.getInt("usetunneling", Settings.use_tunneling);

            // no usable server or credentials: tunneling can't be used
            if (Settings.use_tunneling == 1) {
                if (Settings.config_sipprotocol != 21 || Settings.useencryption == false || settings.sipproxy.length() < 1) {
                    if (Settings.tunnelproxy.length() < 1) {
                        if (account.getSipServerAddress().length() < 1 || account.getUsername().length() < 1 && account.getPassword().length() < 1) {
                            account.log(5, "EVENT,disable tunneling 1");
                            Settings.use_tunneling = 0;
                        }
                    }
                }
            }

            // without Pro, tunneling stops after 100 tunneled calls
            if (Settings.use_tunneling > 0) {
                if ((settings.currtunneledcall >= 100) && !Settings.isPro()) {
                    account.log(5, "EVENT,disable tunneling 2");
                    Settings.use_tunneling = 0;
                    String mmsg = "You must upgrade to VoxPhonePro ($39) if you wish to continue using the tunneling service (the Voxtel tunneling service was already used for " + Settings.intToString(settings.currtunneledcall) + " calls)";
                    settings.showMessage(mmsg);

                    account.log(0, "WARNING,tunneling call limit reached. Upgrade to Pro needed.");
                }
            }

            if (Settings.use_tunneling < 2) {
                Settings.use_tunnel_proxy = false;
                Settings.useencryption = false;
            } else {
                account.log(4, "EVENT,tunneling set to 1aaa");
                Settings.use_tunnel_proxy = true;
                Settings.useencryption = true;
            }

            if (Settings.use_tunneling == 1 && Settings.tunnelproxy.length() > 0 && account.outbound_proxy.length() < 1
                    && Settings.tunnel_server.length() < 1 && settings.skip_autotunnel != 1) {
                account.log(4, "EVENT,tunneling set to 1a");
                Settings.use_tunnel_proxy = true;
                Settings.useencryption = true;
            } else if (Settings.use_tunneling > 1) {
                account.log(4, "EVENT,tunneling set to 2");
                Settings.use_tunnel_proxy = true;
                Settings.useencryption = true;

                if (Settings.tunnel_server.length() > 0 && account.getSipServerAddress().length() > 0 && settings.dialplan.length() < 1) {
                    account.log(4, "EVENT,tunneling set to 2b " + Settings.tunnel_server);
                    account.server_host = "";
                    account.server_ip = "";
                    account.server_port = 0;
                    account.proxy_address = "";
                    account.outbound_proxy = "";
                    account.proxy_ip = "";
                    account.proxy_port = 0;
                    account.tunnel_host = "";
                    account.tunnel_ip = "";
                    account.tunnel_port = 0;
                    account.alt_host = "";
                    account.alt_ip = "";
                    account.alt_port = 0;

                    Settings.tunnelproxy = account.getSipServerAddress();
                    settings.dialplan = Settings.tunnelproxy;

                    account.tunnel_host = account.tunnel_address = Settings.tunnel_server;
                    account.server_host = account.getSipServerAddress();
                    account.tunnel_ip = settings.resolve(settings.getHost(Settings.tunnel_server));
                    account.tunnel_port = settings.getPort(Settings.tunnel_server);
                    Settings.tunnelproxy = "";
                }
            } else if (Settings.use_tunneling == 1 && account.outbound_proxy.length() < 1 && Settings.tunnel_server.length() > 0
                    && settings.skip_autotunnel != 1 && account.getSipServerAddress().length() > 0
                    && settings.MediaEngine_MD5_tmp.equals(settings.getHost(account.getSipServerAddress()))
                    && settings.isKnownIp(settings.resolve(settings.getHost(account.getSipServerAddress())))) {
                account.log(4, "EVENT,tunneling set to 1a");
                account.server_host = "";
                account.server_ip = "";
                account.server_port = 0;
                account.proxy_address = "";
                account.outbound_proxy = "";
                account.proxy_ip = "";
                account.proxy_port = 0;
                account.tunnel_host = "";
                account.tunnel_ip = "";
                account.tunnel_port = 0;
                account.alt_host = "";
                account.alt_ip = "";
                account.alt_port = 0;
                Settings.use_tunnel_proxy = true;
                Settings.useencryption = true;
                Settings.tunnelproxy = account.getSipServerAddress();
                account.tunnel_address = Settings.tunnel_server;
                account.tunnel_host = account.getSipServerAddress();
                settings.dialplan = Settings.tunnelproxy;
                account.tunnel_ip = settings.resolve(settings.getHost(Settings.tunnel_server));
                account.tunnel_port = settings.getPort(Settings.tunnel_server);

                account.alt_port = -1;
                account.alt_ip = "";
            } else if (Settings.use_tunneling == 1) {
                account.log(4, "EVENT,tunneling set to 1b");
            }
        } catch (Throwable th) {
        }


        try {
            if (account.getSipServerAddress().indexOf(settings.special_host) >= 0) {
                if (Settings.MediaEngine_Tunneling_index < 3) {
                    Settings.MediaEngine_Tunneling_index = 7;
                }
                Settings.MediaEngine_Tunneling_dest_index = 2;

                if (Settings.license_level < 40) {
                    Settings.license_level = 40;
                }
                if (settings.log_level >= 5) {
                    settings.log(5, "EVENT,set iswsptrt3 to " + Settings.intToString(Settings.MediaEngine_Tunneling_index));
                }
            } else if (Settings.MediaEngine_Tunneling_index == 7 && Settings.MediaEngine_Tunneling_index_def >= 0) {
                Settings.MediaEngine_Tunneling_index = Settings.MediaEngine_Tunneling_index_def;
                if (settings.log_level >= 5) {
                    settings.log(5, "EVENT,set iswsptrt4 to " + Settings.intToString(Settings.MediaEngine_Tunneling_index));
                }
            }

            if (settings.getTransport() == 3 || settings.getTransport() == 4 || settings.getTransport() == 5) {
                settings.config_usetls = 2;
                Settings.MediaEngine_tcp_mode = 0;
                settings.config_useice = 0;
            } else if (Settings.useencryption && Settings.tunnelproxy.length() < 1) {
                settings.config_useice = 0;
                Settings.MediaEngine_tcp_mode = 0;
            }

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
            String rextraheader = settings.getValue("rtpextraheader");
            if (rextraheader.length() > 0) {
                settings.rtpextraheader = settings.parseExtraHeader(rextraheader);
            }

            settings.rtpextraheader_profile = settings.getInt("rtpextraheader_profile", settings.rtpextraheader_profile);

            settings.rtpextraheadernotify = settings.getInt("rtpextraheadernotify", settings.rtpextraheadernotify);

            settings.apikey = settings.getString("apikey", settings.apikey).trim();
            settings.serverapikey = settings.getString("serverapikey", settings.serverapikey).trim();
            settings.serverapiurl = settings.getString("serverapiurl", settings.serverapiurl).trim();
            settings.archive = settings.getString("archive", settings.archive).trim();
            Settings.serversalt = settings.getString("serversalt", Settings.serversalt);
            Settings.serversalt = settings.getString("serverapisalt", Settings.serversalt);
            Settings.serversalt = settings.getString("apiv2md5salt", Settings.serversalt);

            Settings.httpserveraddress = settings.getString("httpserveraddress", "").trim();

            settings.bargeinheader = settings.getString("bargeinheader", settings.bargeinheader).trim();

            settings.siprec_src = settings.getInt("siprec_src", settings.siprec_src);
            settings.siprec_srs_uri = settings.getString("siprec_srs_uri", settings.siprec_srs_uri);
            settings.siprec_src_start = settings.getInt("siprec_src_start", settings.siprec_src_start);
            settings.siprec_srs = settings.getInt("siprec_srs", settings.siprec_srs);
            settings.siprec_srs_hide = settings.getInt("siprec_srs_hide", settings.siprec_srs_hide);

            // SIPREC needs a high enough license level
            if (settings.siprec_src > 1 || settings.siprec_srs > 1) {
                if (Settings.license_level < 40 || (Settings.license_level < 50 && Settings.license_extra < 1)) {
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

            Settings.stunserver = settings.getString("stunserver", "").trim();
            Settings.stunserver2 = settings.getString("stunserver2", "").trim();
            Settings.remotehttpport = settings.getInt("remotehttpport", Settings.remotehttpport);
            Settings.remotetunneltlsport = settings.getInt("remotetunneltlsport", Settings.remotetunneltlsport);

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
            Settings.fastexit = settings.getInt("fastexit", Settings.fastexit);
            Settings.systemexit = settings.getInt("systemexit", Settings.systemexit);
            settings.exiturl = settings.getString("exiturl", settings.exiturl).trim();
            Settings.knowndomain = settings.getString("knowndomain", Settings.knowndomain).trim();
            Settings.knownip = settings.getString("knownip", Settings.knownip).trim();

            settings.skipaudiodevfail = settings.getBoolean("skipaudiodevfail", settings.skipaudiodevfail);
            settings.remotetcptunnelingrport = settings.getInt("remotetcptunnelingrport", settings.remotetcptunnelingrport);

            Settings.filetransferurl = settings.getString("filetransferurl", Settings.filetransferurl);
            Settings.filetransfer_web = settings.getString("filetransfer_web", Settings.filetransfer_web);

            if (Settings.filetransferurl.length() > 0 && Settings.filetransfer_web.length() < 1) {
                Settings.filetransfer_web = Settings.filetransferurl;
            } else if (Settings.filetransfer_web.length() > 0 && Settings.filetransferurl.length() < 1) {
                Settings.filetransferurl = Settings.filetransfer_web;
            }

            if (Settings.filetransfer_web.length() > 0) {
                if (Settings.filetransfer_web.charAt(Settings.filetransfer_web.length() - 1) != '/' && Settings.filetransfer_web.charAt(Settings.filetransfer_web.length() - 1) != '\\') {
                    Settings.filetransfer_web = Settings.filetransfer_web + "/";
                }
            }

            Settings.filetransfer_ftp = settings.getString("filetransfer_ftp", Settings.filetransfer_ftp);
            Settings.profilepic_ftp = settings.getString("profilepic_ftp", Settings.profilepic_ftp);
            Settings.profilepic_download_url = settings.getString("profilepic_download_url", Settings.profilepic_download_url);
            Settings.contactexport_ftp = settings.getString("contactexport_ftp", Settings.contactexport_ftp);
            Settings.webphoneforvideo_url = settings.getString("webphoneforvideo_url", Settings.webphoneforvideo_url);

            if (Settings.videoAllowed()) {
                String hasVideo = settings.getString("has_video", "");
                if (hasVideo.equalsIgnoreCase("true")) {
                    Settings.setVideo(true);
                } else if (hasVideo.equalsIgnoreCase("false")) {
                    Settings.setVideo(false);
                }

                int permision = account.getPermission(-1);
                if (Settings.hasVideo() || permision > 2) {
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

            if (!Settings.videoAllowed()) {
                Settings.setVideo(false);
            }

            if (Settings.hasVideo()) {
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
}
