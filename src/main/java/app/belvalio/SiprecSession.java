/*
 * Holds the metadata of one SIPREC recording session and moves it between a recording-metadata XML
 * document and plain string fields. On the sending side, buildXml first runs init, which fills
 * each empty field from the session's own endpoint (role 3), from the peer endpoint (other roles),
 * or with fresh random ids and the current time. buildXml then substitutes those fields into a
 * fixed template. On the receiving side, handleNotification runs parseXml, which overwrites fields
 * with values found in the document, and flattens the result into one comma-separated line.
 * roleName and describe report the role and the sent and received counters.
 */
package app.belvalio;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

public final class SiprecSession
{
  public Settings2 log = null;
  
  /**
   * Role code as mapped by roleName: 0 is NOT, 1 is SRC, 2 is SRS and 3 is CS; any other value
   * prints UNKNOWN.
   */
  public int role;
  
  /**
   * Channel this session belongs to; it supplies the logger, and in role 3 it is the source init
   * reads fields from.
   */
  public DataChannel endpoint;
  
  /**
   * Channel that init reads from when the role is not 3. While it is null, fields that have no
   * generated fallback stay empty.
   */
  public DataChannel peerEndpoint = null;
  
  /**
   * Counters printed by describe for roles 1 and 2; nothing in this class changes them.
   */
  public int sentCount = 0;
  
  public int recvCount = 0;
  
  /**
   * Every text field starts empty. init treats an empty value as unset and fills it, while
   * parseXml replaces a value only when the document yields a non-empty one.
   */
  public String sessionId = "";
  
  public String sipSessionId = "";
  
  public String remoteSipSessionId = "";
  
  public String participantId = "";
  
  public String remoteParticipantId = "";
  
  public String aor = "";
  
  public String remoteAor = "";
  
  public String displayName = "";
  
  public String remoteDisplayName = "";
  
  public String streamId = "";
  
  public String remoteStreamId = "";
  
  public String associateTime = "";
  
  public String callId = "";
  
  /**
   * Parses an incoming metadata document and returns it as one SRS line, or an empty string when
   * there is no endpoint or anything throws. A role other than 2 only logs a warning, and parsing
   * still goes ahead.
   */
  public final String handleNotification(String paramString)
  {
    try
    {
      if (this.role != 2) {
        log.log(3, "WARNING, siprec get notification not for SRS", false);
      }
      if (this.endpoint == null)
      {
        log.log(3, "WARNING, siprec no ep at init", false);
        return "";
      }
      // parseXml keeps earlier field values wherever the document has none, so the returned line
      // can mix earlier and new data.
      parseXml(paramString);
      DataChannel localDataChannel = this.endpoint;
      int i = localDataChannel.channelIndex;
      boolean bool = Settings2.globalFlag;
      // The line is SRS, the channel index, then the session, call and local/remote party fields.
      // Every text field goes through encodeValue, so a comma in a name cannot shift the fields.
      return "SRS," + Integer.toString(i) + "," + this.log.encodeValue(this.sessionId) + "," + this.log.encodeValue(this.callId) + "," + this.log.encodeValue(this.sipSessionId) + "," + this.log.encodeValue(this.participantId) + "," + this.log.encodeValue(this.aor) + "," + this.log.encodeValue(this.displayName) + "," + this.log.encodeValue(this.remoteSipSessionId) + "," + this.log.encodeValue(this.remoteParticipantId) + "," + this.log.encodeValue(this.remoteAor) + "," + this.log.encodeValue(this.remoteDisplayName) + "," + this.log.encodeValue(this.endpoint.statusText(true));
    }
    catch (Throwable localThrowable)
    {
      this.log.logError(1, "siprec ParseXML", localThrowable);
    }
    return "";
  }
  
  public final String describe()
  {
    int i = this.role;
    // Only roles 1 and 2 add the sent and received counts; every other role gets the prefix
    // followed by the role name alone.
    if ((i == 2) || (i == 1))
    {
      StringBuilder localStringBuilder = TextBuilder.start("SIPREC: ");
      localStringBuilder.append(roleName());
      localStringBuilder.append(",sent: ");
      boolean bool = Settings2.globalFlag;
      localStringBuilder = TextBuilder.appendInt(this.sentCount, localStringBuilder, ",recv: ");
      return TextBuilder.appendToString(this.recvCount, localStringBuilder);
    }
    return TextBuilder.start("SIPREC: ").append(roleName()).toString();
  }
  
