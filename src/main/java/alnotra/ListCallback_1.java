/*
 * Bridges the managed generic ListCallback`1 to Java as a single object. It is both a
 * CallerCallback that receives a value with a Failure and a request hook through onRequest. Both
 * calls, and toString, forward unchanged to native methods.
 */
package alnotra;

public class ListCallback_1
	extends io.renbeza.client.CallbackDelegate
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.CallerCallback,
		io.renbeza.client.RequestHandlerOnRequest,
		io.renbeza.client.CallbackMethod
{

	public ListCallback_1 ()
	{
		super ();
		// Only the exact class creates its managed peer here; subclasses do it themselves
		if (getClass () == ListCallback_1.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.ListCallback`1, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	/**
	 * value and failure are passed together; nothing here checks which one is set or whether both
	 * are null.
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
