/*
 * Runs the account's main loop on its own thread, named "webphonemain", until that loop returns.
 */
package app.belvalio;

public final class WebphoneMainThread  extends Thread 
{	
	public SipAccount browserState;
	
	public WebphoneMainThread(SipAccount browserState)
	{
		super();
		this.browserState = browserState;
	}
	
	public void run()
	{
	    this.setName("webphonemain");        
	    browserState.runMainLoop();
	}			
}
