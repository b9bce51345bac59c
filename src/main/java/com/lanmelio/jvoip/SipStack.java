/*
 * Exposes a flat call-control API for an Android app and forwards each request to one of two
 * places: the SipAccount held in `phone` with its Settings2, or, while a WebVideoFragment is
 * installed in `gdvideo`, a `webphone_api.<method>(...)` script call run inside that fragment.
 * Init stores the context and builds the SipAccount and its settings, and Start builds them the
 * same way if they are still missing and then starts the phone. Both point `common` at the same
 * Settings2. A single static `instance` is set by the constructor and cleared by the stop and exit
 * methods when it still refers to this object. VideoCall installs the fragment, and RemoveVideo or
 * OnVideoRemoved detach it. Some methods answer from the fragment alone, others send to both
 * sides, and most return a neutral value (false, "", -1 or 0) when `phone` or its settings are
 * null.
 */
package com.lanmelio.jvoip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import com.lanmelio.mizudroid.sipstack.PermissionRequester;

import app.belvalio.PermissionDeniedNotifier;
import app.belvalio.Settings2;
import app.belvalio.CallStats;
import app.belvalio.DeviceInfo2;
import app.belvalio.UtilityHolder;
import app.belvalio.SipAccount;
import app.belvalio.WebVideoFragment;
import app.belvalio.BackgroundTask;
import app.belvalio.AudioSession;

import java.io.InputStream;

import javax.net.ssl.SSLContext;

public class SipStack {

    /**
     * The SipAccount that does the SIP and audio work. It stays null until Init, Start or
     * GetWebPhoneObj creates it, which is why almost every method begins with a null check on it.
     */
    public SipAccount phone = null;

    /**
     * Shared object returned by GetObj. The constructor overwrites it, so the last SipStack built
     * becomes the shared one. Stop, Exit, ExitEx and FullStop clear it only while it still points
     * at the object being stopped.
     */
    private static SipStack instance = null;

    /**
     * Set only by Init. Used as the context for each SipAccount and Settings2 that Start,
     * GetWebPhoneObj and GetCommonObj create, and for the permission checks in VideoCall.
     */
    private Context appContext = null;
    /**
     * Alias of phone.settings once Init, Start or GetWebPhoneObj has run, or a standalone
     * Settings2 built by GetCommonObj when no phone exists. Stop(boolean) resets it to null. The
     * background tasks of the other stop and exit methods receive it.
     */
    public Settings2 common = null;
    /**
     * The video fragment most recently installed by VideoCall. While it is non-null, calls such as
     * Hangup, Hold, Mute and Transfer are routed to it through invokeVideoApi instead of to the
     * SIP account.
     */
    public WebVideoFragment gdvideo = null;
    /**
     * Only a value of 1 or more lets RemoveVideo remove the fragment from its container; VideoCall
     * stores any non-negative ID.
     */
    public int videofragmentResId = 0; // resource ID of the video fragment's container
    public FragmentActivity videofragmentactivity = null; // activity that owns the video fragment
    /**
     * Set the first time VideoCall runs its permission check on a device that reports at least one
     * camera, so the permission prompt appears at most once per SipStack.
     */
    public boolean cameraccesschecked = false;
    /**
     * Buffer reused by GetLogs across calls; it is emptied before each batch of lines is appended.
     */
    public StringBuilder retlogs = null;
    private UtilityHolder utilityHolder = null;

    /**
     * Stores the given SSL context on phone.settings for the SIP account to use. Returns true only
     * when both phone and its settings exist; any throwable is logged at level 2 and the result is
     * false.
     */
    public boolean API_SetSSLContext(SSLContext ctx)
    {
        boolean ret = false;
        try
        {
            if (phone==null) return false;
            if (phone.settings!=null) { phone.settings.sslContext = ctx; ret=true; }
        } 
        catch (Throwable e) 
        { 
        	logError(2,"SIPStack API_SetSSLContext",e); 
        }    
        return ret;
    }

    /**
     * Sends "accept" to the video fragment if one exists, then asks the SIP account to accept as
     * well; the result is true when either side reports success. If phone is null the method
     * returns false even when the video side succeeded. The arguments -1, 0, -2 and -2 go to
     * acceptCall unchanged.
     */
    public boolean Accept(int line)
    {
        boolean videoOk = false;
        if (gdvideo!=null) videoOk = sendVideoCommand("accept");
        if (phone==null) return false;
        return (phone.acceptCall(line,-1,0,-2,-2) || videoOk);
    }

    /**
     * Accept variant that drives the audio session itself instead of calling
     * SipAccount.acceptCall. It checks for a startup error and for an incoming call, resolves the
     * line, sends an audio command and flags the ring state as changed. The video result is
     * combined with the audio result by OR at the end.
     */
    public boolean AcceptStrict(int line)
    {
        boolean videoOk = false,ret=false;
        if (gdvideo!=null) videoOk = sendVideoCommand("accept");
        if (phone==null) return false;

		try 
		{   if (phone.settings==null) return videoOk; 
            if (phone.settings.logLevel>=5) phone.log(5,"EVENT,apicall API_AcceptStrict "+Integer.toString(line));
			// A recorded startup error blocks accepting. The status text is rewritten as "<text>
			// (<code>)" and the audio result stays false.
			if (phone.settings.hasStartupError()) {phone.settings.setStatus(phone.settings.statusText+" ("+Integer.toString(phone.settings.statusCode)+")");  }
            else 
            {
                if (phone.audio!=null) 
                {
                    // Marks settings dirty before any check below, so this happens even when no
                    // incoming call is found.
                    phone.settings.dirty=true; 
                    // A line of 1 or more, or the absence of any valid line, leads to the real
                    // accept. When the line is below 1 while a valid line exists, nothing is sent
                    // and success is reported.
                    if ((line>=1) || (!phone.hasValidLine()))
                    {
                        // With no incoming call only an error is logged and the audio result stays
                        // false.
                        if (!phone.audio.hasIncoming())
                        {  phone.log(1,"ERROR,No incoming call in progress"); }
						else
						{
                            phone.settings.ringStart = 0;
                            if ((line<1) && (line!=-2) && (phone.defaultLine>0)) line=phone.defaultLine;
                            // Clears acceptPending before the command is sent.
                            phone.settings.acceptPending = false;
                            if (line==-2) { if (phone.audio!=null) phone.audio.sendCommand(10,null,line,"",""); }
                            else  
                            {
                                if (phone.audio!=null) phone.audio.sendCommand(22,null,line,"","");
                            }
                            // Stores 353 as the ring reason only when none is set yet, so an
                            // earlier reason survives; ringUpdated then signals the change.
                            if (phone.settings.ringReason<1) phone.settings.ringReason=353;
                            phone.settings.ringUpdated = true;
                            phone.log(1,"EVENT,Accepted");
                            ret=true;
						}
                    }
                    else ret=true;                                        
                }
            }
		} 
		catch (Throwable e)  
        { 
            // Reached only when phone is non-null; the error goes to the settings log at level 1.
            phone.settings.logError(1,"API_AcceptStrict", e); 
        }          

        return (ret || videoOk);
    }

    /**
     * Tries three ways in order and stops at the first success. First the installed video
     * fragment's "accept"; then, when the SIP side reports an incoming video, a new VideoCall to
     * the active line's destination in the given container; finally a plain acceptCall on line -1.
     */
    public boolean AcceptVideo(int fragmentResId, FragmentActivity activity)
    {
        boolean succ=false;
        
        // Without phone or settings nothing is tried, not even the video fragment.
        if ((phone==null) || (phone.settings==null)) return succ;

        if (gdvideo!=null) 
        {
            succ = sendVideoCommand("accept"); 
        }

        if ((!succ) && (phone.audio!=null) && (phone.hasIncomingVideo()))
        {
            // The destination of the active line becomes the video call target; a missing line or
            // an empty destination skips the video attempt.
            DeviceInfo2 sp = phone.audio.activeLine(); 
            String s = (sp!=null) ? sp.destination() : "";
            if (s.length()>0) succ = VideoCall(s,fragmentResId,activity);
        }

        if (!succ) succ = phone.acceptCall(-1,-1,0,-2,-2);

        return succ;
    }

    /**
     * Writes the text to the phone log at level 1 and marks settings dirty. Returns false only
     * when phone or its settings are missing.
     */
    public boolean AddLog(String logtext)
    {
        boolean ret = false;
        if (phone==null) return false;
        if (phone.settings==null) return false; 

        phone.log(1,logtext);
        if (phone.settings!=null) { phone.settings.dirty=true; SystemClock.elapsedRealtime(); ret=true; }
                
        return ret;
    }

    /**
     * Kept for compatibility: every call logs an error that points to VideoCall and returns false;
     * the arguments are not read.
     */
    @Deprecated
    public boolean AddVideo(int line, int direction, int autoanswer)
    {
        if (phone==null) return false;
        Settings2.getInstance().log(2,"ERROR, use the API VideoCall!",false);
        return false;
    }
    
    /**
     * Dials through dialCall with the fixed trailing arguments 2 and 2. A throwable is logged at
     * level 2 and gives false.
     */
    public boolean Call(int line, String phonenumber, int use_this_device_id)
    {
        try 
        {
            if (phone==null) return false;
            return phone.dialCall(line,phonenumber,use_this_device_id,2,2);
        } 
        catch (Throwable e) 
        { 
        	logError(2,"SIPStack Call",e);
        }
        
        return false;
    }
    
    /**
     * Device id 1 is refused with a logged error that points to VideoCall; any other id is passed
     * to dialCallEx.
     */
    @Deprecated
    public boolean CallEx(int line, String phonenumber, int use_this_device_id)
    {
        if (phone==null) return false;
        
        if (use_this_device_id==1) 
        {
            Settings2.getInstance().log(2,"ERROR, use the API VideoCall!",false);
            return false;
        }
        else
        {
            return phone.dialCallEx(line,phonenumber,use_this_device_id);
        }
    }
     
    /**
     * Clears the stored settings with fixed arguments; does nothing when phone or its settings are
     * missing.
     */
    public void ClearSettings()
    {
        if (phone==null) return;
        if (phone.settings==null) return;

        phone.settings.clear(true, false, 14);
    }
    
    /**
     * With a video fragment the conference goes only to the fragment, with the number list quoted
     * by jsString and true as the second argument. Otherwise it calls phone.conference with
     * nomusic true and type -1.
     */
    public boolean Conf(int line, String phonenumbers)
    {
        boolean ret = false;

    	if (gdvideo!=null) return invokeVideoApi("conference", jsString(phonenumbers)+",true");
        
        if (phone==null) return false;

        ret = phone.conference(line,phonenumbers,true,-1);
     
        return ret;
    }
    
    /**
     * Same routing as Conf, but the caller's nomusic flag is passed to both sides; the SIP side
     * still uses type -1.
     */
    public boolean ConfEx(int line, String phonenumbers, boolean nomusic)
    {
        boolean ret = false;

    	if (gdvideo!=null) return invokeVideoApi("conference", jsString(phonenumbers)+","+Settings2.boolString(nomusic));
        
        if (phone==null) return false;
    
        ret = phone.conference(line,phonenumbers,nomusic,-1);
     
        return ret;
    }

    /**
     * Returns true when a non-empty username differs from the stored one. Otherwise, for a
     * non-empty password, it returns true only if the password matches neither the stored password
     * nor the alternate one. Empty values count as unchanged. Example: username "" and password
     * equal to altPassword gives false.
     */
    @Deprecated
    public boolean CredentialsChanged(String username, String password)
    {
    	if (phone==null) return false;
    	if (phone.settings==null) return false;

        if ((username.length()>0) && (!username.equals(phone.username))) return true;
        if (password.length()>0) return ((!password.equals(phone.password)) && (!password.equals(phone.altPassword)));
               
        return false;
    }
    