  /**
   * Builds the metadata document a recording client sends. A role other than 1 only logs a
   * warning, and an empty string comes back if anything throws.
   */
  public final String buildXml()
  {
    try
    {
      if (this.role != 1) {
        log.log(3, "WARNING, siprec get xml not for SRC", false);
      }
      // init runs first so that placeholders get values. It still leaves the remote SIP session
      // id, addresses, names and call id empty when no endpoint supplies them, so those spots can
      // come out empty.
      init();
      String str = "";
      str = str + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";
      str = str + "<recording xmlns='urn:ietf:params:xml:ns:recording:1'>\r\n";
      str = str + "\t<datamode>complete</datamode>\r\n";
      str = str + "\t<session session_id=\"PARAM_SESSIONID\">\r\n";
      str = str + "\t\t<sipSessionID>PARAM_SIPSESSIONID;remote=PARAM_REMOTE_SIPSESSIONID</sipSessionID>\r\n";
      str = str + "\t\t<sipCallID>PARAM_CALLID</sipCallID>\r\n";
      str = str + "\t</session>\r\n";
      str = str + "\t<participant participant_id=\"PARAM_PARTICIPANTID\">\r\n";
      str = str + "\t\t<nameID aor=\"PARAM_AOR\">\r\n";
      str = str + "\t\t\t<name>PARAM_DISPLAYNAME</name>\r\n";
      str = str + "\t\t</nameID>\r\n";
      str = str + "\t</participant>\r\n";
      str = str + "\t<participant participant_id=\"PARAM_REMOTE_PARTICIPANTID\">\r\n";
      str = str + "\t\t<nameID aor=\"PARAM_REMOTE_AOR\">\r\n";
      str = str + "\t\t\t<name>PARAM_REMOTE_DISPLAYNAME</name>\r\n";
      str = str + "\t\t</nameID>\r\n";
      str = str + "\t</participant>\r\n";
      str = str + "\t<stream stream_id=\"PARAM_STREAMID\" session_id=\"PARAM_SESSIONID\">\r\n";
      str = str + "\t\t<label>1</label>\r\n";
      str = str + "\t</stream>\r\n";
      str = str + "\t<stream stream_id=\"PARAM_REMOTE_STREAMID\" session_id=\"PARAM_SESSIONID\">\r\n";
      str = str + "\t\t<label>2</label>\r\n";
      str = str + "\t</stream>\r\n";
      str = str + "\t<sessionrecordingassoc session_id=\"PARAM_SESSIONID\">\r\n";
      str = str + "\t\t<associate-time>PARAM_DATETIME</associate-time>\r\n";
      str = str + "\t</sessionrecordingassoc>\r\n";
      str = str + "\t<participantsessionassoc participant_id=\"PARAM_PARTICIPANTID\" session_id=\"PARAM_SESSIONID\">\r\n";
      str = str + "\t\t<associate-time>PARAM_DATETIME</associate-time>\r\n";
      str = str + "\t</participantsessionassoc>\r\n";
      str = str + "\t<participantsessionassoc participant_id=\"PARAM_REMOTE_PARTICIPANTID\" session_id=\"PARAM_SESSIONID\">\r\n";
      str = str + "\t\t<associate-time>PARAM_DATETIME</associate-time>\r\n";
      str = str + "\t</participantsessionassoc>\r\n";
      str = str + "\t<participantstreamassoc participant_id=\"PARAM_PARTICIPANTID\">\r\n";
      str = str + "\t\t<send>PARAM_STREAMID</send>\r\n";
      str = str + "\t\t<recv>PARAM_REMOTE_STREAMID</recv>\r\n";
      str = str + "\t</participantstreamassoc>\r\n";
      str = str + "\t<participantstreamassoc participant_id=\"PARAM_REMOTE_PARTICIPANTID\">\r\n";
      str = str + "\t\t<send>PARAM_REMOTE_STREAMID</send>\r\n";
      str = str + "\t\t<recv>PARAM_STREAMID</recv>\r\n";
      str = str + "\t</participantstreamassoc>\r\n";
      str = str + "</recording>\r\n";
      // Only display names and addresses-of-record pass through xmlEscape; the ids, call id and
      // time are inserted as they are.
      str = log.replaceText(str, "PARAM_DATETIME", associateTime, true);
      str = log.replaceText(str, "PARAM_REMOTE_STREAMID", remoteStreamId, true);
      str = log.replaceText(str, "PARAM_STREAMID", streamId, true);
      str = log.replaceText(str, "PARAM_REMOTE_DISPLAYNAME", xmlEscape(remoteDisplayName), true);
      str = log.replaceText(str, "PARAM_DISPLAYNAME", xmlEscape(displayName), true);
      str = log.replaceText(str, "PARAM_REMOTE_PARTICIPANTID", remoteParticipantId, true);
      str = log.replaceText(str, "PARAM_PARTICIPANTID", participantId, true);
      str = log.replaceText(str, "PARAM_REMOTE_SIPSESSIONID", remoteSipSessionId, true);
      str = log.replaceText(str, "PARAM_SIPSESSIONID", sipSessionId, true);
      str = log.replaceText(str, "PARAM_SESSIONID", sessionId, true);
      str = log.replaceText(str, "PARAM_REMOTE_AOR", xmlEscape(remoteAor), true);
      str = log.replaceText(str, "PARAM_AOR", xmlEscape(aor), true);
      return log.replaceText(str, "PARAM_CALLID", callId, true);
    }
    catch (Throwable localThrowable)
    {
      log.logError(1, "siprec GetXML", localThrowable);
    }
    return "";
  }
  
