/*
 * Records uncaught exceptions. The handler joins the exception message (or "null") and its stack
 * trace into one "gexcept" line, logs it through the Settings2 instance at level 1 and passes it
 * to Settings2.reportCrash. install registers it as the default handler unless
 * Settings2.exceptionHandlerMode is 0.
 */
package app.belvalio;

public final class CrashHandler implements Thread.UncaughtExceptionHandler{
	@Override
	public final void uncaughtException(Thread t, Throwable e){
		String ek = "";
		String sk = "";

		// Each step has its own catch-all, so a failure in one step still lets the later ones run
		// and the handler itself never throws.
		try{
			if(e != null){
				ek = e.getMessage();
			}
		}
		catch(Throwable ex){
		}

		try{
			if(e != null){
				sk = Settings2.stackTraceOf(e);
			}
		}
		catch(Throwable ex){
		}

		try{
			String out = "gexcept " + (ek == null ? "null" : ek) + " " + sk;
			Settings2.getInstance().log(1, out);
			Settings2.reportCrash(out);
		}
		catch(Throwable ex){
		}
	}
	
	public static void install(){
		try{
			if(Settings2.exceptionHandlerMode==0)
				return;
			
			java.lang.Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
			
			Settings2.setSystemProperty("sun.awt.exception.handler", CrashHandler.class.getName());
		}
		catch(Throwable ex)
		{
		}
	}// install
}
