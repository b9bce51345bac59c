package app.belvalio;

import com.lanmelio.jvoip.SipStack;

import java.net.URLEncoder;

/**
 * Builds the address of the WebRTC webphone page that the video fragment loads.
 */
public class UtilityHolder {
    /**
     * The local RTC server (or the configured WebRTC server) with the destination, the SIP server
     * and the user as query parameters; "" when neither server is set.
     */
    public final String sendVideoCommand(String destination) {
        String base = Settings2.localRtcServer.length() > 0 ? Settings2.localRtcServer : Settings2.webrtcServerAddress;
        if (base.length() < 1) {
            return "";
        }
        SipAccount phone = SipStack.GetObj().phone;
        StringBuilder url = new StringBuilder(base).append(base.indexOf('?') < 0 ? '?' : '&');
        try {
            url.append("callto=").append(URLEncoder.encode(destination, "UTF-8"));
            if (phone != null) {
                url.append("&serveraddress=").append(URLEncoder.encode(phone.serverAddress, "UTF-8"));
                url.append("&username=").append(URLEncoder.encode(phone.username, "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }
}