    /**
     * The selector is also sent to the fragment when one exists, but only the SIP side's result is
     * returned.
     */
    public boolean DelSettings(int selector)
    {
        if (gdvideo!=null) invokeVideoApi("delsettings", Integer.toString(selector));

        if ((phone==null) || (phone.settings==null)) return false;
        return phone.deleteSettings(selector);
    }

    /**
     * Two-argument form: passes type -1 and no extra data to ed137Ptt.
     */
    public boolean ED137PTT(int line, int direction)
    {
        if ((phone==null) || (phone.settings==null)) return false;
        return phone.ed137Ptt(line, direction, -1, null);
    }

    /**
     * Returns the local address given by localAddress(0). The result is empty when phone or
     * settings are missing or when the lookup throws.
     */
    public String GetAddress()
    {
        String ret="";
        if (phone==null) return ret;
		try 
		{    
            if (phone.settings==null) return ret; 
            if (phone.settings.logLevel>=5) phone.log(5,"EVENT,apicall API_GetAddress");
			ret = phone.settings.localAddress(0);
		} 
		catch (Throwable e)  
        { 
            phone.settings.logError(1,"ERROR,API_GetAddress", e); 
        }          

         return ret;
    }

    /**
     * Resolves the alternate working directory through Settings2.absolutePath; empty without phone
     * or settings.
     */
    public String GetAltWorkdir()
    {
         if (phone!=null) if (phone.settings!=null) return Settings2.absolutePath(phone.settings.altWorkdir);
         return "";
    }

    /**
     * Returns what Settings2.absolutePath gives for an empty relative path, but only once phone
     * and settings exist.
     */
    public String GetBindir()
    {
        if ((phone==null) || (phone.settings==null)) return "";

        return Settings2.absolutePath("");
    }

    public String GetBlacklist()
    {
         if (phone!=null) if (phone.settings!=null) return phone.settings.blacklist;
         return "";
    }

    /**
     * Caller ID for line -1 with a second argument of 0; GetCallerID(int) does the same for a
     * chosen line.
     */
    public String GetCallerID()
    {
        if ((phone==null) || (phone.settings==null)) return "";
        return phone.callerId(-1,0);
    }    

    public String GetDeviceID()
    {
         if (phone!=null) if (phone.settings!=null) return phone.settings.deviceId();
         return "";
    }

    /**
     * Name of the last recording file as stored on settings.
     */
    public String GetLastRecFileName()
    {
         if (phone!=null) if (phone.settings!=null) return phone.settings.lastRecFile;
         return "";
    }

    /**
     * Returns the stored settings.lastInvite text.
     */
    public String GetLastRecInvite()
    {
         if (phone!=null) if (phone.settings!=null) return phone.settings.lastInvite;
         return "";
    }

    /**
     * Reads the same settings.lastInvite field as GetLastRecInvite, so both methods return
     * identical text.
     */
    public String GetLastSentInvite()
    {
         if (phone!=null) if (phone.settings!=null) return phone.settings.lastInvite;
         return "";
    }

    /**
     * Returns the MAC address text from settings. A throwable is logged at level 1 and leaves the
     * result empty.
     */
    public String GetMAC()
    {
        String ret="";
        if ((phone==null) || (phone.settings==null)) return ret;

        if (phone.settings != null)
        {
            try
            {
	            SystemClock.elapsedRealtime();
				if (phone.settings.logLevel>=5) phone.log(5,"EVENT,apicall API_GetMAC");
				ret = phone.settings.macAddress();
            }
            catch (Throwable ex)
            {
            	phone.settings.logError(1,"API_GetMAC", ex);
            }
        }
        
        return ret;
    }

    /**
     * addcode is passed through unchanged to regFailReason.
     */
    public String GetRegFailReason(boolean addcode)
    {
        if ((phone==null) || (phone.settings==null)) return "";
        return phone.settings.regFailReason(addcode);
    }

    /**
     * Returns a state name for a line: "Not Initialized" without phone, "ERROR: not initialized"
     * without settings, and "<status text> (<code>)" when a startup error exists. It returns
     * "Init" before the audio session exists and otherwise the state name of the line found.
     * "Unknown" is left when the line is not found or an exception occurs.
     */
    public String GetStatus(int line)
	{   String s = "Unknown";
        // Progress marker (1, 3 or 5) added to the error log entry so a failure can be placed
        // within the lookup.
        int step=0;
        if (phone==null) return "Not Initialized";
		try 
		{   if (phone.settings==null) return "ERROR: not initialized"; 
            if (phone.settings.logLevel>=5) phone.log(5,"EVENT,apicall API_GetStatus "+Integer.toString(line));
			if (phone.settings.hasStartupError()) {phone.settings.setStatus(phone.settings.statusText+" ("+Integer.toString(phone.settings.statusCode)+")");  s=phone.settings.statusText+" ("+Integer.toString(phone.settings.statusCode)+")"; }
            else 
            {
                SystemClock.elapsedRealtime();         step = 1;
                // Same line resolution as AcceptStrict: a line below 1 other than -2 becomes the
                // default line when one is set.
                if ((line<1) && (line!=-2) && (phone.defaultLine > 0)) line=phone.defaultLine;

                AudioSession dc = phone.audio;          step = 3;
                if (dc!=null) 
                {
                    DeviceInfo2 sp = dc.findLine(line,false);                                      step=5;
                    if (sp!=null) s = phone.settings.stateNameOf(sp.stateCode);
                }
                else s = "Init";
            }
		} 
		catch (Throwable e)  
        { 
            phone.settings.logError(1,"API_GetStatus "+Integer.toString(step), e); 
        }         
        
        return s;
	}
	
    /**
     * Numeric form of GetStatus: returns the found line's raw stateCode. A missing phone, settings
     * or audio session, a startup error, an unknown line or an exception all give 0.
     */
    public int GetStatusId(int line)
    {   int s=0,step=0;

        if (phone==null) return s;
        try 
        {
            if (phone.settings==null) return s; 
            if (phone.settings.logLevel>=5) phone.log(5,"EVENT,apicall API_GetStatus");
            if (phone.settings.hasStartupError()) {phone.settings.setStatus(phone.settings.statusText+" ("+Integer.toString(phone.settings.statusCode)+")");   }
            else 
            {
                step = 1;
                if ((line<1) && (line!=-2) && (phone.defaultLine > 0)) line=phone.defaultLine;
    
                AudioSession dc = phone.audio;          step = 3;
                if (dc==null) return s;
                
                DeviceInfo2 sp = dc.findLine(line,false);         step=5;
                if (sp!=null) { return sp.stateCode; }
            }
        } 
        catch (Throwable e)  
        { 
            phone.settings.logError(1,"API_GetStatusId "+Integer.toString(step), e); 
        }         
        
        return s;
    }
    
    /**
     * Volume of a device with line -2; -1 when there is no phone.
     */
    public int GetVolume(int device_id)
    {
        if (phone==null) return -1;
        return phone.getVolume(device_id,-2);
    }
    
    public String GetWhitelist()
    {
         if (phone!=null) if (phone.settings!=null) return phone.settings.whitelist;
         return "";
    }

    public String GetWorkdir()
    {
         if (phone!=null) if (phone.settings!=null) return Settings2.absolutePath(phone.settings.workdir);
         return "";
    }
    
    /**
     * With a video fragment only the fragment is hung up and its result returned. Otherwise it
     * calls phone.hangup on line -1 with a fixed reason text.
     */
    public boolean Hangup()
    {
        boolean ret=false;
        try 
        {
            if (gdvideo!=null) return sendVideoCommand("hangup");
            if (phone==null) return false;
            ret = phone.hangup(-1,"User Hung Up (exA)");
        } 
        catch (Throwable e) 
        { 
            logError(2,"SIPStack Hangup",e);
        }
        return ret;
    }
    
    /**
     * Returns -1 without phone or settings, -3 when settings hold no hidden line, and otherwise
     * that line's lineIndex.
     */
    public int HiddenLine()
    {
        if (phone!=null) if (phone.settings!=null) return (phone.settings.hiddenLine==null) ? -3 : phone.settings.hiddenLine.lineIndex;
        return -1;
    }
       
    /**
     * With a video fragment, the fragment's boolean result becomes 1 or 0. Without a phone the
     * result is -1; otherwise isMuted decides.
     */
    public int IsMuted(int line)
    {
        if (gdvideo!=null) return sendVideoCommand("ismuted") ? 1 : 0;
        if (phone==null) return -1;
        return phone.isMuted(line,false);
    }
       
    /**
     * Same mapping as IsMuted: fragment result as 1 or 0, -1 without a phone.
     */
    public int IsOnHold(int line)
    {
        if (gdvideo!=null) return sendVideoCommand("isonhold") ? 1 : 0;
        if (phone==null) return -1;
        return phone.isOnHold(line,false);
    }

    /**
     * False when phone or settings are missing, but true when the online check itself throws.
     */
    public boolean IsOnline()
    {   boolean b=false;
        try
        {
            if (phone != null) if (phone.settings != null) b = phone.settings.isOnline(false);
            return b;
        }
        catch (Throwable e) { logError(2, "SIPStack IsOnline", e); }
        return true;
    }
    
    public boolean IsRegistered()
    {
        if ((phone==null) || (phone.settings==null)) return false;
        return phone.settings.isRegistered();
    }

    /**
     * Extended registration state from settings; 0 without phone or settings.
     */
    public int IsRegisteredEx()
    {
        if ((phone==null) || (phone.settings==null)) return 0;
        return phone.settings.registeredEx();
    }
    
    public boolean IsSpeaking()
    {   if (phone!=null) if (phone.settings!=null) return phone.settings.isSpeaking();
        return false;
    }

    /**
     * With a video fragment only the fragment is muted. Otherwise the method needs an audio
     * session and a call in progress. It then resolves the line, sends mute command 13 for line -2
     * or 7 for other lines with "-1" and "1" or "0" as string arguments, and logs the change.
     */
    public boolean Mute(int line, boolean mute)
    {
        boolean ret=false;

    	if (gdvideo!=null) return invokeVideoApi("mute",Settings2.boolString(mute));

        if (phone==null) return false;
        
        try 
        {
            if ((phone.settings!=null) && (phone.settings.logLevel>=5)) phone.log(5,"EVENT,apicall API_Mute "+Integer.toString(line)+" "+Settings2.boolString(mute));
            // A missing audio session is logged at level 2 and gives false.
            if (phone.audio==null) phone.log(2,"ERROR,Not initialized");
            else
            {
                if (!phone.audio.hasCall()) { if (phone.settings.logLevel>=1) {  phone.log(1,"ERROR,No call in progress");  } else if (phone.settings.logLevel>=5) { phone.log(1,"ERROR,No call in progress 635"); } }
                else {
	                // Same default-line rule as the other line-based methods.
	                if ((line<1) && (line!=-2) && (phone.defaultLine > 0)) line=phone.defaultLine;
	                
	                if (line==-2) { if (phone.audio!=null) phone.audio.sendMuteCommand(13,null,line,"-1",mute ? "1" : "0",mute); }
	                else  {  if (phone.audio!=null) phone.audio.sendMuteCommand(7,null,line,"-1",mute ? "1" : "0",mute ); }                             
	                // Only muting, and only while muteCount is below 2, flags the ring state;
	                // reason 359 is set if no reason exists yet. Unmuting never touches the ring
	                // fields.
	                if (mute) { if (phone.settings.muteCount<2) { phone.settings.ringUpdated = true; if (phone.settings.ringReason<1) phone.settings.ringReason=359; } }
	                phone.log(1,mute ? "EVENT,Mute" : "EVENT,UnMute");
	                ret=true;
	            }
            }
        } 
        catch (Throwable e)  
        { 
            phone.settings.logError(1,"API_Mute", e); 
        }          

        return ret;
    }
    
