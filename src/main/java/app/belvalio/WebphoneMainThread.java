package app.belvalio;

public final class WebphoneMainThread  extends Thread 
{	
	public BrowserState browserState;
	
	public WebphoneMainThread(BrowserState browserState)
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