  /**
   * The ampersand is replaced first so the ampersands added by the later entities are not escaped
   * again, for example a<b&c becomes a&lt;b&amp;c. A null input is returned as null.
   */
  private static String xmlEscape(String s)
  {
    if (s == null) {
      return null;
    }
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
  }
  
  public SiprecSession(int paramInt, DataChannel paramDataChannel)
  {
    try
    {
      role = paramInt;
      endpoint = paramDataChannel;
      // The session shares the channel's log object instead of creating its own.
      log = paramDataChannel.log;
      return;
    }
    catch (Throwable localThrowable)
    {
      this.log.logError(2, "siprec ctor", localThrowable);
    }
  }
  
  /* Fills every empty field from the endpoints or with generated ids; i is the stage reported on failure. */
  public final void init()
  {
    int i = 1;
    try
    {
      if (endpoint == null)
      {
        log.log(3, "WARNING, siprec no ep at init", false);
        return;
      }
      i = 2;
      // Generated ids are a random UUID string passed through Base64Encoder; the SIP session id
      // fallback below uses the raw UUID string.
      if (sessionId.length() < 1) {
        sessionId = Base64Encoder.encode(UUID.randomUUID().toString());
      }
      i = 3;
      // Role 3 takes each value from its own endpoint, and every other role takes it from
      // peerEndpoint when that is set.
      if ((sipSessionId.length() < 1) && (role == 3)) {
        sipSessionId = endpoint.sipSessionId;
      }
      if ((sipSessionId.length() < 1) && (role != 3))
      {
        DataChannel localObject = peerEndpoint;
        if (localObject != null) {
          sipSessionId = localObject.sipSessionId;
        }
      }
      if (sipSessionId.length() < 1) {
        sipSessionId = UUID.randomUUID().toString();
      }
      i = 4;
      // This field has no fallback: only role 3 (from the endpoint) and role 1 (from the peer)
      // fill it, so roles 0 and 2 leave it empty.
      if ((remoteSipSessionId.length() < 1) && (role == 3)) {
        remoteSipSessionId = endpoint.remoteInfo.sessionId;
      }
      if ((remoteSipSessionId.length() < 1) && (role == 1))
      {
        DataChannel localObject = peerEndpoint;
        if (localObject != null) {
          remoteSipSessionId = localObject.remoteInfo.sessionId;
        }
      }
      i = 5;
      // The address-of-record is Settings2.uriPrefix followed by the local user name.
      if ((aor.length() < 1) && (role == 3)) {
        aor = (Settings2.uriPrefix + endpoint.localUserName());
      }
      if ((aor.length() < 1) && (role != 3))
      {
        DataChannel localObject = peerEndpoint;
        if (localObject != null) {
          aor = (Settings2.uriPrefix + localObject.localUserName());
        }
      }
      i = 6;
      if ((remoteAor.length() < 1) && (role == 3)) {
        remoteAor = endpoint.remoteAor();
      }
      if ((remoteAor.length() < 1) && (role != 3))
      {
        DataChannel localObject = peerEndpoint;
        if (localObject != null) {
          remoteAor = localObject.remoteAor();
        }
      }
      i = 7;
      if ((displayName.length() < 1) && (role == 3)) {
        displayName = endpoint.localDisplayName();
      }
      if ((displayName.length() < 1) && (role != 3))
      {
        DataChannel localObject = peerEndpoint;
        if (localObject != null) {
          displayName = localObject.localDisplayName();
        }
      }
      i = 8;
      if ((remoteDisplayName.length() < 1) && (role == 3)) {
        remoteDisplayName = endpoint.remoteDisplayName();
      }
      if ((remoteDisplayName.length() < 1) && (role != 3))
      {
        DataChannel localObject = peerEndpoint;
        if (localObject != null) {
          remoteDisplayName = localObject.remoteDisplayName();
        }
      }
      i = 9;
      // Participant and stream ids never depend on an endpoint; they are generated whenever they
      // are empty.
      if (participantId.length() < 1) {
        participantId = Base64Encoder.encode(UUID.randomUUID().toString());
      }
      if (remoteParticipantId.length() < 1) {
        remoteParticipantId = Base64Encoder.encode(UUID.randomUUID().toString());
      }
      i = 10;
      if (streamId.length() < 1) {
        streamId = Base64Encoder.encode(UUID.randomUUID().toString());
      }
      if (remoteStreamId.length() < 1) {
        remoteStreamId = Base64Encoder.encode(UUID.randomUUID().toString());
      }
      i = 11;
      // The time is set only once, so later calls to init keep the first associate time.
      if (associateTime.length() < 1) {
        associateTime = nowTimestamp();
      }
      i = 12;
      if ((callId.length() < 1) && (role == 3)) {
        callId = endpoint.callId;
      }
      if ((callId.length() < 1) && (role != 3))
      {
        DataChannel localObject = peerEndpoint;
        if (localObject != null) {
          callId = localObject.callId;
        }
      }
      return;
    }
    catch (Throwable localThrowable)
    {
      // i names the step that failed; for example 6 means the remote address lookup and 12 the
      // call id lookup.
      Settings2 localObject = this.log;
      StringBuilder localStringBuilder = TextBuilder.start("siprec Init ");
      boolean bool = Settings2.globalFlag;
      TextBuilder.logError(i, localStringBuilder, localObject, 1, localThrowable);
    }
  }
  