    /**
     * Mute for a device: the fragment gets the flag and device id joined by a comma; the SIP side
     * uses phone.mute.
     */
    public boolean MuteEx(int line, boolean mute, int device_id)
    {
    	if (gdvideo!=null) return invokeVideoApi("mute",Settings2.boolString(mute)+","+Integer.toString(device_id));
    	if (phone==null) return false;
        return phone.mute(line, mute, device_id);
    }

    public boolean MuteVideo(int line, int device_id, int mute)
    {
    	if (gdvideo==null) return false;

    	return invokeVideoApi("mutevideo",Integer.toString(line)+","+Integer.toString(device_id)+","+Integer.toString(mute));
    }
    
    public void NoUnregister()
    {
        if ((phone!=null) && (phone.settings!=null)) SystemClock.elapsedRealtime();
    }

    /**
     * Resolves the line like the other line-based methods. If no line matches, it falls back to
     * line -1, and it returns that line's isMizu. The result is false when neither line exists or
     * on exception. The warnings name the line as passed in, not the resolved one.
     */
    public boolean PeerIsMizu(int line)
    {
        boolean ret = false; 
        if (phone==null) return false;
 
        DeviceInfo2 sp=null;

        try 
        {
            if ((phone.settings==null) || (phone.audio==null)) return false; 
            
            if (phone.settings.logLevel>=5) phone.log(5,"EVENT,apicall API_PeerIsMizu "+Integer.toString(line));
            
            int dline = line;
            // dline keeps the caller's line intact for the log messages below.
            if ((phone.defaultLine>0) && (line<1) && (line!=-2))  dline=phone.defaultLine;
        
            sp = phone.audio.findLine(dline,false);
            if (sp==null) 
            {   if (phone.settings.logLevel>=4) phone.log(4,"WARNING,No such line "+Integer.toString(line)+". checking the default");
                sp = phone.audio.findLine(-1,false); 
                if (sp==null)
                {  if (phone.settings.logLevel>=2) phone.log(2,"WARNING,No such line "+Integer.toString(line)); return ret; } 
            }

            ret = sp.isMizu();
        } 
        catch (Throwable e) 
        { 
            phone.settings.logError(1,"API_PeerIsMizu", e); 
        }

        return ret;
    }
    
    /**
     * Plays a file with nosync true; PlayFile(String, boolean) lets the caller choose.
     */
    public boolean PlayFile(String fname)
    {
        if (phone==null) return false;
        return phone.playFile(fname,true);
    }

    /**
     * Each call first stops and releases any previous MediaPlayer, ignoring errors, then creates a
     * new one from resource id. Action 1 plays it on the music stream, looping when loop is above
     * 0. Action 0 stops and releases the new player at once, while phone.player keeps the
     * reference. Any other action leaves it created but not started. Returns true whenever a
     * player was created.
     */
    public boolean PlaySound(int action, int id, int loop)
    {
        boolean ret = false;
        if (phone==null) return ret;

        try
        {
			if (phone.player!=null)
			{
				// Each step has its own catch so that a failing stop still lets release run and
				// the field still gets cleared.
				try { phone.player.stop(); } catch (Throwable ex) {} 
				try { phone.player.release(); } catch (Throwable ex) {} 
                phone.player=null;
			}
			
			// MediaPlayer.create returns null when the resource cannot be loaded, which leads to a
			// false result.
			phone.player = MediaPlayer.create(phone.context, id);
            if (phone.player!=null) 
            {   if (action==1)
	            {
                    phone.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    if (loop>0) { phone.player.setLooping(true); }
                    else { phone.player.setLooping(false); }
	                phone.player.start();
	            }
				else if (action==0) { phone.player.stop(); phone.player.release(); }
                ret=true;
            }
        }
        catch (Throwable ex) {  phone.settings.logError(3,"API_PlaySound",ex); } 
        
        return ret;
    }
    
    /**
     * An id and value of both 0 send an empty extension string; any other pair sends the value in
     * decimal. Example: id 3 with value 0 sends "0".
     */
    public boolean RTPHeaderExtension(int line, int id, int value)
    {
        boolean ret=false;

        if ((phone==null) || (phone.settings==null)) return ret;

        if ((id==0) && (value==0)) ret = phone.setRtpHeaderExtension(line, id, "");
		else ret = phone.setRtpHeaderExtension(line, id, Integer.toString(value));
        
        return ret;
    }
    
    /**
     * Returns an error text when audio is not running, when licenseLevel is 20 or lower, or when
     * no line matches. Otherwise it returns the line's description after resetting rtpStatsIndex
     * to 0.
     */
    public String RTPStat(int line)
    {
    	String ret="";
    	if ((phone==null) || (phone.settings==null)) return ret;

    	if (phone.audio==null) ret = "ERROR: not running";
    	else if (Settings2.licenseLevel<=20) ret = "ERROR: not available in the basic license";
    	else
    	{
    		DeviceInfo2 dp = phone.audio.lookupLine(line, false, 0, 0);
    		if (dp==null) ret = "ERROR: no endpoint";
			else { 
                phone.settings.rtpStatsIndex=0;
                ret = dp.describe(); 
            }
    	}
    	    	
    	return ret;
    }
    
    /**
     * An empty name becomes wpextern.dat. The name gets the working directory in front unless it
     * already contains that directory, or its first character equals the first character of
     * workdirPrefix. Example: workdir "/w/", prefix "/" and name "a.txt" give "/w/a.txt", while
     * "/x/a.txt" stays as is. Success means writeFile returned more than 0.
     */
    public boolean SaveFileRaw(String fname, String data)
    {
    	boolean ret=false;

         if ((phone!=null) && (phone.settings!=null) && (phone.settings!=null))
         {
        	ret = false;
         	try  {  
         		if (fname.length()<1) fname="wpextern.dat"; 
         		if ((phone.settings.workdir.length()>0) && (fname.indexOf(phone.settings.workdir)<0) && ((phone.settings.workdirPrefix.length()<1) || (fname.charAt(0)!=phone.settings.workdirPrefix.charAt(0)))) fname = phone.settings.workdir+fname; 
            	if (phone.settings.writeFile(data,fname,false)>0) ret=true;
        	} 
      		catch (Throwable e) { phone.settings.logError(1,"API_SaveFileRaw",e); }
         }
         return ret;
    }
        
    /**
     * Saves settings through saveSettings(1); a throwable is only logged.
     */
    public void SaveSettings() 
	{ 
	    try
	    { 
	        if (phone==null) return; 
	        phone.saveSettings(1); 
	    } 
	    catch (Throwable e) 
	    { 
        	logError(2,"SIPStack SaveSettings",e);
	    } 
	}
	    
    /**
     * lastChatTime is reset even when chat is disabled. textMessaging 0 and 2 send nothing and return
     * false.
     */
    public boolean SendChat(int line, String destination, String text)
    {
        boolean ret=false;  
        if (phone==null) return ret;
        
        if (phone.settings!=null) 
        {
	        // lastChatTime is cleared before the messaging mode is checked.
	        phone.settings.lastChatTime = 0;
        }
        
        if ((Settings2.textMessaging==0) || (Settings2.textMessaging==2))
        {
            // chat is disabled
        }
        else
        {
            if (phone.settings!=null) { phone.settings.lastChatTime = 0; }
            // Sends with an empty call ID and part ID -1; the other SendChat overloads pass caller
            // values for these.
            ret = phone.sendChat(line,destination,"",text, -1);
        }
        
        return ret;
    }
    
    /**
     * Sends a raw SIP message through sendSipMessage with device -1 and empty destination and
     * message.
     */
    @Deprecated
    public boolean SendSIP(String sip)
    {
        if ((phone==null) || (phone.settings==null)) return false;
        
        return phone.sendSipMessage(-1,sip,"","");
    }
    
    /**
     * Short form of SendSMS with an empty call ID and part ID -1.
     */
    public boolean SendSMS(int line, String destination, String text)
    {
        if (phone==null) return false;
        return phone.sendSms(line, destination,"",text, -1);
    }
                         
    /**
     * False without phone; otherwise the settings decide.
     */
    public boolean ServerIsMizu()
    { 
        boolean ret = false;
        
        if (phone==null) return ret;
        if (phone.settings!=null) ret = phone.settings.isMizuServer();
        
        return ret;
    }

    public boolean SetAudioDevice(int device_id, String name)
    {
         if ((phone==null) || (phone.settings==null)) return false;
         return phone.setAudioDevice(device_id,name,0);
    }

    /**
     * Enabling moves any Bluetooth state other than 10 to 8. Disabling drops a state of 8 or more
     * to 4 and leaves lower states alone. IsBluetooth and CanBluetooth read a state of 8 or more
     * as on. Example: state 10 stays 10 on enable and becomes 4 on disable.
     */
    public void SetBluetooth(boolean enable)
    {
        try
        {
            if ((phone == null) || (phone.settings == null)) return;
            phone.settings.log(5,"EVENT,apicall SetBluetooth "+(enable ? "true" : "false"),false);
            if (enable) { if (phone.settings.bluetoothState!=10) phone.settings.bluetoothState = 8; } else { if (phone.settings.bluetoothState>=8) phone.settings.bluetoothState = 4; } 
        }
        catch (Throwable e) { logError(2, "SIPStack SetBluetooth", e); }
    }
    
    /**
     * Stores status in the matching contact's source field and stamps its last activity; false
     * when no contact matches the given phone or SIP value.
     */
    public boolean SetContactStatus(String phone_sip, String status)
    {
        boolean ret=false;
        
        if ((phone==null) || (phone.settings==null)) return ret;
        
		try 
		{   
			 if (phone.settings==null) return ret; 
		     CallStats p = phone.settings.findContact(phone_sip);
		     if (p!=null) { p.source=status; p.stampLastActivity(); ret=true; } 
		} 
        catch (Throwable e) { phone.settings.logError(3,"API_SetContactStus", e);  }     
        
        return ret;
    }

    /**
     * Only stores the values on phone and clears pendingUser. credentialsDirty marks them for
     * later use; nothing is sent here. The password is masked in the log, and authname is stored
     * as authDomain.
     */
    public boolean SetCredentials(String username, String password, String authname) 
    {
        boolean ret=false;
        
        if (phone==null) return ret;
        
        if (phone.settings!=null) 
        {
            if (phone.settings.logLevel>=5) phone.log(5,"EVENT,apicall API_SetCredentials2 "+username+",***");
            SystemClock.elapsedRealtime();
       
            phone.pendingUser="";
            phone.authUser=username; phone.authPassword=password; phone.authDomain=authname;
            ret = true;
            phone.credentialsDirty = true;
        }
        
        return ret;
    }

    /**
     * Routes the line choice to the fragment when present; otherwise to phone.setLine. A throwable
     * is logged and gives false.
     */
    public boolean SetLine(int line)
    {
        boolean ret=false; 
        
        try 
        {
            if (gdvideo!=null) { return invokeVideoApi("setline",Integer.toString(line)); }

            if (phone==null) return ret;
            
            ret = phone.setLine(line);
        } 
        catch (Throwable e) 
        { 
        	logError(2,"SIPStack SetLine",e);
        }
        
        return ret;
    }
    
