/*
 * Uploads one local file on its own thread as a multipart/form-data POST to a URL built from a
 * template, filling placeholders in both the URL and the file name. A constructor records the file
 * and call details and may add a "name,path," entry to the shared core.unsentUploads list; run()
 * then picks a TLS protocol, opens the connection with a few staged retries, streams a text part
 * and the file part, and reads the response code. On success the entry is removed from
 * core.unsentUploads and the TLS protocol is cached in a static field for later uploads.
 * Afterwards the local file and its sibling media files may be deleted, or the entry kept for a
 * later retry, depending on mode, persistent and core.retryUnsentUploads.
 */
package app.belvalio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class HttpUploadThread extends Thread
{
	/**
	 * Shared settings and helper object; all logging, events, the unsent list and the upload
	 * counter go through it, so it must be non-null before run() starts.
	 */
	public Settings2 core = null;

	public String filePath = "";
	public String fileName = "";
	/**
	 * Only mode 2 allows run() to delete the local file after the upload.
	 */
	public int mode = 3;

	/**
	 * When true, an empty urlTemplate falls back to core.fileUploadUrl and then core.uploadUrl. It
	 * is also required for the file deletion at the end of run().
	 */
	public boolean fileUpload = false;
	/**
	 * Persistent uploads are never added to core.unsentUploads, and they are deleted after a
	 * failure whenever core.retryUnsentUploads is below 2.
	 */
	public boolean persistent = false;

	/**
	 * May hold the tokens FILENAME or THEFILE, DATETIME, DATE_TIME, DATE, TIME, SERVER, CALLID,
	 * USER, CALLER and CALLED, which run() replaces.
	 */
	public String urlTemplate = "";

	public String callId = "";
	public String userName = "";
	public String callerId = "";
	public String calledId = "";

	/**
	 * Static, so every upload thread reads and writes the same value without locking; its value is
	 * also written into the process-wide https.protocols system property.
	 */
	public static String tlsProtocol = ""; // tls protocol currently in use
	public static String cachedTlsProtocol = ""; // tls protocol of the last successful upload

	/**
	 * Uses no template and keeps fileUpload false. With retries enabled, the entry is appended
	 * before the upload starts, so it stays listed until a successful run() removes it.
	 */
	public HttpUploadThread(String pFilePath, String pFileName, Settings2 appSettings)
	{
		try
		{
			core = appSettings;
			setName("HTTPUp2");

			// upload mode
			fileUpload = false;
			urlTemplate = "";

			filePath = pFilePath;
			fileName = pFileName;

			core.lastUploadStart = Settings2.timestamp();

			if (core.retryUnsentUploads > 0)
			{
				// remember unsent data
				if (!persistent)
				{
					core.unsentUploads += fileName + "," + filePath + ",";
					core.store.lastChange = Settings2.timestamp();
				}
			}
		}
		catch (Throwable e)
		{
			// Exceptions are logged and not rethrown, so the thread object is still created,
			// possibly half-initialised.
			core.logError(2, "HTTPUpload ctor2", e);
		}

	}

	/**
	 * Sets persistent before the unsent check, so this constructor never appends to
	 * core.unsentUploads.
	 */
	public HttpUploadThread(String pFilePath, String pFileName, Settings2 appSettings, int pMode)
	{
		try
		{
			core = appSettings;
			setName("HTTPUp");

			fileUpload = true;
			persistent = true;

			filePath = pFilePath;
			fileName = pFileName;
			mode = pMode;

			core.lastUploadStart = Settings2.timestamp();

			if (core.retryUnsentUploads > 0)
			{

				// remember unsent data
				if (!persistent)
				{
					core.unsentUploads += fileName + "," + filePath + ",";
					core.store.lastChange = Settings2.timestamp();
				}

			}
		}
		catch (Throwable e)
		{
			core.logError(2, "HTTPFileUpload ctor", e);
		}

	}

	/**
	 * Like the mode constructor, but also stores call details for the placeholders and X- headers.
	 * persistent stays false, so the entry is recorded when retries are enabled.
	 */
	public HttpUploadThread(String pFilePath, String pFileName, Settings2 appSettings, int pMode, String pCallId, String pUserName, String pCallerId, String pCalledId)
	{
		try
		{
			core = appSettings;
			setName("HTTPU4p");

			fileUpload = true;

			filePath = pFilePath;
			fileName = pFileName;
			mode = pMode;

			callId = pCallId;

			userName = pUserName;
			callerId = pCallerId;
			calledId = pCalledId;

			core.lastUploadStart = Settings2.timestamp();

			if (core.retryUnsentUploads > 0)
			{
				// remember unsent data
				if (!persistent)
				{
					core.unsentUploads += fileName + "," + filePath + ",";
					core.store.lastChange = Settings2.timestamp();
				}
			}
		}
		catch (Throwable e)
		{
			core.logError(2, "HTTPFileUpload ctor", e);
		}

	}

	@Override
	public final void run()
	{
		boolean hasSucceeded = false;
		// Built from the names as passed in, before run() rewrites fileName, so it matches the
		// entry the constructor appended.
		String unsentEntry = fileName + "," + filePath + ",";

		try
		{
			core.registerThread("HTTPFileUpload");

			// adjust filepath when there was none
			if (filePath.length() < 1)
			{
				filePath = fileName;
			}
			if (filePath.length() < 1)
			{
				return;
			}

			core.trace("http9");

			// prefer the tls protocol that worked last, then the configured one
			if (cachedTlsProtocol.length() > 0)
			{
				tlsProtocol = cachedTlsProtocol;
			}
			else if (core.tlsProtocols.length() > 0)
			{
				tlsProtocol = core.tlsProtocols;
			}
			else if (tlsProtocol.length() < 1)
			{
				tlsProtocol = "TLSv1.2";
			}
			// The JDK HTTPS client reads this system property, so the choice affects every HTTPS
			// connection in the process.
			Settings2.setSystemProperty("https.protocols", tlsProtocol);

			// boundary for the multipart body
			String boundary = Long.toHexString(System.currentTimeMillis());

			URLConnection urlConnection = null;
			OutputStream outputStream = null;
			PrintWriter writer = null;
			BufferedInputStream inputStream = null;

			String dynamicPostUrl = "";

			// Records the step reached, so the error logs can show where a failure happened.
			int possittion = 3;

			try
			{

				// construct the http push
				dynamicPostUrl = urlTemplate;

				if (dynamicPostUrl.length() < 1)//safeguard urltemplate
				{
					if (fileUpload)
					{
						dynamicPostUrl = core.fileUploadUrl;
					}
				}

				if (dynamicPostUrl.length() < 1)
				{
					if (fileUpload)
					{
						dynamicPostUrl = core.uploadUrl;
					}
				}

				// Reduces the name to its file-name part via core.fileNameOf, using the path when
				// no name was given.
				if (fileName.length() < 1)
				{
					fileName = core.fileNameOf(filePath);
				}
				else
				{
					fileName = core.fileNameOf(fileName);
				}

				// safeguard fn
				if (fileName.length() < 1)
				{
					fileName = core.safeFileName(filePath);
				}

				possittion = 4;
				int u = 0;
				int placeholderLength = 8;
				if ((u=dynamicPostUrl.indexOf("FILENAME"))<0){ u=dynamicPostUrl.indexOf("THEFILE"); placeholderLength = 7; }

				if (u>=0)
				{
					possittion = 5;
					dynamicPostUrl=dynamicPostUrl.substring(0,u)+ fileName + dynamicPostUrl.substring(u+placeholderLength);
				}

				// Longer tokens are handled before DATE and TIME, so those shorter tokens do not
				// consume parts of DATETIME or DATE_TIME.
				if ((u=dynamicPostUrl.indexOf("DATETIME"))>=0) { dynamicPostUrl=core.replaceText(dynamicPostUrl,"DATETIME",Settings2.dateTimeString()); }
				if ((u=dynamicPostUrl.indexOf("DATE_TIME"))>=0) { dynamicPostUrl=core.replaceText(dynamicPostUrl,"DATE_TIME",Settings2.dateTimeString()); }
				if ((u=dynamicPostUrl.indexOf("DATE"))>=0) { dynamicPostUrl=core.replaceText(dynamicPostUrl,"DATE",Settings2.dateString()); }
				if ((u=dynamicPostUrl.indexOf("TIME"))>=0) { dynamicPostUrl=core.replaceText(dynamicPostUrl,"TIME",Settings2.timeString()); }
				if ((u=dynamicPostUrl.indexOf("SERVER"))>=0) { dynamicPostUrl = core.replaceText(dynamicPostUrl, "SERVER", core.cleanValue(core.getSetting(5343))); }
				if ((u=dynamicPostUrl.indexOf("DATE"))>=0) { dynamicPostUrl=core.replaceText(dynamicPostUrl,"DATE",Settings2.dateTimeString()); }

				// Each call token is replaced only when its value is non-empty; otherwise the
				// token text stays in the URL.
				if (callId.length() > 0)
				{
					if (dynamicPostUrl.indexOf("CALLID") >= 0) { dynamicPostUrl=core.replaceText(dynamicPostUrl,"CALLID",callId); }
				}

				if (userName.length() > 0)
				{
					if (dynamicPostUrl.indexOf("USER") >= 0) { dynamicPostUrl=core.replaceText(dynamicPostUrl,"USER",userName); }
				}

				if (callerId.length() > 0)
				{
					if (dynamicPostUrl.indexOf("CALLER") >= 0) { dynamicPostUrl=core.replaceText(dynamicPostUrl,"CALLER",callerId); }
				}

				if (calledId.length() > 0)
				{
					if (dynamicPostUrl.indexOf("CALLED") >= 0) { dynamicPostUrl=core.replaceText(dynamicPostUrl,"CALLED",calledId); }
				}

				// fill in the placeholders of the filename
				int uploadCounterValue;
				// The class lock stops two upload threads from getting the same counter value. The
				// counter advances on every upload, whether or not the name contains COUNTER.
				synchronized (HttpUploadThread.class)
				{
					uploadCounterValue = ++Settings2.uploadCounter;
				}
				if (fileName.indexOf("COUNTER")>=0)
				{
					fileName=core.replaceText(fileName,"COUNTER", Settings2.intToString(uploadCounterValue));
				}

				// Same order as for the URL: the longer date tokens come before DATE and TIME.
				if (fileName.indexOf("DATETIME")>=0) { fileName=core.replaceText(fileName,"DATETIME",Settings2.dateTimeString()); }
				if (fileName.indexOf("DATE_TIME")>=0) { fileName=core.replaceText(fileName,"DATE_TIME",Settings2.dateTimeString()); }
				if (fileName.indexOf("DATE")>=0) { fileName=core.replaceText(fileName,"DATE",Settings2.dateString()); }
				if (fileName.indexOf("TIME")>=0) { fileName=core.replaceText(fileName,"TIME",Settings2.timeString()); }
				if (fileName.indexOf("SERVER")>=0) { fileName = core.replaceText(fileName, "SERVER", core.cleanValue(core.getSetting(5343))); }
				if (fileName.indexOf("DATE") >= 0) { fileName=core.replaceText(fileName,"DATE",Settings2.dateTimeString()); }

				if (callId.length() > 0)
				{
					if (fileName.indexOf("CALLID") >= 0) { fileName=core.replaceText(fileName,"CALLID",callId); }
				}

				if (userName.length() > 0)
				{
					if (fileName.indexOf("USER") >= 0) { fileName=core.replaceText(fileName,"USER",userName); }
				}

				if (callerId.length() > 0)
				{
					if (fileName.indexOf("CALLER") >= 0) { fileName=core.replaceText(fileName,"CALLER",callerId); }
				}

				if (calledId.length() > 0)
				{
					if (fileName.indexOf("CALLED") >= 0) { fileName=core.replaceText(fileName,"CALLED",calledId); }
				}

				// Backslashes become slashes and both quote kinds become underscores, since new
				// URL() and the log line use this string as is.
				if (dynamicPostUrl.contains("\\")) { dynamicPostUrl=core.replaceText(dynamicPostUrl,"\\","/"); }
				if (dynamicPostUrl.contains("'")) { dynamicPostUrl=core.replaceText(dynamicPostUrl,"'","_"); }
				if (dynamicPostUrl.contains("\"")) { dynamicPostUrl=core.replaceText(dynamicPostUrl, "\"", "_"); }

				core.log(core.eventLogLevel,"EVENT, http upload to: "+dynamicPostUrl+" from file: "+filePath+" ("+fileName+")");

				possittion = 6;
				// The scheme test matches only all-lowercase or all-uppercase "https" at the
				// start.
				if (dynamicPostUrl.indexOf("https")==0 || dynamicPostUrl.indexOf("HTTPS")==0)
				{
					core.prepareHttps();
				}

				File fileToSend = new File(filePath);
				// guess content type
				String ctn = "";
				// Any position after the first character counts, so "x.wav.bak" is still sent as
				// audio/x-wav. Only unknown extensions fall back to the JDK's name-based guess.
				if (fileName.indexOf(".wav") > 0)
				{
					ctn = "audio/x-wav";
				}
				else if (fileName.indexOf(".mp3") > 0)
				{
					ctn = "audio/mpeg";
				}
				else if (fileName.indexOf(".gsm") > 0)
				{
					ctn = "audio/x-gsm";
				}
				else if (fileName.indexOf(".ogg") > 0)
				{
					ctn = "audio/ogg";
				}
				if (ctn.length() < 1)
				{
					ctn = URLConnection.guessContentTypeFromName(fileToSend.getName());
				}

				// At most five passes, limited by tryCount, and the loop exits with break once an
				// output stream is open. retryStage also ends the retries: with the TLS switch the
				// attempts are 0, 1 and 2; without it (a protocol already cached) the attempts are
				// 0 and 1, because stage 4 makes the catch rethrow.
				int tryCount=0;
				int retryStage=0;
				boolean retryTls=false;
				while (tryCount<=4)
				{
					try
					{
						if (urlConnection!=null)
						{
							urlConnection=null;
						}

						// Each retry first moves retryStage forward. Stages 1 and 2 only advance
						// the counter, and stage 3 rewrites the URL.
						if (tryCount>0)
						{
							// one of the speciality retries

							// special retry number 0: other tls version
							if (retryStage == 0)
							{
								possittion=64000;
								// The TLS switch is skipped once a protocol is cached, because
								// that protocol already worked for an earlier upload.
								if (cachedTlsProtocol.length()<1)
								{
									possittion=64001;
									String tpOld = tlsProtocol;
									// Toggles between the two values: "TLSv1.2" or a list such as
									// "TLSv1.2,TLSv1.3" becomes "TLS", while "TLS", "TLSv1.1",
									// "TLSv1.0" or an empty value becomes "TLSv1.2".
									if (tlsProtocol.length() >= 1 && !tlsProtocol.equalsIgnoreCase("TLS") && !tlsProtocol.equalsIgnoreCase("TLSv1.1") && !tlsProtocol.equalsIgnoreCase("TLSv1.0"))
									{
										tlsProtocol = "TLS";
									}
									else
									{
										tlsProtocol = "TLSv1.2";
									}

									if (Settings2.setSystemProperty("https.protocols", tlsProtocol))
									{
										// switch version
										core.log(5, "EVENT, retry with TLS version: " + tlsProtocol + " (old was: " + tpOld + ")");
										retryTls = true;
									}
								}
								// the next stage follows at once when the tls version was not switched
								if (!retryTls)
								{
									retryStage++;
								}
							}

							// special retry number 1
							if (retryStage == 1)
							{
								retryStage++;
							}

							// special retry number 2
							if (retryStage == 2)
							{
								// the url keeps its scheme, https is not changed to http
								possittion=64002;
								retryStage++;
							}

							// special retry number 3
							if (retryStage == 3)
							{
								// fix in URL again
								possittion = 64004;
								// Cleaning runs only when the URL has one of these characters or
								// ends in a media extension; otherwise this stage just advances.
								if (dynamicPostUrl.contains("?") || dynamicPostUrl.contains("|") || dynamicPostUrl.contains("{") || dynamicPostUrl.contains("}") || dynamicPostUrl.contains("<") || dynamicPostUrl.contains(">") || dynamicPostUrl.contains("^") || dynamicPostUrl.contains("'") || dynamicPostUrl.contains("\"") || dynamicPostUrl.contains("\\") || dynamicPostUrl.contains("[") || dynamicPostUrl.contains("]") || dynamicPostUrl.endsWith(".wav") || dynamicPostUrl.endsWith(".mp3") || dynamicPostUrl.endsWith(".gsm") || dynamicPostUrl.endsWith(".ogg"))
								{
									possittion = 64005;

									// undo the earlier retries
									if (retryTls)
									{
										// Applying the same toggle again restores the protocol in
										// use before the TLS retry, e.g. "TLS" back to "TLSv1.2".
										if (tlsProtocol.length() >= 1 && !tlsProtocol.equalsIgnoreCase("TLS") && !tlsProtocol.equalsIgnoreCase("TLSv1.1") && !tlsProtocol.equalsIgnoreCase("TLSv1.0")) { tlsProtocol = "TLS"; } else { tlsProtocol = "TLSv1.2"; }
										Settings2.setSystemProperty("https.protocols", tlsProtocol);
									}
									if (dynamicPostUrl.contains("?")) { dynamicPostUrl = core.cutAt(dynamicPostUrl, "?", true); }
									if (dynamicPostUrl.contains("\\")) { dynamicPostUrl = core.substitute(dynamicPostUrl, "\\", "/", true); }
									if (dynamicPostUrl.contains("[")) { dynamicPostUrl = core.substitute(dynamicPostUrl, "[", "_", true); }
									if (dynamicPostUrl.contains("]")) { dynamicPostUrl = core.substitute(dynamicPostUrl, "]", "_", true); }
									if (dynamicPostUrl.contains("|")) { dynamicPostUrl = core.substitute(dynamicPostUrl, "|", "_", true); }
									if (dynamicPostUrl.contains("{")) { dynamicPostUrl = core.substitute(dynamicPostUrl, "{", "_", true); }
									if (dynamicPostUrl.contains("}")) { dynamicPostUrl = core.substitute(dynamicPostUrl, "}", "_", true); }
									if (dynamicPostUrl.contains("<")) { dynamicPostUrl = core.substitute(dynamicPostUrl, "<", "_", true); }
									if (dynamicPostUrl.contains(">")) { dynamicPostUrl = core.substitute(dynamicPostUrl, ">", "_", true); }
									if (dynamicPostUrl.contains("'")) { dynamicPostUrl = core.substitute(dynamicPostUrl, "'", "_", true); }
									if (dynamicPostUrl.contains("\"")) { dynamicPostUrl = core.substitute(dynamicPostUrl, "\"", "_", true); }
									if (dynamicPostUrl.contains("^")) { dynamicPostUrl = core.substitute(dynamicPostUrl, "^", "_", true); }
									// special: upload media also keeps just the last part of the url
									if (dynamicPostUrl.endsWith(".wav") || dynamicPostUrl.endsWith(".mp3") || dynamicPostUrl.endsWith(".gsm") || dynamicPostUrl.endsWith(".ogg"))
									{
										int lastS = dynamicPostUrl.lastIndexOf("/");
										if (lastS > 9)
										{
											dynamicPostUrl = dynamicPostUrl.substring(0, lastS);
										}
									}
									core.log(5, "EVENT, retry with changed http path: " + dynamicPostUrl);
								}
							}
							retryStage++;
						}

						possittion=65000;
						// Create a URI and open the connection
						URL uploadUrl = new URL(dynamicPostUrl);
						urlConnection = uploadUrl.openConnection();
						possittion=65001;

						urlConnection.setDoOutput(true);
						possittion=65002;
						urlConnection.setConnectTimeout(10000);
						urlConnection.setAllowUserInteraction(false);

						urlConnection.setReadTimeout(20000);
						// Empty call fields are still sent, as empty header values.
						urlConnection.setRequestProperty("X-type", "fileupload");
						urlConnection.setRequestProperty("X-filename", fileName);
						urlConnection.setRequestProperty("X-user", userName);
						urlConnection.setRequestProperty("X-caller", callerId);
						urlConnection.setRequestProperty("X-called", calledId);
						urlConnection.setRequestProperty("X-callid", callId);
						urlConnection.setRequestProperty("X-server", core.cleanValue(core.getSetting(5343)));

						urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
						// use a fixed length or chunked streaming mode depending on the configured upload mode; it must be set before connecting
						possittion=6007;
						try
						{
							// Any non-zero value below 3, negatives included, uses fixed-length
							// streaming; 3 and 4 use chunked streaming; other values leave the JDK
							// default buffering. A non-HTTP connection fails the cast, is logged
							// at 522, and the upload continues unbuffered.
							if (core.httpUploadMode != 0 && core.httpUploadMode < 3)
							{
								// preset precalculated length
								long len = core.fileLength(filePath);
								if (len > 0 && len < 2147483646L)
								{
									// Mode 2 always presets the length; other values on this path
									// preset it only for files over 5 MB.
									if (core.httpUploadMode == 2 || len > 5242880L) // mode 2 or files bigger than 5mb
									{
										// the body also holds the multipart headers and the closing boundary written below
										len += ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"param\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nfilename\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\nContent-Type: " + ctn + "\r\nContent-Transfer-Encoding: binary\r\n\r\n\r\n--" + boundary + "--\r\n").getBytes("UTF-8").length;
										core.log(5, "EVENT, http set precalculated content length "+Settings2.longToString(len));
										// The upper bound checked above keeps this cast from
										// overflowing.
										int ln=(int)len;
										((HttpURLConnection)urlConnection).setFixedLengthStreamingMode(ln);
									}
								}
								else
								{
									core.log(5, "EVENT, http (warn) content length was not preset " + Settings2.longToString(len));
								}
							}

							// also check mode "chuncked"
							else if (core.httpUploadMode == 3 || core.httpUploadMode == 4)
							{
								// -2 is only a marker for the log in mode 4, where the file length
								// is never read.
								long len = -2L;
								boolean useChuncks = false;

								// mode 3 uses chunks only for files of 5mb or more, mode 4 always

								if (core.httpUploadMode == 3)
								{
									len = core.fileLength(filePath);
									if (len >= 5242880L)
									{
										useChuncks = true;
									}
								}
								else
								{
									useChuncks = true;
								}

								if (useChuncks)
								{
									core.log(5, "EVENT, http set chuned streaming " + Settings2.longToString(len));
									((HttpURLConnection)urlConnection).setChunkedStreamingMode(1048576);
								}
								else
								{
									core.log(5, "EVENT, http (warn) not set chuned streaming " + Settings2.longToString(len));
								}
							}
						}
						catch (Throwable e)
						{
							core.logError(5, "http apply httpuploadmode", e);
						}
						possittion=65003;
						// Opening the output stream connects to the server, so failures here also
						// trigger the retry.
						outputStream = urlConnection.getOutputStream();
						break;
					}
					catch (Throwable el)
					{
						writer = null;
						// The message includes the step and attempt number to show which stage
						// failed.
						core.logError(5, "upload error cannot open url oop: "+ Settings2.intToString(possittion) + " at trycount: " + Settings2.intToString(tryCount) + " url: " + dynamicPostUrl + " short: " + fileName, el);

						// Once attempts are used up or a stop is requested, the error leaves the
						// loop and reaches the catch at 656.
						if (tryCount >= 4 || retryStage >= 4 || Settings2.shuttingDown || core.stopRequested)
						{
							throw el;
						}

						tryCount++;
					}
				}

				possittion=6003;
				// Header text goes through this writer while file bytes go straight to
				// outputStream, so the writer is flushed before raw bytes follow; this keeps them
				// in the right order.
				writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), true);

				// Send normal param.
				possittion=6004;
				writer.append("--" + boundary).append("\r\n");
				writer.append("Content-Disposition: form-data; name=\"param\"").append("\r\n");
				writer.append("Content-Type: text/plain; charset=" + "UTF-8").append("\r\n");
				writer.append("\r\n").append("filename").append("\r\n");
				writer.flush();

				// Send binary file.
				possittion=6005;
				possittion=6006;
				writer.append("--" + boundary).append("\r\n");
				writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"").append("\r\n");

				writer.append("Content-Type: " + ctn).append("\r\n");
				writer.append("Content-Transfer-Encoding: binary").append("\r\n");
				writer.append("\r\n").flush();

				// Passed the path and 40000L before the file is opened for reading.
				core.waitForFile(filePath, 40000L);
				inputStream = new BufferedInputStream(new FileInputStream(filePath));

				possittion=11;
				byte[] buffer = new byte[2048];
				int l;
				int rd=0;
				// rd counts the bytes actually sent; it decides between success and the "no upload
				// data" warning.
				while ((l = inputStream.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, l);
					rd+=l;
				}

				possittion=6009;
				try
				{
					outputStream.flush();
				}
				catch (Throwable ef)
				{
					core.logError(5,"http upload flush a",ef);
				}

				// Ends the file part with CRLF, then the closing boundary with its trailing "--".
				writer.append("\r\n").flush();
				writer.append("--" + boundary + "--").append("\r\n").flush();
				possittion=6010;
				try
				{
					writer.flush();
				}
				catch (Throwable ef)
				{
					core.logError(5,"http upload flush b",ef);
				}

				try
				{
					outputStream.flush();
				}
				catch (Throwable ef)
				{
					core.logError(5,"http upload flush c",ef);
				}

				// The 200 default does not count as success on its own: responseRead must also be
				// set, so an unreadable response code never marks the upload done.
				int empty200=200;
				boolean responseRead=false;
				try
				{
					empty200=((HttpURLConnection)urlConnection).getResponseCode();
					responseRead=true;
					core.log(5,"EVENT, http response: "+Settings2.intToString(empty200));
				}
				catch (Throwable ef)
				{
					core.logError(4,"http upload cannot obtain response code",ef);
				}

				possittion=6011;
				// Codes 400 to 699 fail. Any other code read with data sent, such as 200 or 302,
				// counts as success. An empty file (rd 0) gets the warning branch.
				if (empty200>=400 && empty200<700)
				{
					core.sendEvent("VREC,-1,4,3,"+dynamicPostUrl+",server response code "+Settings2.intToString(empty200)+",AUTO");
					core.log(core.eventLogLevel,"WARNING, http upload server response code is "+Settings2.intToString(empty200)+" with data uploaded "+Settings2.intToString(rd)+" bytes for http upload to: "+dynamicPostUrl+" from file: "+filePath+" ("+fileName+")");
				}
				else if (rd>0 && responseRead)
				{
					// worked
					hasSucceeded = true;

					if (tlsProtocol.length() > 0)
					{
						// Later uploads start with this protocol and skip the TLS-switch retry.
						cachedTlsProtocol = tlsProtocol;
					}

					if (core.retryUnsentUploads > 0)
					{
						if (core.unsentUploads.length() > 0)
						{
							// forget unsent data
							core.unsentUploads = ("," + core.unsentUploads).replace("," + unsentEntry, ",").substring(1);
							core.store.lastChange = Settings2.timestamp();
						}

					}

					core.sendEvent("VREC,-1,3,3,"+dynamicPostUrl+",uploaded "+Settings2.intToString(rd)+" bytes,AUTO");
					core.log(core.eventLogLevel,"EVENT, http upload finished successfully "+Settings2.intToString(rd)+" bytes for http upload to: "+dynamicPostUrl+" from file: "+filePath+" ("+fileName+")");
				}
				else
				{
					core.sendEvent("VREC,-1,4,3,"+dynamicPostUrl+",no upload data,AUTO");
					core.log(core.eventLogLevel,"WARNING, http no data uploaded "+Settings2.intToString(rd)+" bytes for http upload to: "+dynamicPostUrl+" from file: "+filePath+" ("+fileName+") to "+dynamicPostUrl);
				}
			}
			catch (Throwable el)
			{
				// Reports the template, not the built URL, because the failure may have happened
				// before the URL was complete.
				core.sendEvent("VREC,-1,4,3,"+ core.escape(urlTemplate) +","+core.escape("upload error7 "+el.getMessage())+",AUTO");
				core.logError(2, "http upload error1 to " + dynamicPostUrl + " (" + fileName + " " + Settings2.intToString(possittion) + ")", el);
			}

			// clean up
			try
			{
				// Each close is guarded separately, so one failure does not stop the others; the
				// streams are released after both success and failure.
				if (inputStream != null) inputStream.close();
			}
			catch (Throwable e) {}

			try
			{
				if (outputStream != null) outputStream.close();
			}
			catch (Throwable e) {}

			try
			{
				if (writer != null) writer.close();
			}
			catch (Throwable e) {}
		}
		catch (Throwable el)
		{
			try
			{
				core.sendEvent("VREC,-1,4,3,"+ core.escape(urlTemplate) +","+core.escape("upload error x "+el.getMessage())+",AUTO");
				core.logError(2, "http upload error4 " + fileName, el);
			}
			catch (Throwable e)
			{
				// Reached only when even logging fails; the thread ends without the delete step.
				Settings2.logFatal("FATALCATCH: hv564ddsdhhh");
				return;
			}
		}

		// delete or not the result
		try
		{
			// Example: a persistent upload with retryUnsentUploads 1 is deleted even after a
			// failure, but with 2 it is kept. Also removes files at the same path with the wav,
			// mp3, ogg or gsm extension, and clears core.pendingFile.
			if (fileUpload && mode == 2 && ((hasSucceeded || core.retryUnsentUploads < 1) || (persistent && core.retryUnsentUploads < 2)))
			{
				core.log(5,"EVENT, removing local file "+filePath);
				core.deleteFile(filePath);
				core.deleteFile(core.changeExtension(filePath, "wav"));
				core.deleteFile(core.changeExtension(filePath, "mp3"));
				core.deleteFile(core.changeExtension(filePath, "ogg"));
				core.deleteFile(core.changeExtension(filePath, "gsm"));
				core.pendingFile="";
			}
			else if (!hasSucceeded && core.retryUnsentUploads>0 && !persistent)
			{
				core.log(5,"EVENT, not removing local file h on fail and later retry: "+filePath);

				// only remember the file when it is not listed yet
				if (!core.unsentUploads.contains(unsentEntry))
				{
					// remember the unsent data
					core.unsentUploads += unsentEntry;
					core.store.lastChange = Settings2.timestamp();
				}
			}
			else
			{
				// Covers non-mode-2 uploads, the first constructor's uploads, and failed
				// persistent uploads whose retries stay configured.
				core.log(5,"EVENT, not removing local file i on cfg keep ("+Settings2.intToString(mode)+" / "+Settings2.intToString(core.keepFilesMode)+") "+filePath);
			}
		}
		catch (Throwable e)
		{
			try
			{
				core.logError(2,"http upload error5 "+fileName,e);
			}
			catch (Throwable e2)
			{
				Settings2.logFatal("FATALCATCH: hv564ddsdhhh");
			}
		}

	}

}
