/*
 * Keeps one TLS connection to a server on its own thread and moves frames for the main transport
 * and the rtp channel over it in both directions. connect makes up to 30 attempts through
 * initTlsSocket. It rotates between no-proxy, default and explicit-address routes, pins proxyType
 * to the route that worked, and tunnels through requestTunnel for transport 5. run reads the
 * socket, answers handshake and keep-alive packets, and passes data to processReceived or
 * parseRecords for framing. sendData writes only when the target matches host and port; otherwise
 * it stores a pending target that run reconnects to, so these public fields are shared across
 * threads.
 */
package app.belvalio;

import android.os.SystemClock;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 TLS transport thread: connects to the server, sends packets and parses the received data.
 */
public final class TlsClientThread extends Thread
{
	/**
	 * Local port of the live socket. connect sets it from the socket, or to 8888 when the socket
	 * reports below 1; releaseSockets sets 0 and a failed validation sets -1. isConnected and
	 * sendData treat any value below 1 as not connected.
	 */
	public int localPort = 0;
	public SSLSocket socket = null;
	public SSLSocketFactory sslSocketFactory = null;
	/**
	 * Route type cached from client.getRouteType. resolveRoute returns it directly only when it is
	 * 1 or 2, and sendData looks it up again only while it is 0.
	 */
	public int routeId = 0;
	public IDataChannel primaryChannel = null;
	/**
	 * Channel that receives encrypted media frames in parseRtpPacket and parseReceived; setHandler
	 * decides when it is replaced.
	 */
	public IDataChannel rtpChannel = null;
	public TransportManager mainTransport = null;
	public SipAccount settings = null;
	/**
	 * True only after connect finished every step; releaseSockets and an end of stream in run
	 * clear it, which sends run into its reconnect branch.
	 */
	public boolean connected = false;
	/**
	 * Set by shutdown; every retry, read and backoff loop checks it, so the thread ends at the
	 * next check.
	 */
	public boolean stopRequested = false;
	public Settings2 client = null;
	public InputStream input = null;
	public OutputStream output = null;
	/**
	 * Key XORed into outgoing payload bytes for transports 4 and 5 when Settings2.xorMode is 1 or
	 * more. connect zeroes it, and sendData or run reload it from client.xorSeed while it is below
	 * 1.
	 */
	public byte xorKey = 0;
	/**
	 * Key XORed into incoming bytes for transports 4 and 5; run takes it from the first byte of a
	 * detected handshake packet, and connect zeroes it.
	 */
	public byte reckKey = 0;
	/**
	 * While true, sendData writes the handshake block from client.buildHandshake before the first
	 * XORed payload; connect sets it back to true.
	 */
	public boolean firstSend = true;
	/**
	 * Set after any successful write or read. While false, connect may try switch addresses, and
	 * send or read failures are reported through client.onConnectFailed.
	 */
	public boolean wroteData = false;
	public String host = "";
	public int port = 1;
	public String fallbackHost = "";
	public int fallbackPort = 1;
	/**
	 * Upper bound for one sendData payload, one socket read and the reassembly buffer; the
	 * 10350-byte buffers leave 350 bytes above it.
	 */
	public int maxPacketSize = 10000;
	/**
	 * Target asked for by sendData when it could not write there. run reconnects to it whenever
	 * pendingPort is above 0 and differs from host and port, and connect clears pendingPort.
	 */
	public String pendingHost = "";
	public int pendingPort = 0;
	public int pendingLocalPort = 0;
	/**
	 * Route kind of the attempt under way in connect: 0 for connectVia(Proxy.NO_PROXY), 1 for
	 * connectDefault, 2 for connectDirect, and -1 when the branch sets none. It is copied to
	 * proxyType on success.
	 */
	public int candidateType = -1;
	/**
	 * A value of -1 lets connect rotate routes by retry count; 0, 1 or 2 pins every later attempt
	 * to that route. Example: a success through connectDirect stores 2, so each later connect
	 * calls only connectDirect.
	 */
	public int proxyType = -1;
	public boolean reconnectPending = false;
	/**
	 * Protocol name handed to SSLContext.getInstance; initTlsSocket and connect flip it between
	 * "TLS" and "TLSv1.2" after failures.
	 */
	public String tlsProtocol = "";
	/**
	 * Set from tlsProtocol after a successful connect. From then on it wins over every other
	 * protocol source and stops the flipping between retries.
	 */
	public String protocolOverride = "";
	public String serverName = "";
	/**
	 * Time of the last connect warning in sendData; warnings and connectFailures increments happen
	 * at most once per 5000 ms.
	 */
	public long lastConnectAttempt = 0L;
	/**
	 * Counts address-change requests seen by sendData. From the fifth on, a differing target no
	 * longer forces a reconnect except on transport 3.
	 */
	public int connectFailures = 0;
	/**
	 * Target, payload and flags stored by initStartAndSend and consumed by checkThreadedInit once
	 * the thread runs.
	 */
	public String initHost = "";
	public int initPort = 0;
	public byte[] initData = null;
	public int initDataLength = 0;
	public IDataChannel initHandler = null;
	public boolean initFlag = false;
	public int initMode = 0;
	/**
	 * Set when a frame reached mainTransport. run uses it to decide when keep-alive mode ends and
	 * call mode starts, and clears it when keep-alive starts.
	 */
	public boolean receivedData = false;
	/**
	 * Set on end of stream, read errors and repeated read timeouts; run turns it into a reconnect
	 * and clears it.
	 */
	public boolean eofReached = false;
	/**
	 * Consecutive 60-second read timeouts; more than 5 in a row, about six minutes without data,
	 * count as a lost link.
	 */
	public int readTimeouts = 0;
	/**
	 * Reassembly buffer holding recvLength bytes carried over between reads, shared by
	 * parseRecords, processReceived and parseReceived.
	 */
	public byte[] recvBuffer = new byte[10350];
	public int recvLength = 0;
	/**
	 * Holds one complete packet cut out by parseReceived, packetLength bytes long.
	 */
	public byte[] packetBuffer = new byte[10350];
	public int packetLength = 0;
	/**
	 * Copy target for a single marker-delimited frame in parseRecords; only frames shorter than
	 * 3000 bytes are copied, so 3200 bytes are enough.
	 */
	public byte[] sendBuffer = new byte[3200];
	/**
	 * Time of the last received chunk; a gap of more than 8000 ms drops any partial data still
	 * buffered.
	 */
	public long lastRecvTime = 0L;
	/**
	 * Output area for client.decodeData, whose result is copied back over the input.
	 */
	public byte[] scratchBuffer = new byte[10350];

	/**
	 * Builds the thread for the main transport: client and settings come from that manager, and no
	 * channel is set yet.
	 */
	public TlsClientThread(TransportManager ct)
	{
		setName("TTLSmain");
		localPort = 0;
		mainTransport = ct;
		connected = false;
		stopRequested = false;
		client = ct.client;
		settings = client.browserState;
		initConfig();
	}

	/**
	 * Builds the thread for a data channel: setHandler makes the channel both primary and rtp
	 * channel before client and settings are taken from it.
	 */
	public TlsClientThread(IDataChannel ep)
	{
		setName("TTLSep");
		localPort = 0;
		setHandler(ep);
		mainTransport = ep.transportManager;
		connected = false;
		stopRequested = false;
		client = ep.client;
		settings = client.browserState;
		initConfig();
	}

	/**
	 * A null channel changes nothing; otherwise ep always becomes primaryChannel, and rtpChannel
	 * follows the rule below. Example: with a type 9 channel held, registering a type 3 channel
	 * keeps the type 9 one, while a type 12 channel replaces it.
	 */
	public final void setHandler(IDataChannel ep)
	{
		if (ep == null)
		{
			return;
		}
		if (primaryChannel != ep)
		{
			primaryChannel = ep;
		}
		// keep the current rtp channel unless the new one is a call channel
		if ((rtpChannel == null) || (rtpChannel == ep)
		||	((ep.channelType >= 7)
		&&	(ep.channelType < 15)))
		{
			rtpChannel = ep;
		}
	}