    /**
     * The parameter is mirrored to the fragment with its name quoted by jsString, but that result
     * is ignored. The SIP side always receives the decimal value.
     */
    public boolean SetParameter(String parname, int value)
    {
        if (gdvideo!=null) invokeVideoApi("setparameter",jsString(parname)+","+Integer.toString(value));

        if (phone==null) return false;
        return phone.setParameter(parname, Integer.toString(value));
    }

    /**
     * Validates the push request, stores the gateway, client ID and package name as static
     * Settings2 values and as parameters, applies the push state, and may start a runtime init
     * through register() or audio command 34. Returns true when state 0 was requested or a
     * positive state took effect. A missing push license, an invalid state, a positive state that
     * did not take or an exception gives false.
     */
    public boolean SetPushNotifications(int pushstate, String fcmtoken, String packagename, String fcmgateway)
    {
        if (phone==null) return false;

        try 
        {
            if ((phone==null) || (phone.settings==null)) return false; 

            if (Settings2.pushLicense<1) { phone.settings.log(2, "EVENT,push is not available with this license", false); return false; }
            if (phone.settings.logLevel>=5) phone.settings.log(5, "EVENT,apicall SetPushNotifications "+Integer.toString(pushstate)+" / "+fcmtoken+" / "+packagename+" / "+fcmgateway, false);

            // Both old values are read before anything changes; oldstate is compared with the new
            // state after setPushState.
            int old = Settings2.pushMode, oldstate = phone.settings.currentPushState();
            if ((pushstate<0) || (pushstate>3)) pushstate=old; // out of range: keep the current mode
            // After the substitution above, pushstate lies in 0..3 unless the stored pushMode
            // itself is outside -1..3, so this warning path is taken only for such a stored mode.
            if ((pushstate<-1) || (pushstate>3)) { if (phone.settings.logLevel>=5) phone.settings.log(5, "WARNING,invalid push state "+Integer.toString(pushstate),false); }
            else
            {
                // Sets common.pushPending before any string is validated, so it is set even when
                // the values below are rejected.
                common.pushPending=true;
                String fcmclientid = fcmtoken;
                String phname = "";
                if (fcmclientid==null) fcmclientid = "";
                if (packagename==null) packagename = "";
                if (fcmgateway==null) fcmgateway = "";

                // A token of 1 to 3 characters is logged and cleared; an empty token stays empty.
                // Example: "abc" is dropped and "abcd" kept.
                if ((fcmclientid.length()>0) && (fcmclientid.length()<4)) { if (phone.settings.logLevel>=5) phone.settings.log(5, "WARNING,invalid clientid / token: "+fcmclientid,false); fcmclientid=""; }
                // A package name of 1 or 2 characters is logged and ignored; any other value,
                // including an empty one, becomes phname.
                if ((packagename.length()>0) && (packagename.length()<3)) { if (phone.settings.logLevel>=5) phone.settings.log(5, "WARNING,invalid packagename: "+packagename,false); } else phname=packagename;
                if ((phname.length()>0) && (phname.charAt(phname.length()-1)==';')) phname = phname.substring(0,phname.length()-1); // strip a trailing ';'
                // Mode 1 is raised to 3 only when all of these hold: a gateway is given, a new or
                // stored client ID exists, and a new package name or stored token exists. In
                // addition, the stored pushMode must not be 2, and neither pushStateA nor
                // pushStateB may be 12 or 23.
                if ((pushstate==1) && (!fcmgateway.isEmpty()) && (!fcmclientid.isEmpty() || !Settings2.pushClientId.isEmpty()) && (!phname.isEmpty() || !phone.settings.pushTokenFor(false).isEmpty()) && (Settings2.pushMode!=2) && ((phone.settings.pushStateA!=12) && (phone.settings.pushStateA!=23)) && ((phone.settings.pushStateB!=12) && (phone.settings.pushStateB!=23))) pushstate = 3;
                if (!fcmgateway.isEmpty())
                {
                    // The gateway is stored only for modes 1 and 3 and only when it differs from
                    // the current one, so repeated calls do not re-set the parameter.
                    if ((pushstate != 2) && (pushstate > 0) && (!fcmgateway.equals(Settings2.pushGateway))) {  Settings2.pushGateway = fcmgateway; phone.setParameter("fcmgateway",fcmgateway); }
                }
                // Client ID and package name are likewise written only when they change.
                if (!fcmclientid.isEmpty()) { if (!fcmclientid.equals(Settings2.pushClientId))  { Settings2.pushClientId = fcmclientid; phone.setParameter("fcmclientid", fcmclientid); } }
                if (!phname.isEmpty()) { if (!phname.equals(Settings2.pushPackage))  { Settings2.pushPackage = phname; phone.setParameter("packagename", phname); } }
                // The note records the old and new mode before setPushState changes pushMode.
                if (Settings2.pushMode!=pushstate) common.addNote("note_lastpushapiset", "from "+Integer.toString(Settings2.pushMode)+" to "+Integer.toString(pushstate)+"  "+Settings2.pushSummary());
                phone.settings.setPushState(pushstate,5);
                if (phone.settings.logLevel>=5) phone.settings.log(5, "EVENT,push notification fcm state set to "+Settings2.stateName(pushstate)+" "+Settings2.stateName(phone.settings.pushValue(false)),false);

                // Runtime init is considered only for a positive mode, after at least one
                // registration time was recorded, with an audio session present and pushStateA
                // below 10.
                if ((pushstate>0) && (phone.settings.lastRegisterTime!=0) && (phone.audio!=null) && (phone.settings.pushStateA<10))
                {
                    int newstate=phone.settings.currentPushState();
                    // A move from state 0 to 1 or 3 with mode 1 or 2 registers again.
                    if (((pushstate==1) || (pushstate==2)) && (oldstate==0) && ((newstate==1) || (newstate==3))) // direct -> request runtime-init
                    {
                        if (phone.settings.logLevel>=5) phone.settings.debugNote("runtime init via direct");
                        phone.register();
                    }
                    // A move from state 0 to 2 or more with mode 1 or 3 sends audio command 34,
                    // but only while registered and while the audio session is not ready. With
                    // mode 1 and a new state of 3, both this step and the registration above run.
                    if (((pushstate==1) || (pushstate==3)) && (oldstate==0) && (newstate>=2))  // gateway -> send runtime-init
                    {
                        if (phone.settings.isRegistered())
                        {
                            if (!phone.audio.ready)
                            {
                                if (phone.settings.logLevel>=5) phone.settings.debugNote("runtime init via gateway");
                                phone.audio.sendCommand(34, null, -1,"", "");
                            }
                        }
                    }
                }
                // A positive mode that leaves the current push state below 1 counts as failure.
                if ((pushstate>0) && (phone.settings.currentPushState()<1)) { if (phone.settings.logLevel>=5) { phone.settings.log(5,"WARNING,unable to set push",false); } return false; }
                return true;
            }
        } 
        catch (Throwable e) 
        { 
            logError(2,"SIPStack SetPushNotifications",e);
        }    
         
        return false;
    }
           
    /**
     * Works only with a video fragment; the device name is inserted into the script text as given,
     * after the fixed first argument 3, unlike destinations, which pass through jsString.
     */
    public boolean SetVideoDevice(String devicename)
    {
        if (gdvideo==null) return false;
        return invokeVideoApi("setdevice","3,"+devicename);  
    }

    /**
     * Width, height and keep_ratio are joined with commas for the fragment; there is no SIP-side
     * fallback.
     */
    public boolean SetVideoDisplaySize(int width, int height, int keep_ratio)
    {
        if (gdvideo==null) return false;
        return invokeVideoApi("setvideodisplaysize",Integer.toString(width)+","+Integer.toString(height)+","+Integer.toString(keep_ratio));  
    }

    /**
     * Device type 1 with an installed fragment goes only to the fragment's dtmf function with
     * "1,<volume>". Every other case goes to phone.setVolume with line -2.
     */
    public boolean SetVolume(int devicetype, int volume)
    {  
    	if ((gdvideo!=null) && (devicetype==1)) { return invokeVideoApi("dtmf", "1,"+Integer.toString(volume)); }
        if (phone==null) return false;
        return phone.setVolume(devicetype,volume,-2);
    }
    
    /**
     * Sets the device type 0 volume on line -2.
     */
    @Deprecated
    public boolean SetVolumeIn(int volume)
    {  
        if (phone==null) return false;
        return phone.setVolume(0,volume,-2);
    }
    
    /**
     * With a fragment the volume is sent only to it, as in SetVolume for device type 1; otherwise
     * it sets device type 1 on line -2.
     */
    public boolean SetVolumeOut(int volume)
    {
    	if (gdvideo!=null) { return invokeVideoApi("dtmf", "1,"+Integer.toString(volume)); }
        if (phone==null) return false;
        return phone.setVolume(1,volume,-2);
    }
    
    /**
     * Creates phone and settings only if missing, so repeated calls reuse them. It records the
     * calling thread, aliases common to the settings and then starts the phone. Init should run
     * first because appContext is set only there. Any throwable gives false.
     */
    public boolean Start()
    {
        try
        {
            if ((phone == null))  { phone = new SipAccount(appContext,this); }
            if (phone.settings == null) { phone.settings = new Settings2(appContext); phone.settings.attach(phone); }
            
            phone.settings.threadId=Thread.currentThread().getId();
            common = phone.settings;
            phone.startPhone(false);
            return true;
        }
        catch (Throwable e) { logError(1, "SIPStack Start", e); }
        return false;
    }

    /**
     * Only resets ring fields: no ring deadline, ring state 1 and ringUpdated false. The line
     * argument is not read.
     */
    public boolean StartRing(int line)
    {
         if (phone==null) return false;
         if (phone.settings==null) return false;

         phone.settings.ringUntil = 0;
         phone.settings.ringState = 1;
         phone.settings.ringUpdated = false;
         
         return true;
    }

    /**
     * Removes any video first, raises the static stopState to at least 1, then stops the phone
     * with mode 2 when keepparent is set and 0 otherwise. Unlike Stop() it calls phone.stop
     * directly instead of constructing a BackgroundTask. Errors are ignored without logging.
     */
    public void Stop(boolean keepparent)
    {
        try 
        {        
			// Runs before the phone check, so the video is removed even when no phone exists.
			RemoveVideo();

            if (phone==null) return;

			if (SipAccount.stopState<1) SipAccount.stopState=1;

			if (keepparent) phone.stop(2);
			else phone.stop(0);
            common = null;

            if (instance==this) instance=null;
        } 
        catch (Throwable e) 
        { 
        }
    }

    /**
     * Clears the ring state and sets ringUntil to 6000 ms after now on the elapsed-realtime clock;
     * reason 254 is set only when none exists. Example: at 100000 ms, ringUntil becomes 106000.
     */
    public boolean StopRing(int line)
    {
         if (phone==null) return false;
         if (phone.settings==null) return false;

        if (phone.settings.logLevel>=5) phone.log(5,"EVENT,API_StopRing");
        
        phone.settings.ringState = 0;
        phone.settings.ringUpdated = true;
        if (phone.settings.ringReason<1) phone.settings.ringReason=254;
        phone.settings.ringUntil = SystemClock.elapsedRealtime() + 6000;     
         
         return true;
    }

    /**
     * With a fragment the transfer goes only to it, with the destination quoted by jsString;
     * otherwise to phone.transfer with line -2.
     */
    public boolean Transfer(int line, String destination)
    {
		if (gdvideo!=null) { return invokeVideoApi("transfer",jsString(destination)); }
        if (phone==null) return false;
        return phone.transfer(line,destination, -2);
    }

    /**
     * Voice activity status with its argument set to true; VAD(int) asks for a single device
     * instead.
     */
    public String VAD()
    {
         if (phone!=null) if (phone.settings!=null) return phone.vadStatus(true);
         return "";
    }
    
