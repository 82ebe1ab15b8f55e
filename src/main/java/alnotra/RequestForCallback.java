package alnotra;

/**
 * Adds only onRequest on top of CallbackDelegate. The managed object handles every request passed
 * in.
 */
public class RequestForCallback
	extends io.renbeza.client.CallbackDelegate
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.RequestHandlerOnRequest,
		io.renbeza.client.CallbackMethod
{

	public RequestForCallback ()
	{
		super ();
		// Only the exact class creates its managed peer here; subclasses do it themselves
		if (getClass () == RequestForCallback.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.RequestForCallback, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	public void onRequest (io.renbeza.client.Request request)
	{
		// The request is forwarded as received, with no null check.
		n_onRequest (request);
	}

	private native void n_onRequest (io.renbeza.client.Request request);


	public java.lang.String toString ()
	{
		return n_toString ();
	}

	private native java.lang.String n_toString ();

	// Objects kept reachable on behalf of the managed runtime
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
