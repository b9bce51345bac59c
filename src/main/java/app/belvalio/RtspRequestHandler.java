package app.belvalio;

/**
 * Answers the RTSP requests of a media client connected to SimpleTcpServer, describing the call of
 * the sink line (PCMU audio).
 */
public final class RtspRequestHandler {
    public Settings2 core;
    public DataChannel sink;
    public SimpleTcpServer tcpSender;
    public String session = Long.toHexString(System.nanoTime());

    public RtspRequestHandler(Settings2 core, DataChannel sink) {
        this.core = core;
        this.sink = sink;
    }

    /** Parses one request and writes the response to the connected client. */
    public final void processReceived(String message) {
        String[] lines = message.split("\r?\n");
        String[] first = lines[0].trim().split(" ");
        String method = first[0];
        String cseq = "0";
        String transport = "";
        for (String l : lines) {
            int c = l.indexOf(':');
            if (c > 0) {
                String n = l.substring(0, c).trim();
                if (n.equalsIgnoreCase("CSeq")) {
                    cseq = l.substring(c + 1).trim();
                } else if (n.equalsIgnoreCase("Transport")) {
                    transport = l.substring(c + 1).trim();
                }
            }
        }
        StringBuilder r = new StringBuilder();
        String body = "";
        if (method.equals("OPTIONS")) {
            r.append("RTSP/1.0 200 OK\r\nCSeq: ").append(cseq).append("\r\nPublic: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN\r\n");
        } else if (method.equals("DESCRIBE")) {
            body = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=" + (sink == null ? "call" : sink.name) + "\r\nt=0 0\r\nm=audio 0 RTP/AVP 0\r\na=rtpmap:0 PCMU/8000\r\n";
            r.append("RTSP/1.0 200 OK\r\nCSeq: ").append(cseq).append("\r\nContent-Type: application/sdp\r\nContent-Length: ").append(body.length()).append("\r\n");
        } else if (method.equals("SETUP")) {
            r.append("RTSP/1.0 200 OK\r\nCSeq: ").append(cseq).append("\r\nTransport: ").append(transport).append("\r\nSession: ").append(session).append("\r\n");
        } else if (method.equals("PLAY") || method.equals("TEARDOWN")) {
            r.append("RTSP/1.0 200 OK\r\nCSeq: ").append(cseq).append("\r\nSession: ").append(session).append("\r\n");
        } else {
            r.append("RTSP/1.0 501 Not Implemented\r\nCSeq: ").append(cseq).append("\r\n");
        }
        r.append("\r\n").append(body);
        core.log(5, "EVENT,rtsp " + method, false);
        if (tcpSender != null && tcpSender.pw != null) {
            tcpSender.pw.print(r.toString());
            tcpSender.pw.flush();
        }
    }
}
