/*
 * Runs a single NAT check on its own thread. It picks a local UDP port from the client's settings
 * and binds a socket on the first free even port. It may wait for the Mediaench helper to get
 * ready, then sends STUN requests and reads text replies to learn the public address and port. All
 * results go back into the shared Settings2 object: natState is 1 while running, 3 when no port
 * binds, and 2 once probing ends. terminate() may be called from another thread; it sets the flag
 * the loops poll and closes the socket so a blocked receive returns.
 */
package app.belvalio;

import android.os.SystemClock;

import com.lanmelio.mizudroid.sipstack.Mediaench;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public final class NatCheckThread extends Thread {
	public Settings2 client = null;
	/**
	 * Polled by the bind loop and the probe loop; only terminate() sets it.
	 */
	public boolean terminated = false;
	/**
	 * Kept in a field so terminate() can close it from another thread.
	 */
	public DatagramSocket socket = null;

	public NatCheckThread(Settings2 _client) {
		setName("Natcheck");
		client = _client;
	}

	@Override
	public final void run() {
		try {
            client.setStatus("natcheck");
            // Start time of the check; once detectNat returns, it is replaced by 1 and the
            // client's thread reference is cleared.
            if (client!=null) client.natStartTime = SystemClock.elapsedRealtime();

			detectNat();
			
			if (client!=null) { client.natStartTime=1; client.natThread=null; }
		}
		catch(Throwable t) {}
	}
	
	public final void log(int level, String txt) {
		// Levels 0 and 1 are always passed on; higher levels only when the client's logLevel
		// allows them.
		if(client!=null&&(level<=1||(level<=client.logLevel))) {
			String n = txt + " [stun natcheck]";
			client.log(level, n, false);
		}
	}

	public final void detectNat() {
		// while false, an error resets the nat bind port
		boolean keepBindPort=true;
		// Progress marker that is put into error log lines so a failure can be located within
		// detectNat.
		int step=0;
		try {
			socket=null;
			try {
				int byf;
				int localport;
				step=1;

				client.natState=1;

				// The first branch that matches gives the start port, and byf records which branch
				// it was for the log. Port 16100 is skipped as a local port. Example: localPort
				// 16100, configuredPort 0, maxPort 30000 gives 30000 with byf 4.
				if (client.staticNet) {
					localport=client.random(10000, 20000);
					byf=1;
				}
				else if (client.localPort>70 && client.localPort!=16100) {
					localport = client.localPort;
					byf=2;
				}
				else if (client.configuredPort>70) {
					localport = client.configuredPort;
					byf=3;
				}
				else if (client.maxPort>1024) {
					localport = client.maxPort;
					byf=4;
				}
				else if (client.localPort>0 && client.localPort!=16100) {
					localport = client.localPort;
					byf=5;
				}
				else if (client.configuredPort>0) {
					localport = client.configuredPort;
					byf=6;
				}
				else if (client.lastLocalPort>0) {
					localport = client.lastLocalPort;
					byf=7;
				}
				else if (client.changedPort>0) {
					localport = client.changedPort;
					byf=8;
				}
				else {
					if (client.useSingleRange || Settings2.preferLowRange) {
						localport=client.random(10000, 63000);
						byf=9;
					}
					else {
						localport=client.random(10000, 20000);
						byf=10;
					}
					if (localport%2 != 0) localport+=1;
				}

				step=2;
				// Odd ports are rounded up to even, e.g. 12345 becomes 12346.
				if (localport%2 != 0) localport+=1;
				client.natBindPort=-12;

				boolean ok=false;
				boolean retried=false;
				// At most 15 attempts on even ports, e.g. 5060, 5062 … 5088. natBindPort shows the
				// port being tried.
				for(int ih=localport; ih < localport+30; ih+=2) {
					try {
						client.natBindPort=ih;

						// An unbound socket lets the reuse option be set before bind. Reuse is set
						// only for the first, preferred port.
						DatagramSocket s = new DatagramSocket(null);
						try {
							if (ih==localport) s.setReuseAddress(true);
							s.bind(new InetSocketAddress(ih));
						}
						catch(Throwable t) { s.close(); throw t; }
						socket = s;

						if(client.logVerbosity>=3) log(3, "EVENT,udp nat bind to port "+ Settings2.intToString(ih) +" (byf: "+ Settings2.intToString(byf) +")");
						localport=ih;
						ok=true;
						break;
					}
					catch(Throwable t) {
						if (client.logVerbosity>=3) client.logError(3,"udp nat bind ("+ Settings2.intToString(ih) + "/" + Settings2.intToString(byf) + ")",t);
						retried=true;
						if (terminated) break;
					}
				}

				if (retried && ok && client.logVerbosity>=3) log(3, "EVENT,udp nat bind succ to port "+ Settings2.intToString(localport) +" (byf: "+ Settings2.intToString(byf) +")");
				// natState 3 means no port could be bound; natBindPort is reset and detection
				// ends.
				if (!ok) {
					socket=null;
					client.natState=3;
					client.natBindPort=-12;
					return;
				}
				else if (localport>0) {
					// The bound port is stored as maxPort, so a later run starts there when no
					// earlier branch matches.
					client.stunPort=localport;
					client.maxPort=localport;
				}

				step=4;
				keepBindPort=false;

				try {
					// Optional Mediaench step. Errors here are logged and detection goes on.
					if (Settings2.mediaenchEnabled>0 && client.canUseMediaench()) {
						step=5;
						long n1=Settings2.nowMillis();
						if (client.mediaench==null) client.mediaench = new Mediaench(client, 0, true);
						int mfc=client.getIntSetting("stat_mediaenchfailcount",0);
						// The stored failure count decides the wait: at 4 or more there is no
						// wait; at 17 or more the wait time is also set to 0.
						if (mfc>=17) client.mediaenchWaitMs=0;
						int ww=client.mediaenchWaitMs;
						step=6;
						if (ww>0 && mfc<4) {
							boolean llo=true;
							// Polls every 100 ms, e.g. up to 30 times for a 3000 ms wait. It stops
							// early when the time has passed, when state reaches 2, or when sleep
							// returns false.
							for(int i=0;i<ww/100;i++) {
								if ((Settings2.nowMillis()-n1)>client.mediaenchWaitMs) break;
								if (client.mediaench.state>=2) break;

								if (llo) {
									if (client.logVerbosity>=4) log(4,"EVENT,waiting for mediaench to load and init");
									llo=false;
								}

								if (!Settings2.sleep(100)) break;
							}
						}
						step=7;
                        // A state of 5 or more counts as success and clears the failure count.
                        // Otherwise the count goes up by one, but no higher than 7.
                        if (client.mediaench.state>=5) {
                            if (client.logVerbosity>=4) log(4,"EVENT,mediaench upnp ok "+Settings2.intToString(client.mediaench.state)+" "+Settings2.intToString(-1));
							
							if (mfc>0) client.setIntSetting("stat_mediaenchfailcount",0);
                        }
                        else {
                            if (client.logVerbosity>=4) log(4,"EVENT,mediaench upnp fail "+Settings2.intToString(client.mediaench.state)+" "+Settings2.intToString(-1));

							if (mfc<7) client.setIntSetting("stat_mediaenchfailcount",mfc+1);
                        }
					}
				}
				catch (Throwable ex) {
					try { client.logError(2,"upnp nat inin ("+ Settings2.intToString(step) +")",ex); }
					catch (Throwable t) { keepBindPort=true; throw t; }
				}

				step=8;
				keepBindPort=true;
				byte[] sreq=Settings2.buildStunRequest("GG2");
				byte buf[] = new byte[1600];
				long n1=Settings2.nowMillis();
				// Each receive waits at most 1200 ms, so the loop keeps checking terminated and
				// the 10 s limit.
				socket.setSoTimeout(1200);
				keepBindPort=false;

				// With no STUN server set, a name built from domainSuffix is resolved; if that
				// gives no IP, a fixed literal address is used.
				if(client.stunServer.length()<1) {
					String tmpst =  "mnt." + client.domainSuffix;
					client.stunServer = client.resolveHost(tmpst);
					if(!client.isIpAddress(client.stunServer)) client.stunServer = "203.0.113.10";
				}

				String sent="";
				String lastStunIp="";
				// Every address a request goes to is recorded; replies from any other source are
				// ignored below.
				List<InetAddress> stunAddrs = new ArrayList<InetAddress>();
				step=9;

				// Up to five rounds. Each round sends requests and then waits for one reply.
				for(int head=0;head<5;head++) {
					step=10;
					if (terminated) break;

					// With configured host names, each round sends to host1 and, if set, to host2.
					// Host and port are refreshed into the static fields whenever needsResolve
					// says so.
					if (Settings2.stunHost1.length()>1) {
						step=11;
						if (client.needsResolve(Settings2.stunHost1)) {
							Settings2.stunPort1 = client.refreshPort(Settings2.stunHost1, Settings2.stunPort1);
							Settings2.stunHost1 = client.refreshHost(Settings2.stunHost1);
						}
						InetAddress h1 = InetAddress.getByName(Settings2.stunHost1);
						stunAddrs.add(h1);
						socket.send(new DatagramPacket(sreq, sreq.length, h1, Settings2.stunPort1));
						step=12;
						if (Settings2.stunHost2.length()>1) {
							if (client.needsResolve(Settings2.stunHost2)) {
								Settings2.stunPort2 = client.refreshPort(Settings2.stunHost2, Settings2.stunPort2);
								Settings2.stunHost2 = client.refreshHost(Settings2.stunHost2);
							}
							InetAddress h2 = InetAddress.getByName(Settings2.stunHost2);
							stunAddrs.add(h2);
							socket.send(new DatagramPacket(sreq, sreq.length, h2, Settings2.stunPort2));
							step=13;
						}
					}
					else {
						step=14;
						String tmpip = client.resolveHost(client.stunServer);
						if (terminated) break;
						step=1401;
						if (!client.isIpAddress(tmpip)) tmpip = "203.0.113.10";
						step=1402;
						boolean sentReq;
						// The primary server is skipped when the last reply came from it.
						if (lastStunIp.equals(client.stunServer)) {
							sentReq=false;
						}
						else {
							step=1408;
							InetAddress add1 = InetAddress.getByName(tmpip);
							step = add1==null ? 1423 : 1409;
							stunAddrs.add(add1);
							socket.send(new DatagramPacket(sreq, sreq.length, add1, Settings2.stunPort1));
							sentReq=true;
						}

						step=1403;
						String altip = client.resolveHost("stun.example");
						if (terminated) break;
						step=1404;
						if (!client.isIpAddress(altip)) altip = "203.0.113.11";
						// The second request goes to the alternate host on stunPort2. If the last
						// reply came from the alternate fallback address, then from round 2 on the
						// primary is asked again on stunPort2 instead.
						if (!lastStunIp.equals("203.0.113.11")) {
							step=1406;
							InetAddress add2 = InetAddress.getByName(altip);
							step = add2==null ? 1421 : 1410;
							stunAddrs.add(add2);
							socket.send(new DatagramPacket(sreq, sreq.length, add2, Settings2.stunPort2));
							sentReq=true;
						}
						else if (head>1 && !lastStunIp.equals("203.0.113.10")) {
							step=1407;
							InetAddress add1 = InetAddress.getByName(tmpip);
							step = add1==null ? 1422 : 1411;
							stunAddrs.add(add1);
							socket.send(new DatagramPacket(sreq, sreq.length, add1, Settings2.stunPort2));
							sentReq=true;
						}

						step=15;
						// Nothing was sent this round, so there is nothing left to wait for.
						if(!sentReq) break;
					}

					if (terminated) break;

					DatagramPacket pack=null;
					try {
						pack = new DatagramPacket(buf, buf.length);
						socket.receive(pack);
					}
					catch(Throwable ex) { }

					step=16;
					// The 10 s limit counts from before the server name was resolved.
					if(terminated || client.stopped || (Settings2.nowMillis()-n1)>10000L) break;
					if(pack == null) continue;

					step=17;
					// Any reply of a usable size counts as traffic for the client. Oversized
					// replies are then dropped.
					if (pack.getLength()>0 && pack.getLength()<=1550) {
						client.lastPacketTime=Settings2.nowMillis();
						client.missedCount=0;
					}

					if (pack.getLength()>1550) continue;

					// Empty replies are skipped until 5 s have passed, then probing stops.
					if (pack.getLength() < 1) {
						if ((Settings2.nowMillis()-n1)>5000L) break;
						
						Settings2.sleep(1);
						continue;
					}

					if (pack.getAddress()==null || !stunAddrs.contains(pack.getAddress())) continue;

					step=18;
					keepBindPort=true;
					String fromh = client.hostOf(pack.getAddress());
					int fromp = pack.getPort();
					String payload=Settings2.bytesToString(pack.getData(), 0, pack.getLength());
					step=19;

					int isx=payload.indexOf(" is ");
					if (isx<=0) continue;
					isx+=4;
					step=20;

					String resps=payload.substring(isx);
					String resp=resps.substring(0, resps.indexOf(':'));
					String cgg=resps.substring(resps.indexOf(':')+1, resps.indexOf(';'));
					step=21;

					// Optional k1 field, decoded into "year-month". It is used only when the year
					// is 2021–2069 and the month is 0–13, and it schedules remoteDateCheck a
					// random 5–186 s later. A missing month defaults to 99, which fails the check.
					// Parse errors are ignored.
					isx=resps.indexOf(";k1= ");
					if (isx>0) {
						try {
							isx+=5;
							String psg=resps.substring(isx, resps.indexOf(";k2="));
							String dec=client.decodeField(psg);
							int year=Settings2.parseInt(dec.substring(0, dec.indexOf('-')), 0);
							int month=Settings2.parseInt(dec.substring(dec.indexOf('-')+1), 99);
							if (year>2020 && year<2070 && month>=0 && month<14) {
								client.remoteYear=year;
								client.remoteMonth=month;
								client.remoteDateCheck=Settings2.nowMillis()+client.randomRange(5, 186)*1000;
							}
						}
						catch(Throwable ex) {}
					}

					step=22;
					resp = client.normalizeHost(resp, 10);
					int senp = Settings2.parseInt(cgg, 0);
					step=23;
					if (senp<=0) continue;
					// Only a positive port and an IP address that is neither private nor reserved
					// are accepted.
					if (!(resp.length()>3 && client.isIpAddress(resp) && !client.isPrivate(resp) && !client.isReserved(resp))) continue;

					step=24;
					
					client.publicAddr = resp;
					client.publicPortVal = senp;
					
					client.setPublicAddress(resp);

					if(client.logVerbosity>=6)log(6, "EVENT,stun answer received for local: " + client.formatAddress(client.getLocalAddress(),localport) + " as extern: " + client.formatAddress(resp, senp) + " from server: " + client.formatAddress(fromh, fromp));
					else if(client.logVerbosity>=5)log(5, "EVENT,stun answer received for local: " + client.formatAddress(client.getLocalAddress(),localport) + " as extern: " + client.formatAddress(resp, senp) + " from server port: " + Settings2.intToString(fromp));

					step=25;
					// The mapping is cross-checked when natType is 2 or at least 4, or when
					// natType > 0 and the public port equals the local port. Otherwise the loop
					// ends at once.
					if (Settings2.natType>0 && (Settings2.natType==2 || Settings2.natType>=4 || senp==localport)) {
						step=26;
						// A reply that repeats the recorded changed host and port raises
						// matchLevel to 2 when another server gave the same mapping before, or
						// under natType 3 with an unchanged port.
						if (senp==client.changedPort && resp.equalsIgnoreCase(client.changedHost)) {
							if ((senp==localport && lastStunIp.length()>0 && !lastStunIp.equals(fromh) && sent.equals(client.formatAddress(resp, senp))) || ((Settings2.natType==2 && lastStunIp.length()>0 && !lastStunIp.equals(fromh) && sent.equals(client.formatAddress(resp, senp))))) client.matchLevel=2;
							else if((Settings2.natType==3 && senp==localport)) client.matchLevel=2;
							else if(Settings2.natType>=4) client.matchLevel=1;
							if (client.logVerbosity>=3) log(3, "EVENT,stun addr is same as already changed addr: " + client.formatAddress(client.changedHost, client.changedPort) + " match: " + Settings2.intToString(client.matchLevel));
						}
						else {
							// The mapping is accepted at natType 3 or above, or when a second
							// server confirms what the first one reported. The first host and port
							// seen are recorded. Then matchLevel is set: 1 for the same host, 2
							// when a second server confirms the port too.
							if ((Settings2.natType>=3) || (lastStunIp.length()>0 && !lastStunIp.equals(fromh) && sent.equals(client.formatAddress(resp, senp)))) {
								step=27;
								if (client.changedHost.length()<3) client.firstAddr=client.changedHost=resp;
								if (client.changedPort<3 && (Settings2.natType==2 || Settings2.natType>=4 || localport==client.localPort)) client.secondPort=client.changedPort=senp;
								
								if (resp.equalsIgnoreCase(client.changedHost)) {
									client.matchLevel=1;

									if ((senp==localport || client.changedPort==senp) && lastStunIp.length()>0 && !lastStunIp.equals(fromh) && sent.equals(client.formatAddress(resp, senp))) {
										client.matchLevel=2;
									}
								}

								if (!client.staticNet) client.lastLocalPort=localport;
								step=28;
								client.setPublicAddress(resp);
								client.setPublicAddress(client.formatAddress(resp, senp));

								if(client.logVerbosity>=3) log(3, "EVENT,udp nat detected public: " + client.formatAddress(resp, senp) + " match: " + Settings2.intToString(client.matchLevel) + " private: " + client.formatAddress(client.getLocalAddress(),localport) + " public: " + client.formatAddress(client.changedHost, client.changedPort));

								break;
							}
							else if((Settings2.natType>=4)) {
								step=29;
								if (client.changedHost.length()<4) {client.firstAddr=client.changedHost=resp; client.setPublicAddress(resp);}
								if (Settings2.natType>=5 && client.changedPort<4) client.secondPort=client.changedPort=senp;
								if (resp.equalsIgnoreCase(client.changedHost)) client.matchLevel=1;
							}
							else if(sent.length()>0 && !sent.equals(client.formatAddress(resp, senp))) {
								step=30;
								if(client.logVerbosity>=3)log(3, "EVENT,udp nat not stable. local: " + client.formatAddress(client.getLocalAddress(),localport) + " public: " + client.formatAddress(resp, senp) + " oldchanged: " + client.formatAddress(client.changedHost, client.changedPort));

								client.matchLevel=0;

								if(Settings2.mismatchCount==1) Settings2.mismatchCount=0;
								break;
							}
						}
						
						step=31;
						// Remembers this mapping and its server, so a reply from a different
						// server can confirm it in a later round.
						sent = client.formatAddress(resp, senp);
						if(client.logVerbosity>=3)log(3, "EVENT,udp nat from first server " + sent);
						lastStunIp=fromh;

						continue;
					}
					else {
						// Port unchanged but cross-check not enabled: detection is skipped. A
						// changed port means a symmetric mismatch, so matchLevel becomes 0.
						if (senp==localport) {
							if(client.logVerbosity>=3)log(3, "EVENT,udp nat skip stun detect");
						}
						else {
							if(client.logVerbosity>=3)log(3, "EVENT,udp nat not simmetric. " + "local: " + client.formatAddress(client.getLocalAddress(),localport) + " public: " + client.formatAddress(resp, senp) + " oldchanged: " + client.formatAddress(client.changedHost, client.changedPort));

							client.matchLevel=0;
							if(Settings2.mismatchCount==1) Settings2.mismatchCount=0;
						}
						break;
					}
				}

				// Set whenever the probe loop ends, even if no valid reply came.
				client.natState=2;
				client.natBindPort=-12;
			}
			catch (Throwable ex) {
				if (client!=null) client.logError(2,"udp nat in ("+ Settings2.intToString(step) +") ",ex);
				// Sets accessDenied when the error message contains that text, unless the thread
				// is being terminated.
				if(!terminated && client != null && ex.getMessage()!=null&&ex.getMessage().indexOf("cess deni")>0) client.accessDenied=true;
			}

			// Closes the socket after both normal and failed probing.
			DatagramSocket s = socket;
			if (s != null) {
				s.close();
				socket = null;
			}
		}
		catch (Throwable ex) {
			if (client!=null) client.logError(2,"udp nat ex ",ex);
		}

		// natBindPort keeps its value only when the error came from a step that set keepBindPort.
		if (!keepBindPort && client!=null) {
			try { client.natBindPort=-12; }
			catch(Throwable ex) {}
		}
	}
	
  /**
   * Closing the socket makes a blocked receive throw. The loop then sees terminated and stops.
   */
  public final void terminate() {
	try {
    	terminated = true;
    	if (socket != null) {
			log(5, "EVENT,udp nat terminated");
			try { socket.close(); } catch(Throwable e) { }
			socket=null;
		}
	}
	catch (Throwable e) {}
  }
}
