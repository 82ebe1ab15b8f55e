/*
 * Makes a .NET uncaught-exception handler installable on Java threads. Each uncaught throwable,
 * with its thread, goes to a native method bound at run time. One constructor also passes an
 * existing handler through to the managed side.
 */
package pelririo;

public class StartupCrashLogger_EarlyJavaCrashHandler
	implements
		mono.android.IGCUserPeer,
		java.lang.Thread.UncaughtExceptionHandler
{

	public StartupCrashLogger_EarlyJavaCrashHandler () {
		super ();
		if (getClass () == StartupCrashLogger_EarlyJavaCrashHandler.class)
			mono.android.TypeManager.Activate ("Dikas.Mobile.Platforms.Android.StartupCrashLogger+EarlyJavaCrashHandler, Dikas.Mobile", "", this, new java.lang.Object[] {  });
	}

	/**
	 * The given handler is not stored in Java. It reaches the managed constructor through
	 * Activate, whose signature names the handler interface type.
	 */
	public StartupCrashLogger_EarlyJavaCrashHandler (java.lang.Thread.UncaughtExceptionHandler handler)
	{
		super ();
		// Skipped for subclasses, so they activate their own managed type with their own
		// constructor signature.
		if (getClass () == StartupCrashLogger_EarlyJavaCrashHandler.class)
			mono.android.TypeManager.Activate ("Dikas.Mobile.Platforms.Android.StartupCrashLogger+EarlyJavaCrashHandler, Dikas.Mobile", "Java.Lang.Thread+IUncaughtExceptionHandler, Mono.Android", this, new java.lang.Object[] { handler });
	}


	/**
	 * Thread and throwable are forwarded unchanged; whether the passed handler is also invoked is
	 * decided natively.
	 */
	public void uncaughtException (java.lang.Thread thread, java.lang.Throwable throwable)
	{
		n_uncaughtException (thread, throwable);
	}

	private native void n_uncaughtException (java.lang.Thread thread, java.lang.Throwable throwable);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