    /**
     * Checks the prerequisites and asks once for camera and microphone access on API 23 and later.
     * It then adds a new WebVideoFragment carrying the trimmed destination to the given container
     * and makes it the active gdvideo. The permission request does not hold up the call: the
     * fragment is added in any case.
     */
    @SuppressLint("NewApi")
    public boolean VideoCall(String destination, int fragmentResId, final FragmentActivity activity)
    {
        boolean succ=false;
        String dst;
        
        try
        {
            if ((phone==null) || (phone.settings==null)) return false;

            // When no local RTC server is configured and settings report that one is needed, the
            // call is refused.
            if (Settings2.localRtcServer.length()<1) if (phone.settings.needsLocalRtc()) { Settings2.getInstance().log(2, "ERROR, local RTC server is required if SIP server is private",false); return false; }
            if ((destination==null) || (destination.trim().length()<1)) { Settings2.getInstance().log(2, "ERROR, API_VideoCall invalid destination number",false); return false; }
            // Only negative resource IDs are rejected here; 0 is accepted, although RemoveVideo
            // later removes the fragment from a container only for IDs of 1 or more.
            if (fragmentResId<0) { Settings2.getInstance().log(2, "ERROR, API_VideoCall invalid <FrameLayout> resource ID: "+Integer.toString(fragmentResId),false); return false; }
            dst = destination.trim();

            
            if (!cameraccesschecked)
            {
                // With no camera reported, cameraccesschecked stays false, so the check runs again
                // on the next video call.
                if (common.cameraCount>0)
                {
                    try
                    {
                        cameraccesschecked = true;
						// Runtime permissions exist from Android API 23 on; older versions skip
						// the check.
						if ((appContext!=null) && (phone.settings.androidSdk>=23))
						{
							int permissionCheckCamera = appContext.checkSelfPermission(Manifest.permission.CAMERA);
							// checkSelfPermission returns 0 (PERMISSION_GRANTED) when access is
							// held; a missing grant for either the camera or the microphone
							// requests both together.
							if ((permissionCheckCamera!=0) || (appContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO)!=0))
							{
								Settings2.getInstance().log(2, "No permission for recording!");
	                            String[] lis = new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
		                        PermissionRequester.request(appContext, lis, "Camera and Microphone access is required for VoIP video calls!", null, new PermissionCallback());
							}
						}
                    }
                    catch (Throwable e) { common.logError(3, "OnPermissionRequestForVidseo ", e); }
                } 
            }

            WebVideoFragment r = new WebVideoFragment();
            Bundle args = new Bundle();
            // The fragment reads the trimmed destination from its arguments bundle under the key
            // "destination".
            args.putString("destination", dst);
            r.setArguments(args);
            // The transaction is committed asynchronously, and state loss is allowed, so the add
            // also goes through after the activity has saved its state.
            activity.getSupportFragmentManager().beginTransaction().add(fragmentResId, r).commitAllowingStateLoss();
            r.sipStack=this;
            // The container ID and activity are kept so that RemoveVideo can later find and remove
            // the fragment.
            videofragmentResId = fragmentResId;
            videofragmentactivity = activity;
            gdvideo = r;
            
            succ=true;
        }
        catch (Throwable e) { Settings2.getInstance().logError(2, "API_VideoCall", e); }
        
        return succ;
    }

    /**
     * Four-argument form with device -2.
     */
    public boolean VoiceRecord(int action, int line, String filename)
    {
        if (phone==null) return false;
        return phone.voiceRecord(action, line, filename, -2);
    }

    /**
     * Waits through phone.waitFor with a fixed 3000; WaitFor(int) takes the value from the caller.
     * A throwable is logged and gives false.
     */
    public boolean WaitFor()
    {
    	boolean ret = false;
        try 
        {
    		if (phone==null) return ret;
    		ret = phone.waitFor(3000);
        } 
        catch (Throwable e) 
        { 
        	logError(2,"SIPStack WaitFor",e);
        }
        
        return ret;
    }

/**
 * Three-argument form: type is passed through, with no extra data.
 */
public boolean ED137PTT(int line, int ptt, int type) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.ed137Ptt(line, ptt, type, null);
}

/**
 * Caller ID for the given line with a second argument of 0.
 */
public String GetCallerID(int line) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.callerId(line,0); 
}

/**
 * Queues a sound request instead of playing it: it fills the phone.sound* fields and sets
 * soundBusy for other code to pick up. nosync is stored as soundLoop, stopwithcall as soundStream
 * and extrajson as soundDelay. stopwithcall needs a stream license of at least 1.
 */
public boolean PlaySound(int deviceid, String fname, boolean nosync, boolean stopwithcall, int extrajson) 
{
    boolean ret=false;
    if (phone==null) return ret;
    try {
            if ((phone==null) || (phone.settings==null)) return ret;
            if (phone.settings.logLevel>=5) phone.log(5,"EVENT,apicall API_PlaySound "+Integer.toString(deviceid)+" "+Integer.toString(extrajson)+" "+fname+", "+Integer.toString(0)+" "+Settings2.boolString(false)+" "+Settings2.boolString(nosync)+" "+Settings2.boolString(stopwithcall)+" "+Settings2.boolString(false));

            if ((stopwithcall) && (Settings2.streamLicense<1)) { phone.log(1,"ERROR, streaming not available with this license"); return false; }
            
            if (phone.soundBusy)                
            { 
            	if (phone.settings.logLevel>=5) phone.log(5,"EVENT,apicall API_PlaySound already in progress. waiting a bit for the previous...");                
            	// While an earlier request is still busy, it polls up to 30 times with
            	// Settings2.pause(10) in between. If the request is still busy afterwards, only a
            	// warning is logged and the earlier request is overwritten.
            	for (int i=0; i<30; i++) { Settings2.pause(10); if (!phone.soundBusy) break; }
                if (phone.soundBusy)                
                { 
                	if (phone.settings.logLevel>=5) phone.log(5,"WARNING,apicall API_PlaySound already in progress not resolved.");                
                }
            }
            
            // The position resets to 0 and the cancel flag clears, so each request starts fresh.
            phone.soundId = deviceid; phone.soundFile = fname; phone.soundPos = 0; phone.soundCancelled = false; phone.soundLoop = nosync; phone.soundStream = stopwithcall;
            // soundBusy is assigned last, after every other sound field.
            phone.soundDelay = extrajson; phone.soundTag = ""; phone.soundFlag = false; phone.soundBusy = true;
            ret = true;
        } 
        catch (Throwable e) {  phone.settings.logError(1,"API_PlaySoundInit",e); }
        
        return ret;
}

public boolean SendChat(int line, String destination, String callid, String text) 
{
    boolean ret=false;
    if (phone==null) return ret;
    
    if (phone.settings!=null) 
    {
        // lastChatTime is cleared even when messaging is disabled below.
        phone.settings.lastChatTime = 0;
    }
    
    if ((Settings2.textMessaging==0) || (Settings2.textMessaging==2))
    {
        // chat is disabled
    }
    else
        ret = phone.sendChat(line,destination,callid,text, -1);
    
    return ret;
}

/**
 * Conference without a line: the SIP side uses line -2, nomusic true and type -1.
 */
public boolean Conf(String phonenumbers) 
{
    if (gdvideo!=null) return invokeVideoApi("conference", jsString(phonenumbers)+",true");
    if (phone==null) return false;
    return phone.conference(-2,phonenumbers,true,-1);
}

/**
 * Type reaches the SIP side only; the fragment receives just the list and the nomusic flag.
 */
public boolean ConfEx(int line, String phonenumbers, boolean nomusic, int type) 
{
    if (gdvideo!=null) return invokeVideoApi("conference", jsString(phonenumbers)+","+Settings2.boolString(nomusic));
    if (phone==null) return false;
    return phone.conference(line,phonenumbers,nomusic,type);
}

/**
 * echo1only0 is passed both to the fragment and to phone.mute in the device position.
 */
public boolean Mute(int line, boolean mute, int echo1only0) 
{
    if (gdvideo!=null) return invokeVideoApi("mute",Settings2.boolString(mute)+","+Integer.toString(echo1only0));
    if (phone==null) return false;
    return phone.mute(line,mute,echo1only0);
}

/**
 * Long form of SetParameter: mirrored to the fragment with its result ignored, then set on the SIP
 * side in decimal.
 */
public boolean SetParameter(String parname, long value) 
{
    if (gdvideo!=null) invokeVideoApi("setparameter",jsString(parname)+","+Long.toString(value));
    if (phone==null) return false;
    return phone.setParameter(parname, Long.toString(value));
}

/**
 * Same routing as SetVolume(int, int) but with a caller-chosen line for the SIP side.
 */
public boolean SetVolume(int devicetype, int volume, int line) 
{
	if ((gdvideo!=null) && (devicetype==1)) { return invokeVideoApi("dtmf","1,"+Integer.toString(volume)); }
    if (phone==null) return false;
    return phone.setVolume(devicetype,volume,line);
}

/**
 * Boolean form: the value is converted by Settings2.boolString for both sides.
 */
public boolean SetParameter(String parname, boolean b)
{
    if (gdvideo!=null) invokeVideoApi("setparameter",jsString(parname)+","+Settings2.boolString(b));
    if (phone==null) return false;
    return phone.setParameter(parname, Settings2.boolString(b));
}

/**
 * Creates the stack and makes it the shared instance.
 */
public SipStack() 
{
    // Each new object replaces the shared instance and clears the global stopped flag that
    // FullStop sets.
    instance = this;
    Settings2.stopped=false;
}


/**
 * Returns the shared instance, creating it if needed.
 */
public static SipStack GetObj()
{
    // The constructor already stores the new object in instance; the assignment here stores the
    // same object again.
    if (instance == null) { return instance = new SipStack(); }
    return instance;
}

// webphone object
public static SipAccount GetWebPhoneObj()
{
	// Returns null when no SipStack exists. Otherwise it returns the existing SipAccount, or
	// builds one without a stack back-reference (null where Init and Start pass this), attaches
	// new settings and sets common. Any failure returns null without logging.
	if (instance == null) { return null; }
	if (instance.phone!=null) return instance.phone;

	try 
	{
		instance.phone = new SipAccount(instance.appContext,null);
		
		if (instance.phone.settings == null) 
		{ 
			instance.phone.settings = new Settings2(instance.appContext); 
			instance.phone.settings.attach(instance.phone); 
		}
		instance.phone.settings.threadId=Thread.currentThread().getId();
		instance.common = instance.phone.settings;
		
		return instance.phone;
	}
	catch (Throwable e) { }
	
	return null;
}

public static SipAccount GetWebPhoneObj(Context ct)
{
	if (instance == null) { return null; }
	if (instance.phone!=null) return instance.phone;

	try 
	{
		// Uses the given context when it is non-null and appContext otherwise; appContext itself
		// is not updated.
		Context cte = (ct!=null) ? ct : instance.appContext;
		instance.phone = new SipAccount(cte,null);
		  
		if (instance.phone.settings == null) 
		{ 
			instance.phone.settings = new Settings2(cte); 
			instance.phone.settings.attach(instance.phone); 
		}

		instance.phone.settings.threadId=Thread.currentThread().getId();
		instance.common = instance.phone.settings;

		return instance.phone;
	}
	catch (Throwable e) { }

	return null;
}

/**
 * Routes an error to the settings log. When phone or settings are missing the error is dropped,
 * and a failure in the logging itself is swallowed so that callers are not interrupted.
 */
private void logError(int level, String methodname, Throwable e) 
{ 
	try
	{
		if (phone!=null) if (phone.settings!=null) phone.settings.logError(level, methodname, e);
	}
	catch (Throwable ex) {  }
}