  /**
   * Copies values from a metadata document into the fields and keeps the current value wherever
   * nothing is found. A role other than 1 or 2 only logs a warning.
   */
  public final void parseXml(String paramString)
  {
    try
    {
      int i = role;
      if ((i != 2) && (i != 1)) {
        log.log(3, "EVENT, (warn) siprec parse xml not for RS", false);
      }
      sessionId = extractValue(paramString, "<session", "session_id", sessionId);
      String str = extractValue(paramString, "<session", "sipSessionID", sipSessionId);
      // sipSessionID holds the local id, then ";remote=" and the remote id, as buildXml writes it.
      // Each half replaces its field only when non-empty, so "abc;remote=" sets sipSessionId to
      // abc and keeps remoteSipSessionId.
      if (str.contains(";remote="))
      {
        String localPart = log.substringBefore(str, ";remote=", false, -1).trim();
        if (localPart.length() > 0) {
          sipSessionId = localPart;
        }
        String remotePart = log.substringAfter(str, ";remote=", false, -1).trim();
        if (remotePart.length() > 0) {
          remoteSipSessionId = remotePart;
        }
      }
      else if (str.length() > 0)
      {
        sipSessionId = str;
      }
      // The first participant block is taken as the local party. The leading space lets the "
      // participant_id=" search match when the block starts right at that attribute.
      String localParticipant = " " + log.substringBetween(paramString, "<participant", "</participant>", false);
      participantId = extractValue(localParticipant, "", "participant_id", participantId);
      aor = extractValue(localParticipant, "<nameID", "aor", aor);
      displayName = extractValue(localParticipant, "<nameID", "name", displayName);
      // The remote party is searched only after the first closing participant tag, so it comes
      // from the second participant block.
      String rest = log.substringAfter(paramString, "</participant>", false, -1);
      String remoteParticipant = " " + log.substringBetween(rest, "<participant", "</participant>", false);
      remoteParticipantId = extractValue(remoteParticipant, "", "participant_id", remoteParticipantId);
      remoteAor = extractValue(remoteParticipant, "<nameID", "aor", remoteAor);
      remoteDisplayName = extractValue(remoteParticipant, "<nameID", "name", remoteDisplayName);
      // The call id is searched over the whole document; if it carries a ";remote=" part, only the
      // text before it is kept.
      String callIdValue = extractValue(paramString, "", "sipCallID", callId);
      if (callIdValue.contains(";remote="))
      {
        callIdValue = log.substringBefore(callIdValue, ";remote=", false, -1).trim();
        if (callIdValue.length() > 0) {
          callId = callIdValue;
        }
      }
      else if (callIdValue.length() > 0)
      {
        callId = callIdValue;
      }
      associateTime = extractValue(paramString, "", "associate-time", associateTime);
    }
    catch (Throwable localThrowable)
    {
      log.logError(1, "siprec ParseXML", localThrowable);
    }
  }
  
