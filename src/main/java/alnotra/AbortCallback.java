/*
 * Makes a .NET abort handler callable from Java: onAbort and toString pass their arguments
 * straight to native methods bound at run time. The constructor creates the managed peer. The
 * reference list keeps Java objects reachable from this object until the runtime clears it.
 */
package alnotra;

public class AbortCallback
	extends io.renbeza.client.CallbackDelegate
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.RequestHandlerOnAbort,
		io.renbeza.client.CallbackMethod
{

	public AbortCallback () {
		super ();
		// Activation runs only when this exact class is built. A subclass fails the check and
		// activates its own managed type.
		if (getClass () == AbortCallback.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.AbortCallback, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	public java.lang.String toString ()
	{
		return n_toString ();
	}

	private native java.lang.String n_toString ();


	public void onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback)
	{
		n_onAbort (request, aborted, failure, callback);
	}

	private native void n_onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback);

	/**
	 * Stays null until the first reference is added, so an object that never receives one
	 * allocates no list.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Empties the list but keeps it allocated; if nothing was ever added, the list is null and
		// nothing happens.
		if (refList != null)
			refList.clear ();
	}
}