/**
 * Calls the fragment function with an empty argument list, e.g. "hangup" runs
 * webphone_api.hangup().
 */
private boolean sendVideoCommand(String name){ return invokeVideoApi(name, ""); }

/**
 * Returns the text as a quoted script string literal. Every character other than an ASCII letter
 * or digit is written as a \\u escape.
 */
private static String jsString(String s) {
	// A null value becomes an empty quoted literal, two quote characters.
	if (s==null) s="";
	StringBuilder sb = new StringBuilder("\"");
	for (int i=0; i<s.length(); i++) {
		char c = s.charAt(i);
		if ((c<128) && Character.isLetterOrDigit(c)) sb.append(c);
		else sb.append(String.format("\\u%04x", (int)c));
	}
	return sb.append('"').toString();
}

/**
 * Builds "webphone_api.<method>(<argument>)" and has the fragment run it, returning the fragment's
 * boolean. No fragment or a throwable gives false, and the throwable is logged at level 2.
 * Example: method "hold" with argument "true" runs webphone_api.hold(true).
 */
private boolean invokeVideoApi(String method, String argument) {
	try {
		if (gdvideo==null) return false;
		return gdvideo.callWebphoneFunction("webphone_api." + method + "(" + argument + ")");
	} catch (Throwable e) {
		Settings2.getInstance().logError(2, "VideoAPI", e);
		return false;
	}
}

/**
 * Adds a contact from its SIP value; false without phone or settings.
 */
public boolean AddContact(String sip) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.addContact(sip);
}

/**
 * Level form of AddLog: passes level and message to phone.addLog instead of logging at level 1.
 */
public boolean AddLog(int level, String message) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.addLog(level,message);
}

public boolean AddToBlacklist(String numbers) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.addToBlacklist(numbers);
}

public boolean AddToWhitelist(String numbers) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.addToWhitelist(numbers);
}

/**
 * Dials through phone.dial with no device or video options; a throwable is logged and gives false.
 */
public boolean Call(int line, String phonenumber) 
{
    try 
    {
        if (phone==null) return false;
        return phone.dial(line,phonenumber);
    } 
    catch (Throwable e) 
    { 
    	logError(2,"SIPStack Call",e);
    }
    
    return false;
}

/**
 * Behaves the same as Call(int, String): the video flag is not read.
 */
public boolean Call(int line, String phonenumber, boolean video) 
{
    try 
    {
        if (phone==null) return false;
        return phone.dial(line,phonenumber);
    } 
    catch (Throwable e) 
    { 
    	logError(2,"SIPStack Call",e);
    }
    
    return false;
}

/**
 * Returns the line that owns a SIP call ID, or -1 without phone or on error.
 */
public int CallIDToLine(String sipcallid) 
{
    try
    {
        if (phone==null) return -1;
        return phone.lineOfCallId(sipcallid);
    }
    catch (Throwable e) { logError(2, "API_CallIDToLine", e); }
    return -1;
}

/**
 * Reads the Bluetooth state that SetBluetooth maintains; 8 or more counts as available.
 */
public boolean CanBluetooth()
{   if ((phone==null) || (phone.settings==null)) return false;

    if (phone.settings.bluetoothState>=8) return true;
    return false;
}

public boolean CapabilityRequest(String usersip, String capa) 
{
    if (phone==null) return false;
    return phone.capabilityRequest(usersip,capa); 
}

public boolean CheckBLF(String destination) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.checkBlf(destination);
}

/**
 * Asks the SIP account to check its connection; errors are only logged.
 */
public void CheckConnection() 
{
    try 
    {
    	if (phone==null) return;
        phone.checkConnection();
    } 
    catch (Throwable e) 
    { 
    	logError(2,"SIPStack API_CheckConnection",e); 
    }
}

public boolean CheckPresence(String sip) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.checkPresence(sip);
}

public boolean CheckVoicemail(int line) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.checkVoicemail(line);
}

public boolean ClearCredentials() 
{
    if (phone==null) return false;
    return phone.clearCredentials();
}

/**
 * Conference on a line with an empty number list. The fragment call gets an empty first argument,
 * and the SIP side uses nomusic true and type -1.
 */
public boolean Conf(int line) 
{
    if (gdvideo!=null) return invokeVideoApi("conference",",true");
    if (phone==null) return false;
    return phone.conference(line,"",true,-1);
}

public boolean DelContact(String sip) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.deleteContact(sip);
}

public boolean DisableBLF(String destination) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.disableBlf(destination);
}

/**
 * With a fragment the digits go only to it, quoted by jsString; otherwise to phone.dtmf.
 */
public boolean Dtmf(int line, String dtmftext) 
{
    if (gdvideo!=null) { return invokeVideoApi("dtmf",jsString(dtmftext)); }
    if (phone==null) return false;
    return phone.dtmf(line,dtmftext);
}

/**
 * Exit, ExitEx, Stop() and FullStop differ only in the code given to BackgroundTask (12, 13, 10
 * and 11) together with common and this. FullStop also sets Settings2.stopped. Each then drops the
 * shared instance if it is this object and ignores errors.
 */
public void Exit() 
{
    try 
    {
        new BackgroundTask(common, 12, this);
        if (instance == this) instance = null;
    } 
    catch (Throwable e) 
    { 
    }
}

public void ExitEx() 
{
    try 
    {
        new BackgroundTask(common, 13, this);
        if (instance == this) instance = null;
    } 
    catch (Throwable e) 
    { 
    }
}

public boolean Forward(int line, String destination) 
{
    if (gdvideo!=null) { return invokeVideoApi("forward",jsString(destination)); }
    if (phone==null) return false;
    return phone.forward(line,destination);
}

public void FullStop() 
{ 
	try 
	{
		// Set before the task is created; only the SipStack constructor shown here resets it to
		// false.
		Settings2.stopped=true;
        new BackgroundTask(common, 11, this);
		if (instance == this) instance = null;
	} 
	catch (Throwable e) 
	{ 
	}
}

/**
 * Asks the SIP account for the registration state of the given account data; -1 without a phone.
 */
public int GetAccountRegState(String username, String password, String domain, String outboundProxy, boolean secureTransport, boolean keepRegistered) 
{
    if (phone==null) return -1;
     
    return phone.accountRegState(username, password, domain, outboundProxy, secureTransport, keepRegistered);
}

public String GetAccountRegStateString(String username, String password, String domain, String outboundProxy, boolean secureTransport, boolean keepRegistered) 
{
    if (phone==null) return "SIP stack not initialized";
     
    return phone.accountRegStateText(username, password, domain, outboundProxy, secureTransport, keepRegistered);
}

public String GetAudioDevice(int line) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.getAudioDevice(line);
}

/**
 * Returns an empty string for every line; no device list is built here.
 */
public String GetAudioDeviceList(int line) 
{ 
    return "";
}

@Deprecated
public String GetCallerID(int line, int phonenumber) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.callerId(line,phonenumber);
}

/**
 * Covers three cases. With phone and settings present, those settings are returned. A phone
 * without settings gets a new Settings2 attached, but common is not updated. Without a phone, the
 * method returns common or creates a standalone Settings2 in common, attached to a null phone.
 */
public Settings2 GetCommonObj() 
{
    if ((phone!=null) && (phone.settings!=null)) return phone.settings;
    
    if (phone!=null) 
    {
        phone.settings = new Settings2(appContext); 
        phone.settings.threadId=Thread.currentThread().getId();
        phone.settings.attach(phone); 
        return phone.settings;
    }
    
    if (common!=null) return common;
    common = new Settings2(appContext); 
    common.threadId=Thread.currentThread().getId();
    common.attach(phone); 
    
    return common;
}

public String GetConfigHash() 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.configHash();
}

public String GetContact(String sip) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.getContact(sip);
}

public String GetContactName(String sip) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.contactName(sip);
}

public String GetContactPhone(String sip) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.contactPhone(sip);
}

public String GetContactPresence(String sip) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.contactPresence(sip);
}

public String GetContactPresenceStr(String group) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.contactPresenceText(group);
}

public String GetContactSIP(String phonenumber) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.contactSip(phonenumber);
}

public String GetContactSpeedDial(String sip) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.contactSpeedDial(sip);
}

public String GetContacts() 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.contacts();
}

/**
 * Number of connected calls from the audio session; 0 without phone, without a session or on
 * error.
 */
public int GetCurrentConnectedCallCount() 
{
    try
    {
        if (phone==null) return 0;
        AudioSession session = phone.audio;
        if (session==null) return 0;
        return session.connectedCallCount();
    }
    catch (Throwable e) { logError(2, "SIPStack GetCurrentConnectedCallCount", e); }
    
    return 0;
}

public String GetDiscReasonText(String invcallid) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.discReasonText(invcallid);
}

/**
 * Creates the UtilityHolder on first use and returns the same object afterwards.
 */
public UtilityHolder GetGUtilityObj() 
{
    if (utilityHolder != null) return utilityHolder;
    return utilityHolder = new UtilityHolder();
}

public String GetGlobalStatus() 
{
    if (phone==null) return "SIP stack not initialized";
    return phone.globalStatus();
}

public String GetIncomingDisplay(int deviceid) 
{
    try
    {
        if (phone==null) return "";
        return phone.incomingDisplay(deviceid);
    }
    catch (Throwable e) { logError(2, "SIPStack GetIncomingDisplay", e); }
    
    return "";
}

public String GetLastCallDetails() 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.lastCallDetails();
}

public String GetLastRecSIPMessage(String sipcallid) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.lastRecSipMessage(sipcallid);
}

public int GetLine() 
{
    if ((phone==null) || (phone.settings==null)) return -1;
    return phone.currentLine();
}

public String GetLineDetails(int deviceid) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.lineDetails(deviceid);
}

public String GetLineParameter(int deviceid, String name) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.lineParameter(deviceid, name);
}

public int GetLineStatus(int deviceid) 
{
    if ((phone==null) || (phone.settings==null)) return -1;
    return phone.lineStatus(deviceid);
}

public String GetLineStatusText(int deviceid) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.lineStatusText(deviceid);
}

public String GetLogPath() 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.logPath();
}

/**
 * Drains the buffered log lines by joining each with a newline and clearing the list. Both steps
 * run inside one lock on the list, so no line is lost between copy and clear for writers that lock
 * the same list. The result is empty when logOutput is below 1, when there is no list or when it
 * has no lines.
 */
public String GetLogs() 
{
    try
    {
        if ((phone==null) || (phone.settings==null) || (phone.settings.logOutput<1) || (phone.settings.logLines==null)) return "";
        
        if (phone.settings.logLines.size()>0)
        {
            if (retlogs==null) retlogs = new StringBuilder();

            retlogs.setLength(0);
            synchronized(phone.settings.logLines)
            {
                for (int i=0; i<phone.settings.logLines.size(); i++)
                { retlogs.append(phone.settings.logLines.get(i)); retlogs.append('\n'); }
                phone.settings.logLines.clear();
            }
            
            return retlogs.toString();
        }
        
    }
    catch (Throwable e) { logError(2, "SIPStack GetLogs", e); }
    return "";
}

public String GetMySIPURI(boolean authuri) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.mySipUri(authuri);
}

/**
 * Defaults to 1 when phone or settings are missing or the check throws.
 */
public int GetNetworkSpeed() 
{
    int s=1;
    
    try
    {
    if ((phone!=null) && (phone.settings!=null)) s = phone.settings.networkSpeed();
    }
    catch (Throwable e) { logError(2, "SIPStack IsOnline", e); }        
    
    return s;
}

