/*
 * Makes a .NET callback usable from Java as a caller callback, request handler and abort handler.
 * invoke, onRequest, onAbort and toString each forward to a native method bound at run time.
 * CardDataCallback extends this class, so the class check in the constructor decides which of the
 * two activates the managed peer.
 */
package alnotra;

/**
 * Represents a callback that receives the valid return value or failure
 * as a parameter.
 */
public class Callback_1
	extends io.renbeza.client.CallbackDelegate
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.CallerCallback,
		io.renbeza.client.RequestHandlerOnRequest,
		io.renbeza.client.CallbackMethod,
		io.renbeza.client.RequestHandlerOnAbort
{

	public Callback_1 () {
		super ();
		// When a CardDataCallback is built, getClass() returns CardDataCallback and this check
		// fails. Of the two constructors, only the subclass's calls Activate.
		if (getClass () == Callback_1.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Callback`1, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	public java.lang.String toString ()
	{
		return n_toString ();
	}

	private native java.lang.String n_toString ();


	/**
	 * value and failure arrive together and are forwarded unchanged; which of them carries meaning
	 * is settled by the caller and the native side.
	 */
	public void invoke (java.lang.Object value, io.renbeza.client.Failure failure)
	{
		n_invoke (value, failure);
	}

	private native void n_invoke (java.lang.Object value, io.renbeza.client.Failure failure);


	public void onRequest (io.renbeza.client.Request request)
	{
		n_onRequest (request);
	}

	private native void n_onRequest (io.renbeza.client.Request request);


	public void onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback)
	{
		n_onAbort (request, aborted, failure, callback);
	}

	private native void n_onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback);

	/**
	 * Stays null until the first reference is added, and keeps added objects reachable until
	 * cleared.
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
		// Clearing keeps the list allocated; a never-used list is null and is left alone.
		if (refList != null)
			refList.clear ();
	}
}