  /* Reads an attribute or element value after the given marker; returns the fallback when nothing is found. */
  public final String extractValue(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    if (paramString1.length() < 1) {
      return paramString4;
    }
    // The arguments are the text, a marker, the name and a fallback. An empty marker searches the
    // whole text; otherwise only the text after the marker is searched.
    if (paramString2.length() > 0) {
      paramString1 = log.substringAfter(paramString1, paramString2, false, -1);
    }
    if (paramString1.length() < 1) {
      return paramString4;
    }
    // Three forms are tried in order: an attribute preceded by a space, up to the next >; an
    // element <name>value</name>; and an attribute at the start of a line. For example, with the
    // name participant_id, the block ` participant_id="X">` gives "X", and stripping the quotes
    // leaves X.
    String str1 = log.substringBetween(paramString1, " " + paramString3 + "=", ">", false).trim();
    if (str1.length() < 1) {
      str1 = log.substringBetween(paramString1, "<" + paramString3 + ">", "</", false).trim();
    }
    if (str1.length() < 1) {
      str1 = log.substringBetween(paramString1, "\n" + paramString3 + "=", ">", false).trim();
    }
    if (str1.length() < 1) {
      return paramString4;
    }
    // One quote is removed from each end separately, so a value written as 'x" also gives x.
    if ((str1.length() > 0) && ((str1.charAt(0) == '\'') || (str1.charAt(0) == '"'))) {
      str1 = str1.substring(1);
    }
    String str2;
    if ((str1.length() > 0) && ((TextBuilder.charFromEnd(str1, 1) == '\'') || (TextBuilder.charFromEnd(str1, 1) == '"'))) {
      str2 = str1.substring(0, str1.length() - 1);
    } else {
      str2 = str1;
    }
    str2 = str2.trim();
    // A value made only of quotes or spaces also falls back.
    if (str2.length() < 1) {
      return paramString4;
    }
    return str2;
  }
  
  public static String nowTimestamp()
  {
    try
    {
      // The result is the GMT date, a 'T', then the time with colons
      // (yyyy-MM-ddTHH:mm:ss). Date and time come from one clock read.
      SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      localSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
      Calendar localCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      return localSimpleDateFormat.format(localCalendar.getTime());
    }
    catch (Throwable localThrowable)
    {
      // If building or formatting the date throws, Settings2.timestamp() supplies the value
      // instead.
      return Settings2.timestamp();
    }
  }
  
  public final String roleName()
  {
    int i = role;
    if (i != 0)
    {
      if (i != 1)
      {
        if (i != 2)
        {
          if (i != 3) {
            return "UNKNOWN";
          }
          return "CS";
        }
        return "SRS";
      }
      return "SRC";
    }
    return "NOT";
  }
}