public String GetNotifications() 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.notifications();
}

public String GetNotificationsSync() 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.notificationsSync();
}

public String GetParameter(String parname) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.parameter(parname);
}

public String GetPresenceStatus() 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.presenceStatus();
}

public String GetProfileStatusText(String profileid)
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.profileStatusText(profileid);
}

/**
 * Maps pushValue(true) to a 0..3 code: 0 stays 0, 23 becomes 3, 12 or 13 become 2, and any other
 * value becomes 1. The result is also 1 without phone or settings and on error. Example: state 13
 * gives 2.
 */
public int GetPushNotifications() 
{
    int ret = 1;

    try
    {
        if (phone != null) 
        { 
            if (phone.settings != null) 
            {
                int state = phone.settings.pushValue(true);
                if (phone.settings.logLevel >= 5) phone.settings.debugNote("apireq2 "+Settings2.stateName(state));
                ret = (state == 0) ? 0 : ((state == 23) ? 3 : ((state == 12 || state == 13) ? 2 : 1));
            }
        }
    }
    catch (Throwable e) { logError(2, "SIPStack API_GetPushNotifications", e); }
    
    return ret;
}

/**
 * Returns the raw push state without mapping; -1 when phone or settings are missing or on error.
 */
public int GetPushNotificationsEx(boolean verbose) 
{
	int ret=-1;

	try
	{
		if (phone != null) 
		{ 
			if (phone.settings != null) 
			{
                int state = phone.settings.pushValue(verbose);
                if (phone.settings.logLevel>=5) phone.settings.debugNote("apireq1 "+Settings2.boolString(verbose)+" "+Settings2.stateName(state));
                ret = state;
            }
		}
	}
	catch (Throwable e) { logError(2, "SIPStack API_GetPushNotificationsEx", e); }
	
	return ret;

}

public String GetSDPField(int deviceid, String field) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.getSdpField(deviceid,field);
}

public String GetSIPHeader(int deviceid, String fieldname) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.sipHeader(deviceid,fieldname);
}

public String GetSIPMessage(int linenumber, int sipcode, int clipnumber) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.sipMessage(linenumber, sipcode, clipnumber);
}

/**
 * Status text with flags, from phone.statusText; unlike GetStatus(int) it needs no settings check
 * here.
 */
public String GetStatus(int deviceid, int flags) 
{
    if (phone==null) return "Not Initialized";
    return phone.statusText(deviceid,flags); 
}

public String GetVersion() 
{
    // "Unknown" without a phone.
    if (phone==null) return "Unknown";
    return phone.version();
}

public int GetVolume(int devicetype, int line) 
{
    if (phone==null) return -1;
    return phone.getVolume(devicetype,line); 
}

public String HTTPGet(String fullurl) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.httpGet(fullurl);
}

/**
 * Error-logged forward to httpKeepAlive; false without a phone or on error.
 */
@Deprecated
public boolean HTTPKeepAlive() 
{
    try
    {
        if (phone==null) return false;
        return phone.httpKeepAlive();
    }
    catch (Throwable e) { logError(2, "SIPStack HTTPKeepAlive", e); }
    
    return false;
}

public boolean HTTPPost(String url, String data) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.httpPost(url, data);
}

public String HTTPReq(String verb, String url) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.httpReq(verb, url);
}

public boolean HTTPReqAsync(String verb, String url) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.httpReqAsync(verb, url);
}

/**
 * With a fragment only the fragment is hung up; otherwise the given line is ended through
 * phone.terminate.
 */
public boolean Hangup(int line) 
{
    try 
    {
        if (gdvideo!=null) return sendVideoCommand("hangup");
        if (phone==null) return false;
        return phone.terminate(line);
    } 
    catch (Throwable e) 
    { 
    	logError(2,"SIPStack Hangup",e);
    }
    
    return false;
}

/**
 * The reason text reaches only the SIP side; the fragment always gets a plain "hangup".
 */
public boolean Hangup(int line, String reason) 
{
    try 
    {
        if (gdvideo!=null) return sendVideoCommand("hangup");
        if (phone==null) return false;
        return phone.hangup(line,reason);
    } 
    catch (Throwable e) 
    { 
    	logError(2,"SIPStack Hangup",e);
    }
    
    return false;
}

/**
 * True while the audio session reports a call; false without phone, without a session or on error.
 */
public boolean HasCallInProgress() 
{
    try
    {
        boolean b=false;
        
        if (phone==null) return b;
        AudioSession session = phone.audio;
        if (session==null) return b;
        return session.hasCall();
    }
    catch (Throwable e) { logError(2, "SIPStack HasCallInProgress", e); }
    
    return false;
}

/**
 * Same pattern as HasCallInProgress, but it asks whether a call is in the speaking state.
 */
public boolean HasCallInSpeaking() 
{
    try
    {
        boolean b=false;
        
        if (phone==null) return b;
        AudioSession session = phone.audio;
        if (session==null) return b;
        return session.hasSpeaking();
    }
    catch (Throwable e) { logError(2, "SIPStack HasCallInSpeaking", e); }
    
    return false;
}

/**
 * With a fragment only the fragment gets the hold flag; otherwise phone.hold on the given line.
 */
public boolean Hold(int line, boolean hold) 
{
    if (gdvideo!=null) return invokeVideoApi("hold", Settings2.boolString(hold));
    if (phone==null) return false;
    return phone.hold(line,hold);
}

public boolean HoldChange(int line) 
{
    if (phone==null) return false;
    return phone.holdChange(line);
}

/**
 * With a fragment the ignore command goes only to it.
 */
public boolean Ignore(int line) 
{
    if (gdvideo!=null) return sendVideoCommand("ignore");
    if (phone==null) return false;
    return phone.ignore(line);
}

/**
 * With a fragment the text is also sent through the fragment's dtmf function with its result
 * ignored; the return value comes from phone.info.
 */
public boolean Info(int line, String infotext) 
{
	if (gdvideo!=null) { invokeVideoApi("dtmf",jsString(infotext)); }
    if (phone==null) return false;
    return phone.info(line,infotext); 
}
    
/**
 * Stores the context and creates phone and settings if missing, recording the calling thread and
 * aliasing common. Start and VideoCall rely on the context stored here.
 */
public boolean Init(Context ct) 
{
	try
	{
		appContext=ct;
        if ((phone == null)) { phone = new SipAccount(appContext,this); }
        if (phone.settings == null) { phone.settings = new Settings2(appContext); phone.settings.attach(phone); }

        phone.settings.threadId=Thread.currentThread().getId();
        common = phone.settings;
		return true;
	}
    catch (Throwable e) { logError(1, "SIPStack Init", e); }
	
	return false;
}

public boolean IsBluetooth() 
{
    if ((phone==null) || (phone.settings==null)) return false;

    if (phone.settings.bluetoothState>=8) return true;
    return false;
}

/**
 * Encryption state from the SIP account; -1 without phone or settings.
 */
public int IsEncrypted() 
{
    if ((phone==null) || (phone.settings==null)) return -1;
    return phone.encryptionState();
}

/**
 * Idle flag from settings; false without phone or settings or on error.
 */
public boolean IsIdle() 
{
    try
    {
        boolean b=false;
        
        if (phone==null) return b;
        Settings2 settings = phone.settings;
        if (settings==null) return b;
        return settings.isIdle();
    }
    catch (Throwable e) { logError(2, "SIPStack IsIdle", e); }
    
    return false;
}

/**
 * Returns the audio session's call count, not a boolean; 0 without phone, without a session or on
 * error.
 */
public int IsInCall() 
{
    try
    {
        int cc=0;
        
        if (phone==null) return cc;
        AudioSession session = phone.audio;
        if (session==null) return cc;
        return session.callCount();
    }
    catch (Throwable e) { logError(2, "SIPStack IsInCall", e); }
    
    return 0;
}

public boolean IsIncomingVideo() 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.hasIncomingVideo();
}

/**
 * True while the speaker volume setting is above 1.
 */
public boolean IsLoudspeaker() 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return (phone.settings.speakerVolume>1);
}

/**
 * Reverse of CallIDToLine: the SIP call ID of a line, or "" without a phone or on error.
 */
public String LineToCallID(int deviceid) 
{
    try
    {
        if (phone==null) return "";
        return phone.callIdOf(deviceid);
    }
    catch (Throwable e) { logError(2, "API_LineToCallID", e); }
    return "";
}

public String LoadFile(String fname) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.loadFile(fname);
}

public boolean LoadFileRemote(String fname) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.loadFileRemote(fname);
}

public String LoadFileRemoteSync(String fname) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.loadFileRemoteSync(fname);
}

/**
 * Forwards a possible-stop notice to the SIP account; errors are only logged.
 */
public void MightStop() 
{
    try 
    {
    	if (phone==null) return;
        phone.mightStop();
    } 
    catch (Throwable e) 
    { 
    	logError(2,"SIPStack API_MightStop",e); 
    }
}

public boolean NATKeepAlive(String user) 
{
    if (phone==null) return false;
    return phone.natKeepAlive(user);
}

/**
 * Answers true when there is no phone or when the check throws.
 */
public boolean NeedRatingRequest() 
{
    try
    {
        if (phone==null) return true;
        return phone.needsRating();
    }
    catch (Throwable e) { logError(2, "SIPStack NeedRatingRequest", e); }
    
    return true;
}

public boolean NewUser(String prefix) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.newUser(prefix);
}

public boolean NumExists() 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.numExists();
}

/**
 * Clears the video fields only when the removed fragment is the active one, so a callback from an
 * older fragment cannot detach a newer video.
 */
public void OnVideoRemoved(WebVideoFragment videoremoved)
{
    if (videoremoved == gdvideo)
    {
        gdvideo = null;
        videofragmentResId = 0;
        videofragmentactivity = null;
    }
}

public boolean PlayFile(String fname, boolean nosync) 
{
    if (phone==null) return false;
    return phone.playFile(fname,nosync);
}

/**
 * Same result as GetNotifications.
 */
@Deprecated
public String Poll() 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.notifications();
}

public boolean PushContactlist(String csv) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.pushContactList(csv);
}

public boolean RTPHeaderExtension(int line, int id, String headerExtensionStr) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setRtpHeaderExtension(line, id, headerExtensionStr);    
}

/**
 * Removes any video before the SIP account restarts; false without a phone.
 */
public boolean ReStart() 
{
	RemoveVideo();

    if (phone==null) return false;
    return phone.restart();
}

public boolean RecFiles_Clear() 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.clearRecFiles();
}

public boolean RecFiles_Del() 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.deleteRecFiles();
}

public boolean RecFiles_Upload() 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.uploadRecFiles();
}

@Deprecated
public boolean Record(int line) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.record(line);
}

/**
 * The fragment also gets "register" with its result ignored; the return value comes from the SIP
 * side.
 */
public boolean Register() 
{
    if (gdvideo!=null) sendVideoCommand("register");
    if (phone==null) return false;
    return phone.register();
}

public boolean Register(String username, String password, String domain, String outboundProxy, String altDomain, boolean secureTransport) 
{
    if (gdvideo!=null) sendVideoCommand("register");
    if (phone==null) return false;
    return phone.registerAccount(username, password, domain, outboundProxy, altDomain, secureTransport);
}

/**
 * Short form of Register with empty outbound proxy and alternate domain.
 */
public boolean Register(String username, String password, String domain, boolean secureTransport) 
{
    if (gdvideo!=null) sendVideoCommand("register");
    if (phone==null) return false;
    return phone.registerAccount(username, password, domain, "", "", secureTransport);
}

public boolean RegisterEx(String strategy) 
{
    if (phone==null) return false;
    return phone.registerEx(strategy);
}

