/*
 * Handler for uncaught thread exceptions. Once installed, it forwards the failing thread and its
 * throwable to a native method on the managed peer, which decides everything that follows.
 */
package welvavia;

public class CrashHandler
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		java.lang.Thread.UncaughtExceptionHandler
{

	public CrashHandler ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == CrashHandler.class) {
			mono.android.TypeManager.Activate ("Dikas.Mobile.CrashHandler, Dikas.Mobile", "", this, new java.lang.Object[] {  });
		}
	}


	public CrashHandler (java.lang.Thread.UncaughtExceptionHandler handler)
	{
		super ();
		if (getClass () == CrashHandler.class) {
			// This overload passes the given handler to the managed constructor whose single
			// parameter has the listed interface type. The Java object keeps no field for it.
			mono.android.TypeManager.Activate ("Dikas.Mobile.CrashHandler, Dikas.Mobile", "Java.Lang.Thread+IUncaughtExceptionHandler, Mono.Android", this, new java.lang.Object[] { handler });
		}
	}


	@Override
	public void uncaughtException (java.lang.Thread thread, java.lang.Throwable throwable)
	{
		n_uncaughtException (thread, throwable);
	}

	private native void n_uncaughtException (java.lang.Thread thread, java.lang.Throwable throwable);

	// Keeps Java-side references alive for the managed peer
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
