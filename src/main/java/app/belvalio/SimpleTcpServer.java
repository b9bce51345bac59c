/*
 * Runs a single-client TCP listener on its own thread. It reads text lines, groups them into
 * messages that end at an empty line, and hands each message to an RtspRequestHandler. That
 * handler is given this server as tcpSender and the DataChannel as sink. startListening binds a
 * port and starts the thread, and close releases every socket and stream and resets port to 0.
 */
package app.belvalio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public final class SimpleTcpServer extends Thread
{
	public Settings2 core = null;
	public DataChannel handler = null;
	
	public ServerSocket serverSocket = null;
	public Socket clientSocket = null;
	public PrintWriter pw = null;
	public BufferedReader rd = null;
	public RtspRequestHandler parser = null;
	public int port = 0;
	/**
	 * Checked before each accept and after each line read; setting it true ends the loop after the
	 * current line.
	 */
	public boolean stopped = false;
	
	public SimpleTcpServer(Settings2 core, DataChannel handler)
	{
		this.core = core;
		this.handler = handler;
	}

	/**
	 * Each resource is closed in its own try, so one failing close does not keep the rest open.
	 * All references are then dropped and port becomes 0, which makes run leave its loop at the
	 * next check.
	 */
	public void close()
	{
		core.log(5,"EVENT,simpletcp close", false);
		        
		try
		{
			if (pw != null)
			{
				try
				{
					pw.close();
				}
				catch (Throwable tx)
				{}
			}
			
			if (rd != null)
			{
				try
				{
					rd.close();
				}
				catch (Throwable tx)
				{}
			}

			if (clientSocket != null)
			{
				try
				{
					clientSocket.close();
				}
				catch (Throwable tx)
				{}
			}

			if (serverSocket != null)
				serverSocket.close();
		}
		catch(Throwable tx)
		{
		}
		
		try
		{
			pw = null;
			rd = null;
			clientSocket = null;
			serverSocket = null;
			port = 0;
		}
		catch(Throwable tx)
		{				
		}				
	}
    
	public void run()
	{
		try
		{
			if (stopped) return;
			
        	core.initThread("SimpleTCP");
        	core.initTrace("tcp333");
        	
			while(!stopped)
			{
				try
				{
					// A port below 1 means nothing is bound or close has run, so the thread exits
					// and closes everything.
					if (this.port < 1) break;
					
					// Only one client is served at a time: the previous connection is closed
					// before the next accept.
					if (clientSocket != null)
					{
						try
						{
							clientSocket.close();
						}
						catch (Throwable tc)
						{}
					}
					
					clientSocket = serverSocket.accept();
					
					if (clientSocket == null)
					{
						Settings2.sleep(1000L);
						continue;
					}
					
					pw = new PrintWriter(clientSocket.getOutputStream(), true);
					rd = new BufferedReader(new InputStreamReader(
							clientSocket.getInputStream()));

					if (pw == null)
					{
						Settings2.sleep(1000L);
						continue;
					}
					
					core.log(5,"EVENT,simpletcp client connected from "+clientSocket.getRemoteSocketAddress().toString(),false);		

					String line = "";
					String message = "";
					
					while ((line = rd.readLine()) != null)
					{
						// An empty line ends a message. For example, the lines "OPTIONS x
						// RTSP/1.0", "CSeq: 1" and "" deliver "OPTIONS x RTSP/1.0\r\nCSeq: 1\r\n".
						// Repeated empty lines deliver nothing because the message is empty.
						if (line.length() == 0)
						{
							// The parser is created once and reused for every client and message.
							if (parser == null)
								parser = new RtspRequestHandler(core,null);
							
							parser.tcpSender = this;
							parser.sink = handler;					
							
							if (message != null && message.length() >= 1)
							{
								parser.processReceived(message);							
							}
							message = "";
						}
						else
						{
							message += line + "\r\n";
						}
						
                		if (stopped)
                			break;
					}
				}
                catch (Throwable tx)
                {
                 	// An error on one connection is logged and the outer loop goes back to accept.
                 	core.logError(4,"(SimpleTCP) runInner", tx);
                }
			}
		}
        catch (Throwable tx)
        {
        	try
        	{
        		core.logError(4,"(SimpleTCP) runExtern", tx);
        	}
        	catch (Throwable tx2)
        	{
        		Settings2.logFatal("FATALCATCH: SimpleTCP.runex");
        		return;
        	}
        }
		
		try
		{
			close();
		}
        catch (Throwable tx)
        {
        	Settings2.logFatal("FATALCATCH: SimpleTCP.runex");
        }				
	}
	
    public int startListening(int startingPort)
    {
            try
            {         
            	port = 0;
                // Tries every second port from startingPort, which is up to 30 attempts. With 5000
                // the ports tried are 5000, 5002 and so on up to 5058, and the first one that
                // binds wins.
                for (int i=0; i < 60; i+=2)
                {
                    int chosen = startingPort + i;
                    int chosenTcp = chosen;
                    
                    try
                    {
                        serverSocket = new ServerSocket(chosenTcp);
                        port = chosenTcp;
                        core.log(5,"EVENT,simpletcp listen on "+Integer.toString(port),false);		
                        break;
                    }
                    catch (Throwable tx)
                    {
                        core.logError(4,"(SimpleTCP) listen", tx);
                    }
                }

                // The thread starts even if no port was bound; run then sees port 0 and exits at
                // once. The return value is 0 in that case.
                stopped = false;
                start();
                
                return port;
            }
            catch (Throwable tx)
            {
            	core.logError(4,"(SimpleTCP) init", tx);
            	
                close();
                return 0;
            }			
    }
}