	public final boolean isConnected()
	{
		if (localPort > 0)
		{
			// The socket field is read once, so a concurrent releaseSockets setting it to null
			// cannot cause a null dereference between the checks.
			Socket currentSocket = socket;
			if ((currentSocket != null)
			&&	(connected)
			&&	(currentSocket.isConnected()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Only stores the request and starts the thread; connecting and sending happen later on that
	 * thread in checkThreadedInit, so true just means the thread started. A second call on the
	 * same Thread makes start throw IllegalThreadStateException, which is logged and gives false.
	 */
	public final boolean initStartAndSend(String ipvx, int iRPort, byte[] sb,
							int sendSocketLen, IDataChannel ap,
        					boolean fRTP, int iForPortGroupID)
	{
		try
		{
			initHost = ipvx;
			initPort = iRPort;
			if (sendSocketLen > 0)
			{
				// The copy lets the caller reuse sb at once; with a length of 0 no data is stored,
				// and checkThreadedInit only connects.
				initData = new byte[sendSocketLen + 256];
				System.arraycopy(sb, 0, initData, 0,
                                 sendSocketLen);
				initDataLength = sendSocketLen;
			}
			initHandler = ap;
			initFlag = fRTP;
			initMode = iForPortGroupID;
			start();
			return true;
		}
		catch (Throwable t)
		{
			client.logError(2, "tls InitStartAndSend", t);
		}
		return false;
	}

	/**
	 * Returns true only when the bytes were written to the current socket. When the link is down,
	 * or the target differs and a reconnect is allowed, it records the target in pendingHost and
	 * pendingPort and returns false, leaving the reconnect to run. processStage marks how far it
	 * got for the error log.
	 */
	public final boolean sendData(String ipvx, int iRPort, byte[] sendSocket,
                             int len, IDataChannel ap, boolean fRTP)
	{
		String sipvx = ipvx;

		int processStage = 1;
		int iCurrPort = iRPort;
		try
		{
			// For transports 4 and 5 a configured tunnel port replaces the requested port, so the
			// comparison with port below uses the tunnel port.
			if ((client.tunnelPort > 0)
			&&	((client.transport == 4)
				|| (client.transport == 5)))
			{
				iCurrPort = client.tunnelPort;
			}
			if ((len < 1)
			||  (len > maxPacketSize)
			||	(sendSocket == null)
			||	(iCurrPort < 1))
			{
				client.log(3, "WARNING,invalid tls packet on send", false);
				return false;
			}
			if ((ipvx != null) && (ipvx.length() > 1)
			&&	(ipvx.charAt(0) == '['))
			{
				sipvx = client.stripBrackets(ipvx);
			}
			// Not connected yet: the target is kept as pending and the caller gets false at once,
			// with no socket work on this thread.
			if ((localPort < 1)
			||	(!connected)
			||	(socket == null))
			{
				processStage = 2888;
				if ((lastConnectAttempt == 0L)
				||	(SystemClock.elapsedRealtime() - lastConnectAttempt
						> 5000L))
				{
					lastConnectAttempt = SystemClock.elapsedRealtime();
					client.log(3,
							"WARNING,tls need first connect from "
							+ client.formatAddress(host, port)
							+ " to " + client.formatAddress(sipvx, iCurrPort),
						false);
				}
				// Ports below 7 count as unset for non-RTP sends and become 5061; RTP targets keep
				// their port.
				if ((iCurrPort < 7) && (!fRTP))
				{
					iCurrPort = 5061;
				}
				if ((iCurrPort > 0) && (sipvx != null)
				&&	(sipvx.length() > 0))
				{
					pendingHost = sipvx;
					pendingPort = iCurrPort;
				}
				pendingLocalPort = localPort;
				return false;
			}
			// Decides whether the target needs a new connection. Example: connected to a:5061 on
			// transport 4, not in a call and with fewer than 5 failures, a send to b:5061 sets the
			// pending target and returns false. On transport 3 only a different non-RTP host
			// counts, and the port is ignored.
			if ((client.transport != 5) &&
				(iCurrPort > 0) && (sipvx != null)
				&& (sipvx.length() > 0))
			{
				if (((connectFailures < 5)
					&& (!client.inCall)
					&& ((iCurrPort != port)
						|| (!sipvx.equals(host)))
					&& (client.transport != 3))
				||	((!sipvx.equals(host))
					&& (client.transport == 3)
					&& (!fRTP)))
				{
					processStage = 2;
					if ((lastConnectAttempt == 0L)
					||	(SystemClock.elapsedRealtime() -
							lastConnectAttempt  > 5000L))
					{
						connectFailures++;
						lastConnectAttempt
							= SystemClock.elapsedRealtime();
						client.log(3,
								"WARNING,tls need to connect "
								+ "from " + client.formatAddress(host, port)
								+ " to " + client.formatAddress(sipvx, iCurrPort)
								+ " old addr: " + sipvx
								+ ", old port: "
								+ Integer.toString(
									iCurrPort),
							false);
					}
					pendingHost = sipvx;
					pendingPort = iCurrPort;
					pendingLocalPort = localPort;
					return false;
				}
				// When no reconnect is forced, a mismatch is only logged at level 5, and the data
				// still goes over the current link.
				if ((client.logLevel >= 5)
				&&	(client.transport != 3)
				&&	(!fRTP)
				&&	((iCurrPort != port)
					|| (!sipvx.equals(host))))
				{
					client.log(5,
							"EVENT,(warn) tls should "
							+ "connect from "
							+ client.formatAddress(host,
							port)
							+ " to " + client.formatAddress(
							sipvx, iCurrPort)
							+ " old addr: " + sipvx
							+ ", old port: "
							+ Integer.toString(
								iCurrPort)
							+ " " +
							Integer.toString(
								connectFailures)
							+ " " +
							Settings2.boolToString(
								client.inCall),
							false);
				}
			}
			processStage = 3;
			setHandler(ap);
			// On transports 4 and 5 with XOR mode on, the key is fixed here if still unset, and
			// the first send after a connect is preceded by the handshake block. The payload is
			// XORed in place, so the caller's array holds the XORed bytes afterwards.
			if (((client.transport == 4)
				 || (client.transport == 5))
				&& (Settings2.xorMode >= 1))
			{
				if (xorKey < 1)
				{
					xorKey = client.xorSeed;
					client.log(5,
						"EVENT,sendk0 "
						+ Integer.toString(xorKey),
						false);
				}
				if (firstSend)
				{
					firstSend = false;
					byte[] sxor1 = new byte[1024];
					int xrecs1 = client.buildHandshake(sxor1,
									   client.xorSeed, false, true);
					client.log(5,
							"EVENT,tls send first packet "
							+ Integer.toString(
								xrecs1), false);
					output.write(sxor1, 0, xrecs1);
					wroteData = true;
					output.flush();
					Settings2.sleep(0L);
					Settings2.sleep(1L);
				}
				for (int ixor = 0; ixor < len; ixor++)
				{
					sendSocket[ixor] ^= xorKey;
				}
			}
			processStage = 14;
			output.write(sendSocket, 0, len);
			processStage = 15;
			wroteData = true;
			// The route type is looked up only while routeId is 0 and then kept.
			if (routeId == 0)
			{
				routeId = client.getRouteType(sipvx,
								 routeId);
			}
			if (client.logLevel > 7)
			{
				client.log(8, "EVENT,tls write "
						 + Integer.toString(len),
						 false);
			}
			return true;
		}
		catch (Throwable sex)
		{
			// The log carries processStage to show which step failed. A failure before anything
			// was ever written, when aimed at the current host, reports that host as failing.
			client.logError(2, "tls send buff ("
						+ Integer.toString(
							len)
						 + ") to "
						 + client.formatAddress(sipvx,
									   iCurrPort) + "  "
						+ Integer.toString(processStage),
					 sex);
			client.lastErrorTime
				= SystemClock.elapsedRealtime();
			if ((!wroteData)
			&&	(sipvx.equalsIgnoreCase(host)))
			{
				client.onConnectFailed(host);
			}
			if (client.sendErrorState == 1)
			{
				client.sendErrorState = 2;
			}
			String inex = "";
			if (sex.getMessage() != null)
			{
				inex = sex.getMessage();
			}
			// Matching from the second letter on catches both capitalised and lower-case forms of
			// the message. Network-unreachable errors, and operation-not-permitted errors at
			// sdkVersion 26 or above outside network type 2 and restricted networks, are raised as
			// client-wide flags.
			if ((inex.contains("etwork is unreachable")
			||	inex.contains("ENETUNREACH")))
			{
				if (client.networkUnreachable < 1)
				{
					client.networkUnreachable = 1;
				}
			}
			else if ((!Settings2.permissionDenied)
			&&	(client.sdkVersion >= 26)
			&&	((inex.contains("peration not permitte")
				|| inex.contains("EPERM")))
			&&	(client.getNetworkType() != 2)
			&&	(!client.restrictedNetwork))
			{
				Settings2.permissionDenied = true;
			}
			try
			{
				client.log(4,
									"WARNING, tls need reconnect because cannot send",
									false);
				// The connection is reset and the current host and port become the pending target,
				// so run reconnects to the same place.
				client.resetConnection(false);
				pendingHost = host;
				pendingPort = port;
				pendingLocalPort = client.localSendPort;
			}
			catch (Throwable reex)
			{
				client.logError(2, "tls reconnect", reex);
			}

		}
		return false;

	}

	/**
	 * Creates a fresh SSLSocket and stores it in socket. Without a proxy and below verify level 4
	 * the socket is left unconnected for connect to connect later; otherwise a plain socket is
	 * connected here and TLS is layered over it. Returns true when the socket was created, false
	 * on any error, with processStage in the log naming the failing step.
	 */
	public final boolean initTlsSocket(Proxy pp, String ipv4,
									int portRemote)
	{
		String sipvx = ipv4;

		int processStage = 1;
		try
		{
			// The old socket is closed first; its close errors are ignored because a new socket
			// replaces it either way.
			if (socket != null)
			{
				try
				{
					socket.close();
				}
				catch (Throwable cex)
				{
				}
			}
			Socket plainSocket = null;
			socket = null;
			sslSocketFactory = null;
			processStage = 2;
			if ((ipv4 != null) && (ipv4.length() > 1)
			&&	(ipv4.charAt(0) == '['))
			{
				sipvx = client.stripBrackets(ipv4);
			}
			// An empty address or a port below 1 means the current host and port.
			if ((sipvx.length() < 1)
			||	(portRemote < 1))
			{
				processStage = 3;
				sipvx = host;
				portRemote = port;
			}
			if (client.logLevel >= 5)
			{
				client.log(5, "EVENT, TLS connect to "
							+ client.formatAddress(sipvx,
										   portRemote) + " "
						 + serverName, false);
			}
			processStage = 5;
			KeyManager[] certs = null;

			// A configured client certificate file is loaded into key managers, with the store
			// type defaulting to KeyStore.getDefaultType, or "pkcs12" when that is empty. Any
			// failure is logged, and the connection goes on without a client certificate.
			if (client.clientCertPath.length() > 0)
			{
				processStage = 411;
				try
				{
					if (client.clientCertType.length() < 1)
					{
						processStage = 4111;
						client.clientCertType = KeyStore.getDefaultType();
						if (client.clientCertType.length() < 1)
						{
							client.clientCertType = "pkcs12";
						}
					}
					processStage = 4112;
					KeyStore p12
						= KeyStore.getInstance(client.clientCertType);
					processStage = 412;
					FileInputStream certIn = new FileInputStream(
							 client.clientCertPath);
					try
					{
						p12.load(certIn,
							 client.clientCertPassword.toCharArray());
					}
					finally
					{
						certIn.close();
					}
					processStage = 413;
					KeyManagerFactory kmf =
						KeyManagerFactory.getInstance(
							KeyManagerFactory
								.getDefaultAlgorithm());
					processStage = 414;
					kmf.init(p12,
								   client.clientCertPassword
									.toCharArray());
					processStage = 415;
					certs = kmf.getKeyManagers();
				}
				catch (Throwable ex)
				{
					client.logError(5,
							 "Cannot load specified TLS client certificate ("
							 + Integer.toString(
								 processStage)
							 + ")", ex);
					sslSocketFactory = null;
					certs = null;
				}
			}
			processStage = 416;
			// A prepared SSLContext from the client is used first; prepareTls runs before it only
			// for verify levels below 2.
			if (client.sslContext != null)
			{
				try
				{
					if (client.tlsVerifyLevel < 2)
					{
						client.prepareTls();
					}
					processStage = 417;
					sslSocketFactory = client.sslContext.getSocketFactory();
				}
				catch (Throwable ex)
				{
					client.logError(5,
							 "SSLInstallTrustedCert0", ex);
					sslSocketFactory = null;
				}
			}
			// low verification level: accept the server certificate without checks
			if ((sslSocketFactory == null)
			&&	(client.tlsVerifyLevel < 3))
			{
				processStage = 419;
				try
				{
					client.prepareTls();
					TrustManager[] trustAll;
					try
					{
						trustAll = new TrustManager[] { new TrustAllManager() };
					}
					catch (Throwable texbc)
					{
						client.logError(5,
								 "GettrustAllCerts",
								 texbc);
						trustAll = null;
					}
					try
					{
                        // Protocol name precedence: protocolOverride, then client.tlsProtocolName,
                        // then the current tlsProtocol, and "TLS" when all are empty.
                        if (protocolOverride.length() > 0)
                        {
                            tlsProtocol = protocolOverride;
                        }
                        else if (client.tlsProtocolName.length() > 0)
						{
							tlsProtocol = client.tlsProtocolName;
						}
						else if (tlsProtocol.length() < 1)
						{
							tlsProtocol = "TLS";
						}
						SSLContext sslc = SSLContext.getInstance(tlsProtocol);
						sslc.init(
							certs, trustAll,
							new SecureRandom());
						sslSocketFactory = sslc.getSocketFactory();
					}
					catch (Throwable ex)
					{
						client.logError(5,
								 "SSLInstallTrustedCert1", ex);
						sslSocketFactory = null;
					}
					// If the context could not be built, the other protocol name is tried once:
					// "TLSv1.2" becomes "TLS", and any other name becomes "TLSv1.2".
					if (sslSocketFactory == null)
					{
						if ((client.tlsVerifyLevel < 3) || (client.tlsProtocolName.length() < 1))
						{
							try
							{
							    if (tlsProtocol.equalsIgnoreCase("TLSv1.2"))
								{
									tlsProtocol = "TLS";
								}
								else
								{
									tlsProtocol = "TLSv1.2";
								}
								SSLContext sslc
									= SSLContext
									.getInstance(
										tlsProtocol);
								sslc.init(
									certs,
									trustAll,
									null);
								sslSocketFactory
									= sslc.getSocketFactory();
							}
							catch (Throwable ex431)
							{
								client.logError(5,
										 "SSLInstallTrustedCert1b",
										 ex431);
								sslSocketFactory = null;
							}
						}
					}
				}
				catch (Throwable t53)
				{
					processStage = 420;
					client.logError(5,
							 "SSLInstallTrustedCert2", t53);
				}
			}
			processStage = 10;
			// Still no factory: with a configured protocol name and verify level below 3, contexts
			// with the platform trust managers are tried, first for the chosen protocol and then
			// for the flipped one.
			if (sslSocketFactory == null)
			{
				if ((client.tlsProtocolName.length() > 0) && (client.tlsVerifyLevel < 3))
				{
				    try
                    {
                        if (protocolOverride.length() > 0)
                        {
                            tlsProtocol = protocolOverride;
                        }
                        else if (client.tlsProtocolName.length() > 0)
                        {
                            tlsProtocol = client.tlsProtocolName;
                        }
                        else if (tlsProtocol.length() < 1)
                        {
                            tlsProtocol = "TLS";
                        }
                        SSLContext sslc
                            = SSLContext.getInstance(
                                tlsProtocol);
                        sslc.init(certs, null,
                                  new SecureRandom());
                        sslSocketFactory = sslc.getSocketFactory();
                    }
                    catch (Throwable tcv1)
                    {
                        sslSocketFactory = null;
                        client.logError(5,
                                 "SSLInstallTrustedCert2x1",
                                 tcv1);
                    }
                    if (sslSocketFactory == null)
                    {
                        try
                        {
                            if (tlsProtocol.equalsIgnoreCase("TLSv1.2"))
                            {
                                tlsProtocol = "TLS";
                            }
                            else
                            {
                                tlsProtocol = "TLSv1.2";
                            }
                            SSLContext sslc
                                = SSLContext.getInstance(
                                    tlsProtocol);
                            sslc.init(certs, null, null);
                            sslSocketFactory = sslc.getSocketFactory();
                        }
                        catch (Throwable tcv2)
                        {
                            sslSocketFactory = null;
                            client.logError(5,
                                     "SSLInstallTrustedCert2x2",
                                     tcv2);
                        }
                    }
                    // Only when client certificates were loaded, a plain "TLS" context without key
                    // or trust managers is tried.
                    if ((sslSocketFactory == null) && (certs != null)
                        &&  (client.tlsVerifyLevel < 3))
                    {
                        try
                        {
                            // last resort
                            SSLContext sslc
                                    = SSLContext.getInstance("TLS");
                            sslc.init(null, null, null);
                            sslSocketFactory = sslc.getSocketFactory();
                        }
                        catch (Throwable tcv2)
                        {
                            sslSocketFactory = null;
                            client.logError(5,
                                     "SSLInstallTrustedCert2x3",
                                     tcv2);
                        }
                    }
				}
				// The platform default factory is the final fallback for the socket creation
				// below.
				if (sslSocketFactory == null)
				{
					sslSocketFactory
						= (SSLSocketFactory)SSLSocketFactory
						.getDefault();
				}
			}
			processStage = 11;
			Socket createdSocket;
			// No proxy and verify level below 4: an unconnected socket is made, and the TCP
			// connect and handshake happen later in connect.
			if ((client.tlsVerifyLevel < 4)
			&&	((pp == null) || (pp == Proxy.NO_PROXY)))
			{
				processStage = 1111;
				createdSocket = sslSocketFactory
					.createSocket();
			}
			else
			{
				processStage = 1112;
				String newDomiain;
				int newport;
				// Through a proxy, the host name and port given to the TLS layer come from the
				// proxy address when it has a port above 0 and a non-empty host, and otherwise
				// from the target.
				if ((pp != null)
				&&	(pp != Proxy.NO_PROXY))
				{
					client.log(5,
							 "EVENT, TLS using proxy for "
							 + client.formatAddress(sipvx,
										   portRemote),
							 false);
					processStage = 1113;
					plainSocket = new Socket(pp);
					processStage = 1114;
					InetSocketAddress ipaddr
						= (InetSocketAddress)pp.address();
					if (ipaddr == null)
					{
						processStage = 1115;
						newport = portRemote;
						newDomiain = sipvx;
					}
					else
					{
						processStage = 1116;
						newDomiain = client.addressToString(ipaddr);
						newport = ipaddr.getPort();
						if (newport < 1)
						{
							newport = portRemote;
							newDomiain = sipvx;
						}
						else if (newDomiain.length() < 1)
						{
							newport = portRemote;
							newDomiain = sipvx;
						}
					}
				}
				else
				{
					client.log(5,
							 "EVENT, TLS using domain validation for "
							 + client.formatAddress(sipvx,
											portRemote)
							 + " (" + serverName + ")",
							 false);
					plainSocket
						= new Socket();
					newport = portRemote;
					// For domain validation the name handed to TLS should be a host name: a
					// host-name target is used as is, and an IP target is replaced by serverName
					// when one is set.
					if (!client.isIpAddress(sipvx))
					{
						newDomiain = sipvx;
					}
					else
					{
						if (serverName.length() > 0)
						{
							newDomiain = serverName;
						}
						else
						{
							newDomiain = sipvx;
						}
						// an IP address cannot be validated, use the server domain instead
						if ((client.isIpAddress(newDomiain))
							&& !client.isTrustedAddress(newDomiain))
						{
							newDomiain = client.getServerDomain(443, true);
							if (client.isIpAddress(newDomiain))
							{
								newDomiain = sipvx;
							}
						}
					}
				}
				// The TCP connect always goes to the target address, with a timeout from
				// client.random(6000, 25000). createSocket then gets autoClose true, so closing
				// the TLS socket also closes plainSocket.
				plainSocket.connect(
					new InetSocketAddress(
						sipvx,
						portRemote),
					client.random(6000, 25000));
				createdSocket = sslSocketFactory
					.createSocket(
						plainSocket,
						newDomiain,
						newport, true);
			}
			socket = (SSLSocket)createdSocket;

			// Verify level 4 and above turns on HTTPS host-name checking by calling
			// SSLParameters.setEndpointIdentificationAlgorithm and SSLSocket.setSSLParameters
			// through reflection. Any failure closes both sockets and returns false, which connect
			// turns into an immediate -1.
			if (client.tlsVerifyLevel >= 4)
			{
				processStage = 3427;
				try
				{
					client.log(5,
							 "EVENT, domain validation init",
							 false);
					Class<?> domParamClass
						= Class.forName(
							"javax.net.ssl"
								+ ".SSLParameters");
					Object ParamObject
						= domParamClass
						.newInstance();
					domParamClass
						.getDeclaredMethod(
							"setEndpointIdentificationAlgorithm",
							new String().getClass())
						.invoke(ParamObject,
								  "HTTPS");
					Method m2
						= Class.forName(
						"javax.net.ssl.SSLSocket")
						.getDeclaredMethod(
						"setSSLParameters",
						domParamClass);
					Object[] args = { ParamObject };
					m2.invoke(socket, args);
					client.log(5,
							 "EVENT, domain validation"
							 + " successfully set",
							 false);
				}
				catch (Throwable ex)
				{
					client.logError(3,
							 "tlssetdomainverify ("
							 +
							 Integer.toString(
								 3427)
							 + ")", ex);
					try
					{
						socket.close();
					}
					catch (Throwable sp)
					{
					}
					if (plainSocket != null)
					{
						try
						{
							plainSocket.close();
						}
						catch (Throwable pp1)
						{
						}
					}
					return false;
				}
			}
			// Socket options are best effort: a failure is logged, and the socket is still used.
			processStage = 51141;
			try
			{
				socket.setUseClientMode(
					true);
				processStage = 51142;
				socket.setNeedClientAuth(
					false);
				processStage = 51143;
				socket.setWantClientAuth(
					false);
				processStage = 51144;
				socket
					.setEnableSessionCreation(
						true);
				processStage = 51145;
				// For transport 3 and above the traffic class is 16, except when randomTos is on
				// and client.random(0, 100) gives 15 or less. Below transport 3, tosValue 1 maps
				// to 4, higher values are used as given, and 0 leaves the default.
				if (client.transport >= 3)
				{
					processStage = 51146;
					if ((!client.randomTos)
						|| (client.random(0,
										   100)
						> 15))
					{
						// IPTOS_LOWDELAY
						socket
							.setTrafficClass(
								16);
					}
				}
				else
				{
					int tos = client.tosValue;
					if (tos == 1)
					{
						socket
							.setTrafficClass(
								4);
					}
					else if (tos > 1)
					{
						socket
							.setTrafficClass(
								tos);
					}
				}
				processStage = 51147;
				// Relative weights for connection time, latency and bandwidth, with latency ranked
				// highest.
				socket
					.setPerformancePreferences(
						1, 5, 1);
				processStage = 51148;
				if (client.tcpNoDelay
					!= 0)
				{
					processStage = 51149;
					socket
						.setTcpNoDelay(
							true);
				}
				processStage = 51150;
				// A read on this socket gives up after 60 s; run counts those timeouts in
				// readTimeouts.
				socket
					.setSoTimeout(
						60000);
				processStage = 51151;
				socket
					.setReceiveBufferSize(
						client.getReceiveBufferSize());
				processStage = 51152;
				socket
					.setSendBufferSize(
						client.getSendBufferSize());

			} catch (Throwable inther)
			{
				client.logError(3,
						 "tlssetparams (" +
						 Integer.toString(
							 processStage)
						 + ")", inther);
			}
			processStage = 51190;
			// Only the proxy and validation path has a connected socket here; the unconnected
			// socket handshakes when connect calls getSession or first uses its streams.
			if (socket.isConnected())
			{
				processStage = 51191;
				socket.startHandshake();
			}

			processStage = 12;
			routeId
				= client.getRouteType(sipvx,
							 routeId);
			return true;
		}
		catch (Throwable ex)
		{
			client.logError(3, "InitTLSSocket ("
						+ Integer.toString(
							processStage)
						 + ")", ex);
		}
		return false;

	}

	/**
	 * Runs connect with the given target; run calls this for every reconnect.
	 */
	public final int reconnect(String ipv4, int portRemote, int iLocalPort)
	{
		return connect(ipv4, portRemote);
	}

	/**
	 * The serverName set here is used by initTlsSocket as the validated name when the target is an
	 * IP address, and it appears in log lines.
	 */
	public final int connectWithServerName(
		String ipv4, int portRemote, int iLocalPort, String cname)
	{
		serverName = cname;
		return connect(ipv4, portRemote);
	}

	/**
	 * Tears down the current link and connects again. Returns the new local port, or -1 after a
	 * validation failure, an invalid session or 30 failed attempts. The target is the argument,
	 * else host and port, else fallbackHost and fallbackPort, and it becomes the new host and
	 * port. Each attempt closes the previous socket, picks a route, connects, checks the session
	 * and, for transport 5, builds the tunnel.
	 */
	public final int connect(String ipv4, int portRemote)
	{
		String ipvx = ipv4;
		releaseSockets();
		int iCurrPort = portRemote;
		if ((client.tunnelPort > 0)
		&&	((client.transport == 4)
			|| (client.transport == 5)))
		{
			iCurrPort = client.tunnelPort;
		}
		// Set only while it is 0; parseRtpPacket and parseReceived set it to 1 once a packet
		// arrives.
		if (client.connectStartTime == 0L)
		{
			client.connectStartTime
				= Settings2.now();
		}

		if ((ipv4 != null) && (ipv4.length() > 1)
		&&	(ipv4.charAt(0) == '['))
		{
			ipvx = client.stripBrackets(ipv4);
		}
		if (iCurrPort < 1)
		{
			iCurrPort = port;
		}
		if (ipvx.length() < 1)
		{
			ipvx = host;
		}
		if (iCurrPort < 1)
		{
			iCurrPort = fallbackPort;
		}
		if (ipvx.length() < 1)
		{
			ipvx = fallbackHost;
		}
		host = ipvx;
		port = iCurrPort;
		String connectAddr = ipvx;
		if ((!wroteData)
		&&	(connected))
		{
			String loSwitch
				= client.getSwitchAddress(ipvx);
			if (loSwitch.length() > 0)
			{
				client.log(3,
						"EVENT,change connect ip from "
						+ ipvx + " to " + loSwitch);
				connectAddr = loSwitch;
			}
		}
		// fallbackPort starts at 1, so the first connect records its target as the fallback, and
		// later connects keep it once its port is 9 or more. Example: a connect to a:5061 stores
		// a:5061, and a later connect to b:5062 leaves it unchanged.
		if (fallbackPort < 9)
		{
			fallbackHost = connectAddr;
			fallbackPort = iCurrPort;
		}
		// Per-connection state is reset so the XOR keys and the handshake start over on the new
		// link.
		pendingPort = 0;
		xorKey = 0;
		reckKey = 0;
		firstSend = true;
		eofReached = false;
		String domain = host;
		int domainPort = port;
		// Transport 5 connects to the configured HTTPS proxy; if that gives no usable host or
		// port, the target itself is used.
		if (client.transport == 5)
		{
			domain = client.resolveHost(
				client.httpsProxyHost, domain);
			domainPort = client.resolvePort(
				client.httpsProxyPort,
				host);
			if ((domainPort < 1) || (domain.length() < 1))
			{
				domain = host;
				domainPort = port;
			}
		}
		int connectMethod = 0;
		int failedConnects = 0;
		// i steps by 2 from 0 to 58, so the loop makes at most 30 attempts, and failedConnects
		// runs from 1 to 30.
		for (int i = 0; i < 60; i += 2)
		{
			failedConnects++;
			int processStage = 104;
			try
			{
				if (stopRequested)
				{
					break;
				}
				// Before any data has moved, even attempts from the second on try a switch address
				// from client.getSwitchAddress.
				if ((!wroteData)
				&&	(failedConnects > 1)
				&&	((failedConnects % 2) == 0))
				{
					String loSwitch
						= client.getSwitchAddress(domain);
					if (loSwitch.length() > 0)
					{
						domain = loSwitch;
					}
				}

                // switch the protocol back and forth between retries
                if ((protocolOverride.length() < 1)
                    &&  (failedConnects > 1)
                    &&  ((failedConnects % 3) == 0))
                {
                    // On attempts 3, 6, 9 and so on, with no protocol pinned, the name flips
                    // between "TLS" and "TLSv1.2".
                    if ((client.tlsVerifyLevel < 3) || (client.tlsProtocolName.length() < 1))
                    {
                        if (tlsProtocol.
                                equalsIgnoreCase("TLSv1.2"))
                        {
                            tlsProtocol = "TLS";
                        }
                        else
                        {
                            tlsProtocol = "TLSv1.2";
                        }
                    }
                }
				// The third attempt over the HTTPS proxy gives it up: client.transport becomes 4
				// for the whole client, and host and port are used directly.
				if ((client.transport == 5)
					&& (failedConnects == 3))
				{
					processStage = 105;
					client
						.log(3, "EVENT,tls proxy switch to direct tls");
					client.transport = 4;
					domain = host;
					domainPort = port;
				}
				processStage = 106;
				// closeConnection drops socket and streams but, unlike releaseSockets, leaves
				// localPort and connected alone.
				closeConnection();
				if (domainPort < 7)
				{
					if (client.logLevel >= 5)
					{
						client.log(
							5,
							"EVENT,auto set tls port to 5061");
					}
					domainPort = 5061;
				}
				if (client.logLevel >= 5)
				{
					client.log(3,
							"EVENT,tls connecting to "
							+ client
							.formatAddress(
								domain,
								domainPort)
							+ " "
							+ serverName
							+ " from "
							+ Settings2.intToString(
								0)
							+ " (retry: "
							+ Settings2.intToString(
								failedConnects)
							+ ", allowmultiple: "
							+ Settings2.intToString(
                                                client.allowMultiple)
							+ ")"

					);
				}

				processStage = 107;
				candidateType = -1;
				boolean fOK;
				// A pinned proxyType skips the schedule below. Transport 5 uses the no-proxy route
				// on even attempts.
				if (proxyType == 0)
				{
					connectMethod = 51;
					fOK = connectVia(
						Proxy.NO_PROXY);
				}
				else if (proxyType == 1)
				{
					connectMethod = 52;
					fOK = connectDefault();
				}
				else if (proxyType == 2)
				{
					connectMethod = 53;
					fOK = connectDirect(
						domain, domainPort);
				}
				else if ((client.transport == 5)
					&&  ((failedConnects % 2) == 0))
				{
					connectMethod = 1;
					fOK = connectVia(
						Proxy.NO_PROXY);
					candidateType = 0;
				}
				else if ((!client.useProxy)
					&& (client.proxyAddress.length()
						<= 0)
					&&	(client.systemProxy == null))
				{
					// With no proxy configured, attempt 1 uses the no-proxy route (the default
					// route when avoidDirect is set). Attempts 2 and 4 use the default route and
					// attempt 3 the no-proxy route; 5 to 10 and 13 to 20 use the explicit address
					// and 11 and 12 the default route. From 21 on, attempts 25 and 30 use the
					// no-proxy route, 21, 24 and 27 the default route, and the rest the explicit
					// address.
					if ((!client.avoidDirect) &&
						(failedConnects < 2))
					{
						connectMethod = 14;
						fOK
							= connectVia(
								Proxy.NO_PROXY);
						candidateType = 0;
					}
					else if (failedConnects == 3)
					{
						connectMethod = 15;
						fOK
							= connectVia(
								Proxy.NO_PROXY);
						candidateType = 0;
					}
					else if (((failedConnects >= 5)
								&&	(failedConnects <= 10))
									|| (failedConnects >= 13))
					{
						if ((failedConnects > 14)
							&& (failedConnects < 17))
						{
							connectMethod = 17;
							fOK
									= connectDirect(
								domain, domainPort);
							candidateType = 2;
						}
						else if ((failedConnects > 30)
							&& ((failedConnects % 7) == 0))
						{
							connectMethod = 41;
							fOK
								= connectDirect(
								domain,
								domainPort);
							candidateType = 2;
						}
						else if ((failedConnects > 20)
								 && ((failedConnects % 5)	== 0))
						{
							connectMethod = 21;
							fOK
									= connectVia(
								Proxy.NO_PROXY);
							candidateType = 0;
						}
						else if ((failedConnects > 20)
							&&	((failedConnects % 3)	== 0))
						{
							connectMethod = 20;
							fOK
								= connectDefault();
							candidateType = 1;
						}
						else
						{
							connectMethod = 18;
							fOK
									= connectDirect(
								domain, domainPort);
							candidateType = 2;
						}
					}
					else
					{
						connectMethod = 16;
						fOK = connectDefault();
						candidateType = 1;
					}
				}
				else if (failedConnects < 2)
				{
					// With a proxy configured, attempt 1 goes through the system proxy, or the
					// default route when only proxyAddress is set. With neither, no socket is made
					// and the attempt just fails.
					Proxy proxy = client.systemProxy;
					if (proxy != null)
					{
						connectMethod = 7;
						fOK
								= connectVia(
							proxy);
					}
					else if (client.proxyAddress
						.length() <= 0)
					{
						fOK = false;
						connectMethod = 9;
					}
					else
					{
						connectMethod = 8;
						fOK
								= connectDefault();
						candidateType = 1;
					}
				}
				else
				{
					// Later attempts through a proxy: 3 uses the no-proxy route and 2, 4, 11, 12,
					// 24 and 28 the default route. Attempt 25 uses the no-proxy route, and every
					// other attempt up to 30 uses the explicit address.
					if (failedConnects
					== 3)
					{
						connectMethod
								= 10;
						fOK
								= connectVia(
							Proxy.NO_PROXY);
						candidateType = 0;
					}
					else if (((failedConnects < 5)
							 || (failedConnects > 10))
							 && (failedConnects < 13))
					{
						connectMethod = 11;
						fOK		= connectDefault();
						candidateType	= 1;
					}
					else if ((failedConnects > 13)
						&& (failedConnects < 16))
					{
						connectMethod = 12;
						fOK
								= connectDirect(
							domain,
							domainPort);
						candidateType = 2;
					}
					else if ((failedConnects > 25)
						&&  ((failedConnects % 5) == 0))
					{
						connectMethod = 30;
						fOK
								= connectDirect(
							domain,
							domainPort);
						candidateType = 2;
					}
					else if ((failedConnects > 20)
							 && ((failedConnects % 5) == 0))
					{
						connectMethod = 23;
						fOK
							= connectVia(
							Proxy.NO_PROXY);
						candidateType = 0;
					}
					else if ((failedConnects > 20)
							 && ((failedConnects % 4) == 0))
					{
						connectMethod = 24;
						fOK
							= connectDefault();
						candidateType = 1;
					}
					else
					{
						connectMethod = 13;
						fOK
							= connectDirect(
							domain,
							domainPort);
						candidateType = 2;
					}
				}
				processStage = 108;
				// A null socket means the chosen route produced none; the attempt ends here, and
				// the next starts without a pause.
				Socket currentSocket = socket;
				if (currentSocket != null)
				{
					// At verify level 4 or above a failed socket setup ends the whole connect with
					// -1 at once, without retrying.
					if ((!fOK)
					&&	(client.tlsVerifyLevel
						>= 4))
					{
						client
							.log(
								1,
								"ERROR,tls failed to init with domain validation to "
								+ client
								.formatAddress(
									domain,
									domainPort)
								+ " ("
								+
								Settings2
								.intToString(
									proxyType)
								+
								" "
								+
								Settings2
								.intToString(
									connectMethod)
								+
								")");
						localPort = -1;
						client.onConnectFailed(domain);
						return (-1);
					}
					if (currentSocket
						.isConnected())
					{
						if (!fOK)
						{
							client
								.log(
									4,
									"EVENT,tls socket connected with noinit to "
									+ client
									.formatAddress(
										domain,
										domainPort)
									+ " ("
									+ Settings2
									.intToString(
										proxyType)
									+ ")");
						}
					}
					else
					{
						if (client.tlsVerifyLevel
							>= 4)
						{
							client
								.log(
									1,
									"ERROR,tls failed to connect with domain validation to "
									+ client
									.formatAddress(
										domain,
										domainPort)
									+ " ("
									+
									Settings2
									.intToString(
										proxyType)
									+
									" "
									+
									Settings2
									.intToString(
										connectMethod)
									+
									")");
							localPort
								= -1;
							client.onConnectFailed(domain);
							return (-1);
						}
						processStage
							= 109;
						int iTimeout;
						// The unconnected no-proxy socket gets a 4500 ms connect timeout when the
						// client prefers short timeouts and has not seen this address reachable,
						// and 12000 ms otherwise.
						if ((client.useShortTimeout())
						&&	(!client.wasReachable(
								client.formatAddress(domain, domainPort))))
						{
							iTimeout = 4500;
						}
						else
						{
							iTimeout = 12000;
						}
						client
							.log(
								4,
								"EVENT,tls socket connecting to "
								+ client
								.formatAddress(
									domain,
									domainPort)
								+ " "
								+ Settings2.boolToString(fOK)
								+ " "
								+ Settings2.intToString(iTimeout)
								+ "...");
						socket.connect(
							new InetSocketAddress(domain, domainPort),
							iTimeout);
						processStage
							= 110;
						// If connect returned without connecting, the network is checked and the
						// next attempt begins.
						if (!socket.isConnected())
						{
							// possible reason is invalid ip
							// or app blocked by firewall
							client
								.log(
									5,
									"WARNING,tls failed to connect to "
									+ client
									.formatAddress(
										domain,
										domainPort)
									+
									" ("
									+ Settings2.intToString(
                                        proxyType)
                                    + " "
                                    + Settings2.intToString(
                                        connectMethod)
									+ ")");
							client.checkNetwork();
							continue;
						}
					}
					processStage
						= 104520;
					client
						.log(
							4,
							"EVENT,tls socket connected to "
							+ client
							.formatAddress(
								domain,
								domainPort)
							+ " (proxy: "
							+ Settings2
							.intToString(
								connectMethod) + " "
							+ Settings2.intToString(
                                    proxyType)
                            + " " + Settings2.intToString(
                                    candidateType)
                            + " " + Settings2.intToString(
                                    client.transport)

                            + ")");
					// getSession runs the handshake if it has not happened yet; an invalid session
					// closes the socket and ends connect with -1.
					if (client.tlsVerifyLevel > 1)
					{
						processStage
							= 104521;
						SSLSession sslSession
							= socket
							.getSession();
						processStage
							= 104522;
						if (sslSession.isValid())
						{
							client
								.log(
									4,
									"EVENT,tls session is secured");
						}
						else
						{
							if (client.tlsVerifyLevel
								>= 2)
							{
								client
									.log(
										2,
										"ERROR,TLS session securing failed");
								processStage
									= 104523;
								localPort
									= -1;
								socket
									.close();
								client.onConnectFailed(domain);
								return (-1);
							}
							client
								.log(
									4,
									"WARNING,TLS session securing failed");
						}
					}
					processStage
						= 111;
					input = socket
						.getInputStream();
					processStage
						= 1111;
					output = socket
						.getOutputStream();
					processStage
						= 112;
					// Transport 5 also needs a working CONNECT tunnel; requestTunnel may close and
					// replace the socket, hence the null check.
					boolean fTunnelOK = true;
					if (client.transport
						== 5)
					{
						processStage
							= 113;
						fTunnelOK = requestTunnel()
							&& (socket != null);
					}
					if ((fTunnelOK)
						&& (input != null)
						&& (output != null))
					{
						processStage
							= 114;
						localPort
							= socket
							.getLocalPort();
						if (localPort < 1)
						{
							localPort = 8888;
						}
						routeId
							= client
							.getRouteType(
								connectAddr,
								routeId);
						xorKey = 0;
						reckKey = 0;
						// The protocol that worked is pinned in protocolOverride, so later
						// connects and retries reuse it.
						if (tlsProtocol.length() > 0)
						{
						    protocolOverride = tlsProtocol;
						}
						firstSend = true;
						connected = true;
						pendingPort = 0;
						processStage
							= 11435;
						if (candidateType >= 0)
						{
							// other connect
							// method succeeded
							proxyType
								= candidateType;
						}
						processStage
							= 11436;
						// After a reconnect that followed a failure or a lost link, a REGISTER is
						// sent only when re-registering on reconnect is enabled and the last
						// registration is more than 6000 ms old. The client and the transport must
						// also be registered, and no call may be active.
						if ((reconnectPending)
							&& (mainTransport
								!= null)
							&& (client.reregisterOnReconnect))
						{
							long now
								= Settings2
								.now();
							if ((now
								 - client.lastRegisterTime
								 > 6000L)
								&& (client.isRegistered()))
							{
								if ((mainTransport.registered)
									&& (client.callCount
										< 1))
								{
									processStage
										= 11437;

									mainTransport
										.sendRegister(
											5,
											null,
											-2,
											"",
											"tls reconnect");
								}
							}
						}
						reconnectPending = false;
						processStage
							= 115;
						if (client.logLevel >= 5)
						{
							client
								.log(
									5,
									"EVENT,tls connected and initialized ok");
						}
						return (localPort);
					}
					// A failed tunnel or missing streams count as a failed attempt, and the loop
					// moves on without a pause.
					client.onConnectFailed(domain);
				}
			}
			catch (Throwable ex)
			{
				client.logError(3, "tls init ("
									 + "proxy: "
									 + Settings2.intToString(
									connectMethod) + " "
							 + Settings2.intToString(
									 proxyType)
							 + " "
							 + Settings2.intToString(
									 candidateType)
							 + " "
							 + Settings2.intToString(
									 client.transport)
							 + " oop: "
							 + Settings2.intToString(
									 processStage)
							 + " rtry: "
							 + Settings2.intToString(
									 failedConnects)
							 + ")",
					 ex);
				client.onConnectFailed(domain);
				// Marking reconnectPending makes the next successful attempt run the
				// re-registration check.
				reconnectPending = true;
				try
				{
					if (stopRequested)
					{
						break;
					}
					// The network is checked on attempt 1 and every fifth. Attempts 8 to 15 then
					// yield for one nanosecond, and attempts 16 to 30 call Settings2.sleep with
					// failedConnects times 100, so attempt 20 waits 2000.
					if ((failedConnects < 2)
					||	((failedConnects % 5) == 0))
					{
						client.checkNetwork();
					}

					if (failedConnects > 30)
					{
						Thread.sleep(12000L);
					}
					else if (failedConnects > 15)
					{
						Settings2
							.sleep((long) (failedConnects * 100));
					}
					else if (failedConnects > 7)
					{
						Thread.sleep(0L, 1);
					}
				}
				catch (Throwable sx)
				{
					client.logError(3, "tls init sleep ("
						+ Settings2.intToString(
							116) + ")",
								 sx);
				}
			}
		}
		// Reached after 30 failed attempts or a stop request.
		client.log(1,
				"ERROR,tls cannot connect to "
						 + client.formatAddress(connectAddr, iCurrPort)
						 + " from " +
						Settings2.intToString(0));
		pendingPort = 0;
		return -1;

	}

	/**
	 * Runs once at thread start for the target given to initStartAndSend. client.tlsConnectCounter
	 * drops by 1 after a connect with nothing to send, by 3 after a connect and a successful send,
	 * and rises by 1 when the connect or the send failed. Nothing changes when no target was
	 * stored or a stop was requested.
	 */
	public final boolean checkThreadedInit()
	{
		try
		{
			if (stopRequested)
			{
				return false;
			}
			if (client.logLevel > 5)
			{
				client
					.log(5, "EVENT, tls init from thread", false);
			}
			if ((initPort > 0) || (initHost.length() > 0))
			{
				int loport
					= connect(initHost,
									 initPort);
				if (loport
					> 0)
				{
					if (stopRequested)
					{
						return false;
					}
					if (initDataLength < 1)
					{
						client.tlsConnectCounter--;
						return true;
					}
					if (sendData(initHost,
								 initPort, initData,
								 initDataLength,
								 initHandler,
								 initFlag))
					{
						client.tlsConnectCounter -= 3;
						return true;
					}
				}
				client.tlsConnectCounter++;
			}
		}
		catch (Throwable ex)
		{
			client.logError(2, "tls CheckThreadedInit", ex);
		}
		return false;
	}

	/**
	 * Full teardown: closes streams and socket, ignoring their errors, and clears localPort and
	 * connected, so isConnected turns false and run's next pass reconnects. Each field is read
	 * once into a local, so a concurrent call cannot null it mid-check.
	 */
	public final void releaseSockets()
	{
		try
		{
			localPort = 0;
			InputStream currentInput = input;
			if (currentInput != null)
			{
				try
				{
					currentInput.close();
				}
				catch (Throwable tt)
				{
				}
			}
			OutputStream currentOutput = output;
			if (currentOutput != null)
			{
				try
				{
					currentOutput.close();
				}
				catch (Throwable tt)
				{
				}
			}
			Socket currentSocket = socket;
			if (currentSocket != null)
			{
				try
				{
					currentSocket.close();
				}
				catch (Throwable tt)
				{
				}
			}
			socket = null;
			sslSocketFactory = null;
			input = null;
			output = null;
			connected = false;
		}
		catch (Throwable ex)
		{
			client.logError(3, "tls destroy", ex);
		}
	}

	/**
	 * Closes streams and socket like releaseSockets but leaves localPort and connected untouched.
	 * connect uses it between attempts, and requestTunnel before resending a CONNECT.
	 */
	public final void closeConnection()
	{
		try
		{
			InputStream currentInput = input;
			if (currentInput != null)
			{
				try
				{
					currentInput.close();
				}
				catch (Throwable tt)
				{
				}
			}
			OutputStream currentOutput = output;
			if (currentOutput != null)
			{
				try
				{
					currentOutput.close();
				}
				catch (Throwable tt)
				{
				}

			}
			Socket currentSocket = socket;
			if (currentSocket != null)
			{
				try
				{
					currentSocket.close();
				}
				catch (Throwable tt)
				{
				}
			}
			input = null;
			output = null;
			socket = null;
			sslSocketFactory = null;
		}
		catch (Throwable ex)
		{
		}
	}

	/**
	 * The flag is set before the socket is closed, so a read blocked in run fails and the loop
	 * then sees the stop request.
	 */
	public final void shutdown()
	{
		stopRequested = true;
		releaseSockets();
	}

	/**
	 * Reassembles marker-framed data for transport 3 and above. Incoming bytes are decoded and
	 * appended to recvBuffer, each frame ended by a marker goes to parseRtpPacket, and bytes after
	 * the last marker are kept for the next call. Returns false when recs is out of range or
	 * decoding yields nothing, and true otherwise.
	 */
	public final boolean parseRecords(byte[] sb, int recs)
	{
		int processStage = 1;

		try
		{
			// A single 'T' byte is accepted and ignored.
			if ((recs == 1) && (sb[0] == 'T'))
			{
				return true;
			}
			if (client.logLevel > 5)
			{
				String stx1 = Settings2.bytesToString(
                        sb, 0, recs);
				client
					.log(6, "EVENT, tls rec " + Integer.toString(
							recs)
						 + " (" + Integer.toString(
							recvLength) + ") bytes\r\n"
						 + stx1,
						 false);
			}
			if ((recs >= 1) && (recs < maxPacketSize))
			{
				long now
					= SystemClock.elapsedRealtime();
				long last = lastRecvTime;
				// More than 8000 ms since the previous chunk drops any partial frame; the same
				// happens when the new chunk would reach maxPacketSize.
				if ((now - last > 8000L)
					&& (last != 0L))
				{
					recvLength = 0;
				}
				lastRecvTime
					= SystemClock.elapsedRealtime();
				if ((recvLength + recs)
					>= maxPacketSize)
				{
					client.log(4,
									 "WARNING, tls dropping 110 "
									 + Integer.toString(
										 recs)
									 + " "
									 + Integer.toString(
										 recvLength),
								 false);
					recvLength = 0;
				}
				// decodeData gets recvBuffer with recvLength bytes already in it, and its result
				// becomes the new buffered length.
				recvLength
					= client.decodeData(
						recvBuffer,
						recvLength, sb, recs);
				if (recvLength < 1)
				{
					return false;
				}
				int it = 0;
				int ixbf = 0;
				int iLen;
				// split the stream at the frame markers
				while (true)
				{
					iLen = recvLength;
					if (it > iLen)
					{
						break;
					}
					byte b = recvBuffer[it];
					boolean fMarker;
					// Two marker forms end a frame: the four bytes 'D','a','6','A', or six bytes
					// starting with '.' or client.frameMark whose bytes 2 to 5 equal the four
					// client frame keys, each XORed with byte 1.
					if ((b == 'D')
					&&	(it + 3 < iLen)
					&&	(recvBuffer[it + 1]
							   == 'a')
					&&	(recvBuffer[it + 2]
							   == '6')
					&&	(recvBuffer[it + 3]
							   == 'A'))
					{
						fMarker = true;
					}
					else
					{
						byte b1 = recvBuffer[it + 1];
						fMarker = (it + 5 < iLen)
						&&	((recvBuffer[it] == '.')
							|| (recvBuffer[it] == client.frameMark))
						&&	(recvBuffer[it + 2]
								 == (client.frameKey1 ^ b1))
						&&	(recvBuffer[it + 3]
								 == (client.frameKey2 ^ b1))
						&&	(recvBuffer[it + 4]
								 == (client.frameKey3 ^ b1))
						&&	(recvBuffer[it + 5]
								 == (b1 ^ client.frameKey4));
					}
					if (fMarker)
					{
						boolean fDFF = (b == 'D');
						// The frame is the span from ixbf to the marker, and only spans of 2 to
						// 2999 bytes are delivered; a leading 'g' is stripped and flags the frame
						// as encrypted. Example: buffered g,H,E,L,L,O,D,a,6,A has a marker at
						// index 6, so HELLO goes to parseRtpPacket as encrypted and ixbf becomes
						// 10.
						int size = it - ixbf;
						if ((size < 3000)
							&&	(size > 1))
						{
							if (recvBuffer[ixbf]
								== 'g')
							{
								ixbf++;
								size--;
								System
									.arraycopy(
										recvBuffer,
										ixbf,
										sendBuffer,
										0,
										size);
								parseRtpPacket(sendBuffer,
										 size,
										 true);
							}
							else
							{
								System
									.arraycopy(recvBuffer,
												 ixbf,
												 sendBuffer,
												 0,
												 size);
								parseRtpPacket(sendBuffer,
										 size,
										 false);
							}
						}
						// Both indexes skip the marker; it stops on the marker's last byte, so the
						// it++ below moves to the first byte after it.
						if (fDFF)
						{
							ixbf = it + 4;
							it += 3;
						}
						else
						{
							ixbf = it + 6;
							it += 5;
						}
					}
					it++;
				}
				// Bytes after the last marker move to the front for the next call; when no marker
				// was found, ixbf is still 0 and the whole buffer is dropped.
				if ((ixbf > 0)
				&&	(iLen >= ixbf))
				{
					System
						.arraycopy(recvBuffer,
									 ixbf,
									 recvBuffer,
									 0,
									 iLen
										 -
										 ixbf);
					recvLength -= ixbf;
				}
				else
				{
					recvLength = 0;
				}
				return true;
			}
			client.log(
				4, "WARNING, tls dropping 10 "
				   + Integer.toString(
					recs), false);
			return false;

		}
		catch (Throwable ex)
		{
			client.logError(2, "tls parse received "
						 + Integer.toString(
							processStage),
					 ex);
		}
		return false;
	}

	/**
	 * Decodes one frame in place and delivers it: encrypted frames go to rtpChannel, others to
	 * mainTransport. Returns 3 when the receiver handled the frame or it was a control frame, 2
	 * when it was not taken, and 0 on an exception.
	 */
	public final int parseRtpPacket(byte[] sb, int len, boolean fEncrypted)
	{
		int processStage = 13;
		boolean fTokensProcessed = false;
		try
		{
			int iLen = client.decodeData(scratchBuffer, 0, sb, len);
			System.arraycopy(scratchBuffer, 0, sb, 0, iLen);
			if (iLen < 1)
			{
				return 2;
			}
			if (fEncrypted)
			{
				if (rtpChannel == null)
				{
					processStage = 16;
					if (client.logLevel >= 4)
					{
						client.log(4, "ERROR, no lastrtpep found5", false);
					}
					return 2;
				}
				processStage = 14;
				// Frames starting with "CC:" count as handled without being delivered.
				if ((sb[0] == 'C')
				&&	(sb[1] == 'C')
				&&	(sb[2] == ':'))
				{
					return 3;
				}
				// For "JU" frames only the part after the comma is decoded a second time and
				// checked for "CC:" again; with no comma the frame counts as handled.
				if ((sb[0] == 'J')
				&&	(sb[1] == 'U'))
				{
					// the payload follows the first comma
					for (int it = 2; it < iLen; it++)
					{
						if (sb[it] == ',')
						{
							if (client.logLevel > 5)
							{
								client.log(6,
										"EVENT, tls rtp rec8 "
										+ Integer.toString(iLen)
										+ " bytes",
										false);
							}
							int iCount = iLen - it - 1;
							System.arraycopy(sb, it + 1, scratchBuffer, 0, iCount);
							int iCount2 = client.decodeData(sb, 0, scratchBuffer, iCount);
							if ((sb[0] == 'C')
							&&	(sb[1] == 'C')
							&&	(sb[2] == ':'))
							{
								return 3;
							}
							if (rtpChannel.handleData(host, port, sb, iCount2, -1, null, false))
							{
								return 3;
							}
							return 2;
						}
					}
					return 3;
				}
				processStage = 15;
				if (client.logLevel > 5)
				{
					client.log(6,
							"EVENT, tls rtp rec3 "
							+ Integer.toString(iLen)
							+ " bytes",
							false);
				}
				fTokensProcessed = rtpChannel.handleData(host, port, sb, iLen, -1, null, false);
			}
			else if (mainTransport != null)
			{
				processStage = 17;
				// A connectStartTime of 1 marks that a packet has arrived; connect sets a start
				// time only while it is 0.
				client.connectStartTime = 1L;
				fTokensProcessed = mainTransport.processPacket(host, port, sb, iLen,
						localPort, 2, null, null, this);
				receivedData = true;
			}
		}
		catch (Throwable ex)
		{
			client.logError(2, "tls parse received innerseconf "
						+ Integer.toString(processStage), ex);
			return 0;
		}
		if (fTokensProcessed)
		{
			return 3;
		}
		return 2;
	}

	/**
	 * Length-framed path used by run for transports below 3. It appends the chunk to recvBuffer
	 * and calls parseReceived up to 60 times, once per packet it can cut out. Returns true only
	 * while fewer than 20 bytes are buffered; after parsing, or on an error, it returns false.
	 */
	public final boolean processReceived(byte[] sb, int recs)
	{
		int processStage = 1;
		if (recs >= 1)
		{
			try
			{
				if (recs >= maxPacketSize)
				{
					return false;
				}
				// A gap over 8000 ms, or a chunk that would reach maxPacketSize, discards the
				// partial data. After this reset recvLength plus recs stays below 10000, so the
				// zero byte written after the data stays inside the 10350-byte buffer.
				if (SystemClock.elapsedRealtime() - lastRecvTime > 8000L)
				{
					recvLength = 0;
				}
				lastRecvTime = SystemClock.elapsedRealtime();
				if (recvLength + recs >= maxPacketSize)
				{
					recvLength = 0;
				}
				System.arraycopy(sb, 0, recvBuffer, recvLength, recs);
				recvLength += recs;
				recvBuffer[recvLength] = 0;
				if (recvLength < 20)
				{
					return true;
				}
				long loTime = 0L;
				if (client.logLevel > 4)
				{
					loTime = SystemClock.elapsedRealtime();
				}
				processStage = 6;
				int icount = 0;
				// parseReceived returns 0 for a broken buffer, which is cleared here, 1 when more
				// data is needed, and 2 or 3 after a packet, so looping goes on only while packets
				// come out. icount ends as the number of passes, and more than 50 passes drop the
				// buffer.
				for (int i = 0; (i < 60) && (++icount <= 80); i++)
				{
					int iRet = parseReceived();
					if (iRet == 0)
					{
						recvLength = 0;
					}
					if (iRet < 2)
					{
						break;
					}
				}
				if (icount > 50)
				{
					client.log(4, "WARNING, (tls) recv too many loops", false);
					recvLength = 0;
				}
				// With logging above level 4, parsing that took over 180 ms is reported.
				if ((client.logLevel > 4)
				&&	(SystemClock.elapsedRealtime() - loTime > 180L))
				{
					client.log(4,
							"WARNING, (tls) parsing time was "
							+ Long.toString(SystemClock.elapsedRealtime() - loTime)
							+ " msec", false);
				}
				return false;
			}
			catch (Throwable ex)
			{
				client.logError(2, "tls parse received"
						+ Integer.toString(processStage), ex);
			}
		}
		return false;
	}

	/**
	 * Cuts one packet out of recvBuffer using a length header and the blank line after the
	 * headers. Returns 0 when the buffer was discarded or an exception occurred, 1 when more data
	 * is needed, and 2 or 3 when a packet was passed on (3 when the receiver handled it).
	 */
	public final int parseReceived()
	{
		int iProcesStage = 0;
		int receivedLen = -1;
		try
		{
			packetLength = 0;
			iProcesStage = 1;

			// Transports 0, 4 and 5 are switched to 3 for the whole client on the first parse; run
			// then sends later reads through parseRecords, and packets here keep only the body.
			if ((client.transport == 0)
				|| (client.transport == 4)
				|| (client.transport == 5))
			{
				client
					.log(3, "EVENT,tls transport set to http",
					   false);
				client.transport = 3;
			}
			int it = 1;
			int ixbf = -1;
			// find a length header: "l:" or "Content-Length:"
			while (true)
			{
				iProcesStage = 3;
				if (it >= recvLength - 4)
				{
					ixbf = -1;
					break;
				}
				byte b = recvBuffer[it];
				// "l:" must sit at the start of a line, while "Content-Length:" matches in any
				// letter case and needs 17 bytes of room. The scan starts at index 1 so the byte
				// before 'l' can be read.
				if (!((b == 'l')
					&& (recvBuffer[it - 1]
						== 10)
					&& (recvBuffer[it + 1]
						== ':'))
				&&	!((it < recvLength - 17)
					&& ((b == 'c') || (b == 'C'))
					&& ((recvBuffer[it + 1]
							== 'o') ||
						(recvBuffer[it + 1]
						== 'O'))
					&& ((recvBuffer[it + 2]
							== 'n') ||
						(recvBuffer[it + 2]
						== 'N'))
					&& ((recvBuffer[it + 3]
							== 't') ||
						(recvBuffer[it + 3]
						== 'T'))
					&& ((recvBuffer[it + 4]
							== 'e') ||
						(recvBuffer[it + 4]
						== 'E'))
					&& ((recvBuffer[it + 5]
							== 'n') ||
						(recvBuffer[it + 5]
						== 'N'))
					&& ((recvBuffer[it + 6]
							== 't') ||
						(recvBuffer[it + 6]
						== 'T'))
					&& (recvBuffer[it + 7]
							== '-')
					&& ((recvBuffer[it + 8]
							== 'l') ||
						(recvBuffer[it + 8]
						== 'L'))
					&& ((recvBuffer[it + 9]
							== 'e') ||
						(recvBuffer[it + 9]
						== 'E'))
					&& ((recvBuffer[it + 10]
							== 'n') ||
						(recvBuffer[it + 10]
						== 'N'))
					&& ((recvBuffer[it + 11]
							== 'g') ||
						(recvBuffer[it + 11]
						== 'G'))
					&& ((recvBuffer[it + 12]
							== 't') ||
						(recvBuffer[it + 12]
						== 'T'))
					&& ((recvBuffer[it + 13]
							== 'h') ||
						(recvBuffer[it + 13]
						== 'H'))
					&& (recvBuffer[it + 14]
							== ':')))
				{
					it++;
					continue;
				}
				// The value starts 2 or 15 bytes after the match and ends at CR or LF, or after at
				// most 6 bytes. Example: "Content-Length: 120\r\n" yields " 120", which is trimmed
				// and parsed to 120.
				int icount2
					= it
					+ ((b == 'l')
					?
					2
					:
					15);
				ixbf = icount2;
				int icount3 = 0;
				iProcesStage = 4;
				boolean fFound = false;
				while (ixbf < recvLength)
				{
					icount3++;
					byte c = recvBuffer[ixbf];
					if ((c != 13)
					&& (c != 10)
					&& (icount3
						<= 6))
					{
						ixbf++;
						continue;
					}
					iProcesStage = 5;
					String slen = Settings2.bytesToString(
						recvBuffer,
						icount2,
						ixbf - icount2)
						.trim();
					if (slen.length()
						> 0)
					{
						receivedLen =
							Settings2.parseInt(slen,
											   -1);
					}
					else
					{
						receivedLen = -1;
					}
					// A value that is not a number, is negative or reaches maxPacketSize clears
					// the buffer and counts as no header.
					if ((receivedLen < 0)
						|| (receivedLen
						>= maxPacketSize))
					{
						recvLength
							= 0;
						receivedLen
							= -1;
					}
					fFound = true;
					break;
				}
				// A value not yet ended before the buffered data runs out means the header is
				// incomplete, so ixbf is reset and the call waits for more.
				if (!fFound)
				{
					ixbf = -1;
				}
				break;
			}
			// A body length of 0 is accepted only below transport 3, where headers and body form
			// the packet together.
			if ((receivedLen > 0)
			||	((receivedLen == 0)
				&& (client.transport < 3)))
			{
				if (ixbf < 0)
				{
					ixbf = 0;
				}

				int itwait = 0;
				iProcesStage = 6;
				// the body starts after the empty line
				while (true)
				{
					int iLen = recvLength;
					// The blank line is searched from the header position onward, for at most 1500
					// bytes.
					if ((ixbf >= iLen - 3)
					||	(++itwait > 1500))
					{
						break;
					}
					if ((recvBuffer[ixbf]
						 == 13)
					&& (recvBuffer[ixbf + 1]
							   == 10)
					&& (recvBuffer[ixbf + 2]
							   == 13)
					&& (recvBuffer[ixbf + 3]
							   == 10))
					{
						int iStart = ixbf + 4;
						iProcesStage = 7;
						// Example: the blank line ends at iStart 40, Content-Length is 120 and 200
						// bytes are buffered. 160 is at least 120, so the packet is taken and the
						// 40 bytes that follow move to the front; with only 150 bytes buffered,
						// the call waits.
						if ((iLen - iStart)
					   < receivedLen)
						{
							break;
						}

						// Transport 3 keeps only the body; other transports keep headers and body
						// together.
						if (client.transport
							== 3)
						{
							System.arraycopy(recvBuffer,
											 iStart,
											 packetBuffer,
											 0,
											 receivedLen);
							packetLength
								= receivedLen;
						}
						else
						{
							System.arraycopy(recvBuffer,
											 0,
											 packetBuffer,
											 0,
											 receivedLen
												 +
												 iStart);
							packetLength
								= receivedLen
								+ iStart;
						}
						int remainings = recvLength - (iStart + receivedLen);
						if (remainings < 0)
						{
							client.log(3, "ERROR, tls minus remainings (" + Integer.toString(remainings) + ")", false);
							remainings = 0;
						}
						if (remainings > 0)
						{
							System.arraycopy(recvBuffer, iStart + receivedLen,
							recvBuffer, 0,
							remainings);
						}
						recvLength = remainings;
						break;
					}
					ixbf++;
				}
			}
			// No packet yet: more than 1500 buffered bytes without one are dropped, and otherwise
			// the caller waits for more data.
			if (packetLength < 1)
			{
				if (recvLength > 1500)
				{
					if (client.logLevel >= 3)
					{
						client
							.log(3,
							   "ERROR, tls no valid packet found ("
							   + Integer
								.toString(
								recvLength)
							   + " "
								+ Integer
								.toString(
									packetLength)
							   + " "
								+ Integer
								.toString(
									receivedLen)
							   + " "
								+ Integer
								.toString(
									client.transport)
							   + ")", false);
					}
					recvLength = 0;
					return 0;
				}
				if (client.logLevel >= 9)
				{
					client
						.log(9,
						   "EVENT,tls wait for more data ("
						   + Integer
							.toString(
								recvLength)
						   + " "
							+ Integer
							.toString(
								packetLength)
						   + " "
							+ Integer
							.toString(
								receivedLen)
						   + " "
							+ Integer
							.toString(
								client.transport)
						   + ")", false);
				}
				return 1;
			}
			// On transport 3 the body is decoded; an empty result skips the packet, but
			// processReceived still looks for another.
			if (client.transport == 3)
			{
				iProcesStage = 9;
				packetLength = client
					.decodeData(
						scratchBuffer, 0,
						packetBuffer, packetLength);
				System.arraycopy(scratchBuffer,
								 0, packetBuffer, 0,
								 packetLength);
				if (packetLength < 1)
				{
					return 2;
				}
			}

			iProcesStage = 11;
			int currPacketLen = packetLength;
			if (currPacketLen < 1)
			{
				recvLength = 0;
				client.log(3, "ERROR, tls no currbufflen",
							 false);
				return 0;
			}
			boolean showEncrypted = false;
			// A leading 'g' marks an encrypted media packet for rtpChannel and is removed before
			// delivery; with no rtpChannel the packet is dropped and 2 is returned.
			if ((client.transport == 3)
			&&	(packetBuffer[0] == 'g'))
			{
				iProcesStage = 12;
				System.arraycopy(packetBuffer,
								 1, packetBuffer, 0,
								 currPacketLen
									 - 1);
				packetLength--;
				showEncrypted = true;
			}
			boolean fTokensProcessed = false;
			iProcesStage = 13;
			if (showEncrypted)
			{
				if (rtpChannel != null)
				{
					fTokensProcessed
						= rtpChannel
							.handleData(host, port,
							packetBuffer, packetLength, -1, null, false);
				}
			}
			else if (mainTransport != null)
			{
				client.connectStartTime = 1L;
				fTokensProcessed
					= mainTransport
						.processPacket(host, port,
						packetBuffer, packetLength, localPort, 2,
						null, null, this);
				receivedData = true;
			}
			if (fTokensProcessed)
			{
				return 3;
			}
			return 2;
		}
		catch (Throwable ex)
		{
			client.logError(2, "tls parse received inner"
						 + Integer.toString(
							 iProcesStage), ex);
		}
		return 0;

	}

	/*
	Opens a tunnel with HTTP CONNECT, retrying with proxy authentication when requested.
	*/
	public final boolean requestTunnel()
	{
		// The tunnel target is host with client.tunnelPort, and the proxy address and port are
		// derived from that string by client.resolveHost and client.resolvePort. A reply counts as
		// success only when an HTTP/1.0 or 1.1 status of 200 or 202 starts within its first 6
		// characters, such as "HTTP/1.1 200" at index 0. A stored proxyAuthHeader is sent right
		// away.
		try
		{
			String proxysplit = client.formatAddress(host,
										client.tunnelPort);
			String authStr = client.resolveHost("", proxysplit);
			int seli = client.resolvePort(0, proxysplit);
			if ((seli < 1) || (authStr.length() < 2))
			{
				client.log(5, "EVENT,tls proxyconnect no proxy address found", false);
				return false;
			}

            String sreq = "CONNECT " + proxysplit + " HTTP/1.0\r\n";
			if (client.proxyAuthHeader.length() > 0)
			{
				sreq += client.proxyAuthHeader + "\r\n";
			}

            sreq += "User-agent: httpswebphone\r\n";
			String sres
				= connectHttp(authStr, seli, sreq + "\r\n");
			int ipgt = sres
				.indexOf("HTTP/1.0 200");
			if ((ipgt < 0) || (ipgt > 5))
			{
				ipgt
					= sres.indexOf("HTTP/1.1 200");
			}
			if ((ipgt < 0) || (ipgt > 5))
			{
				ipgt
					= sres.indexOf("HTTP/1.0 202");
			}
			if ((ipgt < 0) || (ipgt > 5))
			{
				ipgt
					= sres.indexOf("HTTP/1.1 202");
			}
			if ((ipgt < 0) || (ipgt > 5))
			{
				ipgt
					= sres.indexOf("HTTP/1.0 200");
			}
			boolean fConnected = false;
			if ((ipgt >= 0) && (ipgt <= 5))
			{
				// proxyConnectTries is capped at 10 after any success.
				if (client.proxyConnectTries > 10)
				{
					client.proxyConnectTries = 10;
				}
				client.log(3, "WARNING,tls proxyconnect connect capability succeeed without auth", false);
				fConnected = true;
			}

			if (!fConnected)
			{
				int i = 0;
				// Up to 3 authentication rounds. The Proxy-Authenticate or WWW-Authenticate line
				// picks digest or basic auth, and the CONNECT is resent with the answer. A header
				// that works is stored in client.proxyAuthHeader for the next tunnel. A missing
				// challenge or missing credentials end the loop at once.
				while ((i < 3) && (!stopRequested))
				{
					int ipx
						= sres.
						toLowerCase(
							Settings2
								.locale)
						.indexOf("\nproxy-authenticate:");
					if (ipx
						< 1)
					{
						ipx
							= sres.
							toLowerCase(
								Settings2
									.locale).
							indexOf("\nwww-authenticate:");
					}
					String sresult;
					if (ipx
						< 1)
					{
						sresult = "WARNING,tls proxyconnect no ok and no auth request";
					}
					else
					{
						client.log(3, "WARNING,tls proxyconnect auth try", false);

						if ((client.proxyPassword.length() >= 1)
							&& (client.proxyUser.length()
								>= 1))
						{
							String auth
								= sres.
								substring(ipx + 1,
										  sres.
											  indexOf(
												  '\r',
												  ipx +
													  10)).trim();
							if (auth
									.toLowerCase(
										Settings2.locale)
									.indexOf(
										"digest") >= 0)
							{
								auth
									= client
									.digestAuth(auth,
									   client.proxyUser,
									   client.proxyPassword);
							}
							else
							{
								auth
									= client
									.basicAuth(auth,
									   client.proxyUser,
									   client.proxyPassword);
							}
							if (auth.length() > 0)
							{
								sreq
									= "CONNECT " + proxysplit + " HTTP/1.0\r\n";
								sreq
									+= auth + "\r\n";
								sreq += "User-agent: httpswebphone\r\n";
								sreq += "\r\n";
								// Closing first makes connectHttp open a fresh socket for the
								// retried request.
								closeConnection();
								sres
									=
									connectHttp(authStr,
												seli,
												sreq);
								ipgt
									= sres
									.indexOf("HTTP/1.0 200");
								if ((ipgt < 0) || (ipgt > 5))
								{
									ipgt
										= sres
										.indexOf("HTTP/1.1 200");
								}
								if ((ipgt < 0) || (ipgt > 5))
								{
									ipgt
										= sres
										.indexOf("HTTP/1.0 202");
								}
								if ((ipgt < 0) || (ipgt > 5))
								{
									ipgt
										= sres
										.indexOf("HTTP/1.1 202");
								}
								if ((ipgt < 0) || (ipgt > 5))
								{
									ipgt
										= sres
										.indexOf("HTTP/1.0 200");
								}
								if ((ipgt >= 0) && (ipgt <= 5))
								{
									client.proxyAuthHeader
										= auth;
									if (client.proxyConnectTries
										> 10)
									{
										client.proxyConnectTries
											= 10;
									}
									client.log(
										3,
										"WARNING,tls proxyconnect connect capability succeeed with auth",
										false);
									fConnected = true;
									break;
								}
								client.log(
									3,
									"WARNING,tls proxyconnect auth failed "
									+ Integer.toString(
										i),
									false);
								i++;
								continue;
							}
							sresult = "WARNING,tls proxyconnect auth alg ret null";
						}
						else
						{
							sresult = "WARNING,tls proxyconnect auth done but no result";
						}
					}
					client.log(3, sresult, false);
					break;
				}
			}

			// On failure the connection is closed, so connect treats the attempt as failed.
			if (!fConnected)
			{
				closeConnection();
				client.log(3, "WARNING,tls proxyconnect connect not connected", false);
				return false;
			}
			client.log(3, "EVENT,tls proxyconnect connect succeed", false);
			return true;
		}
		catch (Throwable thethr12)
		{
			client
				.logError(3,
				   "TCPProxyConnectDetect",
				   thethr12);
			closeConnection();
			return false;
		}

	}

	/**
	 * Writes an HTTP request on the current socket and returns the reply text, or "" when nothing
	 * came back. The localPort parameter shadows the field, so the 5061 default below changes only
	 * this call's target port, and localIP is the remote address. Without a usable socket, one is
	 * opened with connectVia, connected with a 7000 ms timeout and given the same options
	 * initTlsSocket sets.
	 */
	public final String connectHttp(String localIP,
							   int localPort, String postreq)
	{
		String sres2 = "";
		try
		{
			byte[] sreq2 = Settings2.stringToBytes(
				postreq);
			boolean fCloseServer = false;
			try
			{
				if (client.logLevel > 3)
				{
					client
						.log(4,
						   "EVENT, tls tls req "
						   + Integer
							.toString(
								postreq.length())
						   + " bytes", false);
				}

				byte[] sb2 = new byte[9000];
				Socket currentSocket = socket;
				if ((currentSocket == null)
				||	(input == null)
				||	(output == null)
				||	(!currentSocket.isConnected()))
				{
					if (localPort < 7)
					{
						localPort = 5061;
					}
					connectVia(Proxy.NO_PROXY);
					try
					{
						socket
							.setSoTimeout(
								7000);
					}
					catch (Throwable ex)
					{
					}
					if (client.logLevel >= 5)
					{
						client
							.log(5,
							   "EVENT,tls connecting to "
							   + client
								.formatAddress(
									localIP,
									localPort)
							   + " "
								+ serverName
								+ " (allowmultiple: "
								+ Integer
								.toString(
                                    client.allowMultiple)
								+ ")", false);
					}
					if (!socket
						.isConnected())
					{
						socket
							.connect(
								new InetSocketAddress(
									localIP,
									localPort),
								7000);
					}
					input = socket
						.getInputStream();
					output = socket
						.getOutputStream();
					if (client.logLevel >= 5)
					{
						client
							.log(5,
							   "EVENT,tls connected",
							   false);
					}
					if (client.transport
						>= 3)
					{
						if ((!client.randomTos)
							|| (client
							.random(
								0,
								100)
							> 15))
						{
							socket
								.setTrafficClass(
									16);
						}
					}
					else
					{
						int tos = client.tosValue;
						if (tos == 1)
						{
							socket
								.setTrafficClass(
									4);
						}
						else if (tos
							> 1)
						{
							socket
								.setTrafficClass(
									tos);
						}
					}
					socket
						.setPerformancePreferences(
							1, 5, 1);
					if (client.tcpNoDelay != 0)
					{
						socket
							.setTcpNoDelay(true);
					}
					socket
						.setSoTimeout(
							60000);
					socket
						.setReceiveBufferSize(
							client
								.getReceiveBufferSize());
					socket
						.setSendBufferSize(
							client
								.getSendBufferSize());
				}
				if ((input == null)
				||	(output == null))
				{
					client.log(4,
									 "WARNING, tls tls no input/output",
									 false);
					client.resetConnection(false);
					closeConnection();
					return "";
				}
				output
					.write(sreq2, 0, sreq2.length);
				wroteData = true;
				if (routeId
					== 0)
				{
					routeId
						= client
						.getRouteType(localIP,
						   routeId);
				}
				long stime
					= SystemClock
					.elapsedRealtime();
				int i = 0;
				// Reading stops at end of stream, when the stream is quiet 100 ms after data,
				// after 7000 ms of continuous data, after 100 reads, or on stop. A "Connection:
				// close" in the reply makes the next read the last, and the connection is closed
				// afterwards.
				while ((i < 100) && (!stopRequested))
				{
					int ip = input
						.read(sb2, 0, 8997);
					String rec;
					if (ip == -1)
					{
						rec = "EVENT, tls tcp read eof j";
					}
					else if (ip > 0)
					{
						sb2[ip] = 0;
						client.lastReceiveTime
							= SystemClock
							.elapsedRealtime();
						client.networkUnreachable = 0;
						sres2 += Settings2.bytesToText(sb2,
															  ip);
						if (fCloseServer)
						{
							rec = "EVENT, tls tls close request2";
						}
						else
						{
							if (sres2
								.indexOf(
									"Connection: close")
								> 0)
							{
								fCloseServer = true;
							}
							Settings2.sleep(100L);
							if (input.available()
								< 1)
							{
								rec = "EVENT, tls tls close request1";
							}
							else
							{
								if (SystemClock
										.elapsedRealtime() -
									stime <= 7000L)
								{
									i++;
									continue;
								}
								if (sres2
										.length() >= 1)
								{
									break;
								}
								rec = "EVENT, tls tls read timeout";
							}
						}
					}
					else
					{
						if (sres2
								.length() >= 1)
						{
							break;
						}
						rec = "EVENT, tls tls read eof";
					}
					client.log(4, rec, false);
					break;
				}
			}
			catch (Throwable ex)
			{
				client.logError(4,
								 "TTLSTLSRequest1",
								 ex);
			}
			// An empty reply resets the client's connection state.
			if (sres2.length() < 1)
			{
				client.resetConnection(false);
			}
			if (fCloseServer)
			{
				closeConnection();
			}
			if (client.logLevel > 3)
			{
				String rec;
				if (sres2.length() < 1)
				{
					rec
						= "EVENT, tls tls nothing received";
				}
				else
				{
					rec
						= "EVENT, tls tls rec "
						+ Integer
						.toString(
							sres2.length())
						+ " bytes\r\n"
						+ sres2;
				}
				client.log(4, rec, false);
			}
		}
		catch (Throwable sexx)
		{
			client.logError(3, "TLSTLSRequest2", sexx);
		}
		return sres2;
	}

	/**
	 * Gives the route type for the current link: a cached 1 or 2 as is, otherwise a fresh lookup
	 * for the pending host, the current host, or, except on a first attempt, the fallback host.
	 * Returns 0 when all are empty.
	 */
	public final int resolveRoute(boolean firstAttempt)
	{
		if (routeId == 1
		||	routeId == 2)
		{
			return routeId;
		}
		if (pendingHost.length() > 0)
		{
			return client.getRouteType(pendingHost,
							  0);
		}
		if (host.length() > 0)
		{
			return client.getRouteType(host, 0);
		}
		if ((!firstAttempt) &&
			(fallbackHost.length() > 0))
		{
			return client.getRouteType(fallbackHost,
							  0);
		}
		return 0;
	}

	/**
	 * Thread body: first connects and sends the stored initial data, then loops until
	 * stopRequested, reconnecting when needed and reading the socket. Once failedConnects passes
	 * 2, each reconnect waits failedConnects times 100, capped at 40 (a wait of 4000). Any
	 * completed read resets the count, and the loop ends with shutdown.
	 */
	@Override
	public final void run()
	{
		try
		{
			if (stopRequested)
			{
				return;
			}
			client.registerThread("TTLS");
			// The read buffer leaves 350 bytes above maxPacketSize.
			byte[] sb = new byte[
				maxPacketSize
					+ 350];
			client.stopKeepAlive("tcp333");
			checkThreadedInit();
			int failedConnects = 0;
			int procType = 0;

			while (true)
			{
				if (stopRequested)
				{
					break;
				}
				boolean fReadTimeout = false;
				try
				{
					// Not connected: back off, then reconnect to the pending target; an empty
					// pending target makes connect fall back to host and port.
					if (!connected)
					{
						if (client.logLevel > 4)
						{
							client.log(4,
											 "WARNING, tls need init "
											 +
											 Settings2.intToString(
												 failedConnects));
						}
						Thread.sleep(0L, 1);
						failedConnects++;
						if (failedConnects > 2)
						{
							if (failedConnects > 40)
							{
								failedConnects = 40;
							}
							Settings2.sleep(
								(long) (failedConnects
									* 100));
						}
						if (!stopRequested)
						{
							reconnect(pendingHost,
												 pendingPort, 0);
						}
						continue;
					}
					// sendData asked for another target, so the link is rebuilt there even though
					// it is up.
					if ((pendingPort > 0)
					&&	((pendingPort != port)
						  || (!pendingHost.equals(host))))
					{
						client.log(4,
										 "WARNING, tls need reconnect to "
										 + client.formatAddress(
											pendingHost,
											pendingPort)
										 + " from "
										 + client.formatAddress(host,
												 port)
										 + " (" +
										Settings2.intToString(
                                            failedConnects)
						+ ")");
						failedConnects++;
						if (failedConnects > 2)
						{
							if (failedConnects > 40)
							{
								failedConnects = 40;
							}
							Settings2.sleep(
								(long) (failedConnects
									* 100));
						}
						if (stopRequested)
						{
							continue;
						}
						reconnect(
							pendingHost,
							pendingPort,
							pendingLocalPort);
						continue;
					}
					// A socket that exists but no longer reports connected is rebuilt.
					Socket currentSocket = socket;
					if ((currentSocket != null)
						&& (!currentSocket.isConnected()))
					{
						client.log(
							4,
							"WARNING, tls need reconnect because disconnect detected "
							+ Settings2.intToString(
								failedConnects));
						Thread.sleep(0L, 1);
						failedConnects++;
						if (failedConnects > 2)
						{
							if (failedConnects > 40)
							{
								failedConnects = 40;
							}
							Settings2.sleep(
								(long) (failedConnects
									* 100));
						}
						if (stopRequested)
						{
							continue;
						}
						reconnect(
							pendingHost,
							pendingPort,
							pendingLocalPort);
						continue;
					}
					// procType tracks the mode: 1 after keep-alive started, 3 after call mode
					// started, 2 after keep-alive stopped, so each change is requested once per
					// switch. Keep-alive stops only after data arrived while it ran.
					if ((procType != 1)
						&& (client.needsKeepAlive()))
					{
						procType = 1;
						client.startKeepAlive("tcp1");
						receivedData = false;
						procType = 1;
					}
					else if ((procType != 3)
						&& client
						.isCallPending()
						&& receivedData
						&& client.inCall
						&& (client.transport
								 == 3
								 || client.transport
									== 4
								 || client.transport
									== 5))
					{
						procType = 3;
						client.startCallMode("tcp2");
						procType = 3;
					}
					else if ((procType
						 == 1)
						&& receivedData
						&& (!client
						.needsKeepAlive()))
					{
						procType = 2;
						client.stopKeepAlive("tcp3");
						procType = 2;
					}

					int ip = input
						.read(sb, 0, maxPacketSize);
					// End of stream clears connected, so the next pass takes the reconnect branch,
					// and reconnectPending asks for re-registration after it.
					if (ip == -1)
					{
						Thread.sleep(0L, 1);
						eofReached = true;
						client.log(4,
										 "EVENT, tls tcp read eof c");
						reconnectPending = true;
						connected = false;
						continue;
					}
					if (ip < 1)
					{
						Thread.sleep(0L, 1);
						continue;
					}
					wroteData = true;
					client.lastReceiveTime
						= Settings2
						.now();
					client.networkUnreachable = 0;
					int pLen = maxPacketSize;
					if ((ip > pLen)
						&& (ip < pLen
							+ 400))
					{
						ip = pLen - 20;
					}
					if (ip > pLen)
					{
						Thread.sleep(0L, 1);
						continue;
					}
					// A completed read ends any run of timeouts.
					readTimeouts = 0;
					// key exchange packet
					if ((ip > 6)
					&&	(reckKey
						< 1)
					&&	(client.detectHandshake(
							sb,
							ip) > 0))
					{
						// For transports 4 and 5 the receive key comes from the first byte, plus
						// Settings2.keyOffset for a type 3 handshake, or plus 7 when that offset
						// is 1 or less. Example: a first byte of 0x10 with offset 0 gives 0x17. A
						// handshake built from client.xorSeed is sent back, and the packet is not
						// delivered.
						if ((client.transport
							  == 4)
							 || (client.transport
								 == 5))
						{
							byte procSettingsFct3;
							if (client.detectHandshake(sb,
											 ip)
								== 3)
							{
								int keyOffset = Settings2.keyOffset;
								if (keyOffset <= 1)
								{
									procSettingsFct3 = (byte) (sb[0] + 7);
								}
								else
								{
									procSettingsFct3
										= (byte) (sb[0] + keyOffset);
								}
							}
							else
							{
								procSettingsFct3 = sb[0];
							}
							reckKey
								= procSettingsFct3;
							client
								.log(
									5,
									"EVENT,reckk = "
									+ Settings2
									.intToString(
										reckKey));
						}
						if (xorKey < 1)
						{
							xorKey = client.xorSeed;
							client.log(5,
											 "EVENT,sendk2 "
											 + Settings2.intToString(
												 xorKey));
						}
						int pxorData
							= client
							.buildHandshake(
								sb,
								client.xorSeed,
								false, true);
						output
							.write(sb, 0,
											pxorData);
						continue;
					}
					// Once the receive key is known, transports 4 and 5 XOR every incoming byte
					// with it before anything else looks at the data.
					if (reckKey
						> 0)
					{
						if ((client.transport
							 == 4)
							|| (client.transport
								== 5))
						{
							for (int ixor = 0;
								 ixor < ip; ixor++)
							{
								sb[ixor]
									= (byte) (reckKey ^ sb[ixor]);
							}
						}
					}
					// A read starting with three zero bytes is ignored.
					if (sb[0] != 0
					||	sb[1] != 0
					||	sb[2] != 0)
					{
						if ((ip > 6)
							 && (reckKey
								 < 1)
							 && (client.detectHandshake(sb,
											 ip)
								 > 0))
						{
							if ((client.transport
								  == 4)
								 || (client.transport
									 == 5))
							{
								byte procSettingsFct3;
								if (client.detectHandshake(sb,
												 ip)
									== 3)
								{
									int keyOffset = Settings2.keyOffset;
									if (keyOffset
										<= 1)
									{
										procSettingsFct3 = (byte) (sb[0] + 7);
									}
									else
									{
										procSettingsFct3
											= (byte) (sb[0] + keyOffset);
									}
								}
								else
								{
									procSettingsFct3 = sb[0];
								}
								reckKey
									= procSettingsFct3;
								client
									.log(
										5,
										"EVENT,reckk2 = "
										+ Settings2
										.intToString(
											reckKey));
							}
							if (xorKey < 1)
							{
								xorKey = client.xorSeed;
								client.log(5,
												 "EVENT,sendk3 "
												 + Settings2.intToString(
													 xorKey));
							}
							int pxorData
								= client
								.buildHandshake(
									sb,
									client.xorSeed,
									false, true);
							output
								.write(sb, 0,
												pxorData);
						}
						else if ((ip == 11)
								 && (sb[4] == ' ')
								 && (sb[5] == 13) && (sb[6]
													  == 10)
								 && (sb[0] == 'D') && (sb[1]
													   == 'a')
								 && (sb[2] == '6') && (sb[3]
													   == 'A')
								 && (sb[7] == 'D') && (sb[8]
													   == 'a')
								 && (sb[9] == '6') && (sb[10]
													   == 'A'))
						{
							// keep-alive answer
							byte[] ssent = Settings2.stringToBytes(
								"  \r\n");
							output
								.write(ssent,
												 0,
												 ssent.length);
						}
						else if ((ip == 3)
						&&	((client.transport
							  == 4)
							 || (client.transport
								 == 5))
						&&	(sb[0] == ' ')
						&&	(sb[1] == 13)
						&&	(sb[2] == 10))
						{
							// A 3-byte space, CR, LF on transports 4 and 5 gets the same two-space
							// reply as the 11-byte message above.
							byte[] ssent = Settings2.stringToBytes(
								"  \r\n");
							output
								.write(ssent,
												 0,
												 ssent.length);
						}
						else if ((ip == 4)
						&&	((client.transport
							  == 4)
							 || (client.transport
								 == 5))
						&&	(sb[0] == 13)
						&&	(sb[1] == 10)
						&&	(sb[2] == 13)
						&&	(sb[3] == 10))
						{
							// Four bytes CR LF CR LF on transports 4 and 5 are answered with a
							// single CR LF.
							byte[] ssent = Settings2.stringToBytes
								("\r\n");
							output
								.write(ssent,
												 0,
												 ssent.length);
						}
						else if (ip > 0)
						{
							// Transports below 3 use length-header framing, and the rest use
							// marker framing.
							if (client.transport
								< 3)
							{
								processReceived(sb,
													 ip);
							}
							else
							{
								parseRecords(sb,
											 ip);
							}
						}
					}
					// Any completed read, whatever it held, resets the backoff.
					failedConnects = 0;
					if (!eofReached)
					{
						continue;
					}
				}
				catch (SocketTimeoutException exr)
				{
					fReadTimeout = true;
				}
				catch (Throwable ex)
				{
					// Any other read error counts as a lost link. The unreachable text must appear
					// after the first character to set the flag, and onConnectFailed fires only
					// while wroteData is still false.
					eofReached = true;
					client.lastErrorTime = Settings2.now();
					if (!client.quietErrors)
					{
						client.logError(5, "tls rec ", ex);
					}
					if ((ex.getMessage() != null)
					&&	(ex.getMessage().indexOf("etwork is unreachable") > 0))
					{
						if (client.networkUnreachable < 1)
						{
							client.networkUnreachable = 1;
						}
					}
					else if (!wroteData)
					{
						client.onConnectFailed(host);
					}
				}
				if (fReadTimeout)
				{
					// With the 60 s socket timeout, six silent reads in a row, about six minutes,
					// mark the link as lost.
					readTimeouts++;
					if (readTimeouts > 5)
					{
						client
							.log(5,
								"WARNING, tls read timeout");
						eofReached = true;
						readTimeouts
							= 0;
					}
				}
				try
				{
					if (!stopRequested)
					{
						Thread.sleep(0L, 1);
					}
					if ((stopRequested)
					||	(!eofReached))
					{
						continue;
					}
					// Reconnect after a lost link: the same capped backoff, then connect to the
					// current host and port with reconnectPending set.
					eofReached = false;
					client.log(3,
									 "WARNING, tls reconnecting");
					failedConnects++;
					if (failedConnects > 2)
					{
						if (failedConnects > 40)
						{
							failedConnects = 40;
						}
						Settings2.sleep((long) (failedConnects * 100));
					}
					if (stopRequested)
					{
						continue;
					}
					reconnectPending = true;
					reconnect(host, port, 0);
				}
				catch (Throwable icex)
				{
					client
						.logError(2, "tls "
									 +
									 "reconnect", icex);
					if (!stopRequested)
					{
						Thread.sleep(0L, 1);
					}
				}
			}
			shutdown();
		}
		catch (Throwable tex)
		{
			Settings2.logFatal(
				"FATALCATCH: jredffdsd");
		}
		try
		{
			client.log(3, "EVENT, tls terminated");
		}
		catch (Throwable tex)
		{
		}
	}

	public final void initConfig()
	{
		try
		{
			if ((settings.configName.length() > 0)
				&&	(settings.primaryHost.length() > 0)
				&&	(settings.secondaryHost.length() > 0))
			{
				if ((settings.primaryHost.equalsIgnoreCase
					(settings.secondaryHost))
				&&	(settings.primaryPort == settings.secondaryPort))
				{
					return;
				}
				String loTestConf = settings.configName;
			}
		}
		catch (Throwable ert)
		{
			client.logError(3, "tls Init0", ert);
		}
	}

	/**
	 * An empty address means host and port. Proxy.NO_PROXY, like null, takes the no-proxy path in
	 * initTlsSocket below verify level 4.
	 */
	public final boolean connectVia(Proxy proxy)
	{
		return initTlsSocket(proxy, "", 0);
	}

	/**
	 * Same target as connectVia with null: the current host and port.
	 */
	public final boolean connectDefault()
	{
		return initTlsSocket(null,
							 "", 0);
	}

	/**
	 * Passes an explicit target, so switch addresses and the transport 5 proxy chosen in connect
	 * take effect.
	 */
	public final boolean connectDirect(String ipv4,
								  int portRemote)
	{
		return initTlsSocket(null,
							 ipv4,
							 portRemote);
	}
}