public boolean Registered() 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.isRegistered();
}

/**
 * Like Accept: the fragment gets "reject", and the result is true if either side succeeds, but
 * false whenever phone is null.
 */
public boolean Reject(int line) 
{
    boolean videoOk = false;
    if (gdvideo!=null) videoOk = sendVideoCommand("reject");
    if (phone==null) return false;
    return (phone.reject(line) || videoOk);
}

/**
 * The reject reason reaches only the SIP side.
 */
public boolean RejectEx(int line, String reason) 
{
    boolean videoOk = false;
    if (gdvideo!=null) videoOk = sendVideoCommand("reject");
    if (phone==null) return false;
    return (phone.rejectEx(line, reason) || videoOk);
}

/**
 * Returns true only when a fragment, a container ID of 1 or more and an activity are all known. In
 * that case it sends "hangup" and "stop" to the fragment and removes the fragment from the
 * container. Every other path, including errors, clears all three video fields and returns false.
 */
public boolean RemoveVideo()
{  
    try
    {
		if (gdvideo==null) {  videofragmentResId = 0; videofragmentactivity = null; return false; }

		if ((videofragmentResId >= 1) && (videofragmentactivity != null))
        {
            // Errors from these commands are logged and do not stop the removal that follows.
            try { sendVideoCommand("hangup"); sendVideoCommand("stop"); } catch (Throwable e) { Settings2.getInstance().logError(2, "StopVideoInner", e); }

            // Removes whatever fragment currently sits in that container, looked up by its ID,
            // rather than the gdvideo reference.
            videofragmentactivity.getSupportFragmentManager().beginTransaction().remove(videofragmentactivity.getSupportFragmentManager().findFragmentById(videofragmentResId)).commitAllowingStateLoss();
            gdvideo = null;
            videofragmentResId = 0;
            videofragmentactivity = null; 

            return true; 
        }
               
        gdvideo=null; videofragmentResId = 0; videofragmentactivity = null; 
        
    }
    catch (Throwable e) { Settings2.getInstance().logError(2, "StopVideo", e); gdvideo=null; videofragmentResId = 0; videofragmentactivity = null;  }
    
    return false;
}    

public boolean SaveFile(String fname, String data) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.saveFile(fname,data);
}

public boolean SaveFileRemote(String fname, String data) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.saveFileRemote(fname,data);
}

/**
 * Full form of SendChat: call ID and part ID come from the caller; lastChatTime is cleared even
 * when messaging is disabled.
 */
public boolean SendChat(int line, String destination, String callid, String text, int partid) 
{
    boolean ret=false;  
    if (phone==null) return ret;
    
    if (phone.settings!=null) 
    {
        phone.settings.lastChatTime = 0;
    }
    
    if ((Settings2.textMessaging==0) || (Settings2.textMessaging==2))
    {
        // chat is disabled
    }
    else
        ret = phone.sendChat(line,destination,callid,text, partid);
    
    return ret;    
}

public boolean SendChatIsComposing(int line, String destination) 
{
    if (phone==null) return false;
    return phone.sendChatIsComposing(line, destination);
}

/**
 * Sends a SIP message of the given method to a destination on a device.
 */
public boolean SendSIPMessage(int deviceid, String method, String destination, String message) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.sendSipMessage(deviceid, method, destination, message);
}

/**
 * Full form of SendSMS with caller-chosen call ID and part ID.
 */
public boolean SendSMS(int line, String destination, String callid, String text, int partid) 
{
    if (phone==null) return false;
    return phone.sendSms(line, destination, callid, text, partid);
}

public boolean SendUSSD(int line, String destination, String seq) 
{
    if (phone==null) return false;
    return phone.sendUssd(line, destination, seq);
}

/**
 * Three-argument form with the line from the caller.
 */
public boolean SetAudioDevice(int devicetype, String devicename, int line) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setAudioDevice(devicetype,devicename,line);
}

public boolean SetBlacklist(String numbers) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setBlacklist(numbers);
}

public boolean SetContact(String sip, String callid) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setContact(sip, callid);
}

public boolean SetContactName(String sip, String fullname) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setContactName(sip, fullname);
}

public boolean SetContactPhone(String sip, String phonenumber) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setContactPhone(sip, phonenumber);
}

public boolean SetContactSIP(String phonenumber, String sip) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setContactSip(phonenumber, sip);
}

public boolean SetContactSpeedDial(String sip, String speeddial) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setContactSpeedDial(sip, speeddial);
}

public boolean SetContacts(String contacts) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setContacts(contacts);
}

@Deprecated
public boolean SetCredentials() 
{
    if (phone==null) return false;
    return phone.applyCredentials();
}

public boolean SetCredentials(String username, String password, String domain, String authname, String authuser) 
{
    if (phone==null) return false;
    return phone.setCredentials(username, password, domain, authname, authuser);
}

public boolean SetCredentialsMD5(String username, String ha1, String domain, String authname) 
{
    if (phone==null) return false;
    return phone.setCredentialsMd5(username, ha1, domain, authname);
}

/**
 * Sets the idle state with the fixed extra arguments 10 and true; false without phone or settings
 * or on error.
 */
public boolean SetIdle(boolean idle) 
{
    try
    {
        if ((phone==null) || (phone.settings==null)) return false;
        return phone.settings.setIdle(idle,10,true);
    }
    catch (Throwable e) { logError(2, "SIPStack SetIdle", e); }
    
    return false;
}

/**
 * The line text is inserted into the fragment call as given, without jsString quoting.
 */
public boolean SetLineEx(String line) 
{
    try
    {
        if (gdvideo!=null) return invokeVideoApi("setline",line);
        if (phone==null) return false;
        return phone.setLineEx(line);
    } 
    catch (Throwable e) 
    { 
    	logError(2,"SIPStack SetLineEx",e);
    }
    
    return false;
}

public boolean SetLineParameter(int deviceid, String name, String value, int linestatus) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setLineParameter(deviceid, name, value, linestatus);
}

/**
 * Stores the new level on settings and then applies it, so the change takes effect straight away.
 */
public boolean SetLogLevel(int loglevel) 
{
    if (phone==null) return false;
    phone.settings.logLevel = loglevel;
    phone.settings.applyLogLevel();
    return true;
}

/**
 * String form: unlike the other SetParameter overloads it does not mirror the value to a fragment.
 */
public boolean SetParameter(String parname, String value) 
{
    if (phone==null) return false;

    return phone.setParameter(parname, value);
}

/**
 * Mirrored to the fragment, quoted by jsString, with its result ignored; the return value comes
 * from the SIP side.
 */
public boolean SetParameters(String parameterlist) 
{
    if (gdvideo!=null) invokeVideoApi("setparameters",jsString(parameterlist));
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setParameters(parameterlist);
}

public boolean SetPresenceStatus(String status) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setPresenceStatus(status);
}

public boolean SetSDPField(int deviceid, String name, int value) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setSdpField(deviceid, name, value);
}

/**
 * Also mirrored to the fragment with its result ignored; the device ID reaches the SIP side only.
 */
public boolean SetSIPHeader(int deviceid, String fieldlist) 
{
    if (gdvideo!=null) invokeVideoApi("setsipheader",jsString(fieldlist));
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setSipHeader(deviceid, fieldlist);
}

public boolean SetSSID(String ssid) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setSsid(ssid);
}

/**
 * Switches the loudspeaker through the SIP account; errors are logged and give false.
 */
public boolean SetSpeakerMode(boolean loudspeaker) 
{
    try
    {
        if ((phone==null) || (phone.settings==null)) return false;
        return phone.setSpeakerMode(loudspeaker);
    } 
    catch (Throwable e) 
    { 
    	logError(2,"SIPStack SetSpeakerMode",e);
    }
    
    return false;
}

public boolean SetUUI(int deviceid, String uui, int device_id) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setUui(deviceid, uui, device_id);
}

public boolean SetWhitelist(String numbers) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.setWhitelist(numbers);
}

/**
 * 0 without a phone or on error.
 */
public int ShouldReset() 
{
    try
    {
        if (phone==null) return 0;
        return phone.shouldReset();
    }
    catch (Throwable e) { logError(2, "SIPStack ShouldReset", e); }
    
    return 0;
}

/**
 * True when there is no phone, but false when the check throws.
 */
public boolean ShouldResetBeforeCall() 
{
    try 
    {
        if (phone==null) return true;
        return phone.shouldResetBeforeCall();
    } 
    catch (Throwable e) 
    { 
    	logError(2,"SIPStack ShouldResetBeforeCall",e);
    }
    
    return false;
}

@Deprecated
public boolean StartStack() 
{
    if (phone==null) return false;
    return phone.startStack();
}

/**
 * Asynchronous stop through BackgroundTask code 10; see Exit for the shared pattern.
 */
public void Stop() 
{
    try 
    {
        new BackgroundTask(common, 10, this);
        if (instance == this) instance = null;
    } 
    catch (Throwable e) 
    { 
    }       
}

/**
 * Streams WAV data from a buffer of the given length to a device.
 */
public boolean StreamSoundBuff(int deviceid, int extrajson, byte[] wavdata, int wavdatalen) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.streamSoundBuff(deviceid, extrajson, wavdata, wavdatalen);
}

/**
 * Same as StreamSoundBuff but reads the WAV data from a stream.
 */
public boolean StreamSoundStream(int deviceid, int extrajson, InputStream wavstream) 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.streamSoundStream(deviceid, extrajson, wavstream);
}

public boolean Test() 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.selfTest();
}

public String TestEcho(String message) 
{
    if ((phone==null) || (phone.settings==null)) return "Not started";
    return phone.testEcho(message);
}

/**
 * With a fragment only the fragment unregisters; otherwise phone.unregister(0).
 */
public boolean Unregister() 
{
    try 
    {
        if (gdvideo!=null) return sendVideoCommand("unregister");
        if (phone==null) return false;
        return phone.unregister(0);
    } 
    catch (Throwable e) 
    { 
    	logError(2,"SIPStack Unregister",e);
    }
    
    return false;
}

/**
 * Line form of Unregister with the same fragment routing.
 */
public boolean Unregister(int line) 
{
    try 
    {
        if (gdvideo!=null) return sendVideoCommand("unregister");
        if (phone==null) return false;
        return phone.unregister(line);
    } 
    catch (Throwable e) 
    { 
    	logError(2,"SIPStack Unregister",e);
    }
    
    return false;
}

public boolean Unsubscribe() 
{
    if ((phone==null) || (phone.settings==null)) return false;
    return phone.unsubscribe();
}

/**
 * Voice activity information for one device.
 */
public String VAD(int deviceid) 
{
    if ((phone==null) || (phone.settings==null)) return "";
    return phone.vadInfo(deviceid);
}

public boolean VoiceRecord(int action, int line, String filename, int deviceid) 
{
    if (phone==null) return false;
    return phone.voiceRecord(action,line,filename,deviceid); 
}

/**
 * Caller-chosen timeout; a throwable is logged and gives false.
 */
public boolean WaitFor(int timeout) 
{
	boolean ret = false;
    try 
    {
		if (phone==null) return ret;
		ret = phone.waitFor(timeout);
    } 
    catch (Throwable e) 
    { 
    	logError(2,"SIPStack WaitFor",e);
    }
    
    return ret;
}

    

    /**
     * Callback handed to PermissionRequester by VideoCall; VideoCall does not wait for it.
     */
    public static final class PermissionCallback extends PermissionDeniedNotifier {

        @Override
        public final void onDenied() {
            // A refusal only writes a level-5 event line; no state in SipStack changes.
            Settings2.getInstance().log(5, "EVENT, camera permission granted", false);
        }
    }
}
