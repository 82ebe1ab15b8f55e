/*
 * Lets Java request-handling code call into the managed DefaultRequestHandler, with one object
 * standing in for six io.renbeza.client handler interfaces. Each of the five callbacks (abort,
 * complete, final, request and request options) passes its arguments unchanged to a native method
 * of the same name prefixed with n_. The only state kept between calls is the reference list,
 * which grows until monodroidClearReferences empties it.
 */
package alnotra;

public class DefaultRequestHandler
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.RequestHandler,
		io.renbeza.client.RequestHandlerOnAbort,
		io.renbeza.client.CallbackMethod,
		io.renbeza.client.RequestHandlerOnFinal,
		io.renbeza.client.RequestHandlerOnRequest,
		io.renbeza.client.RequestHandlerOnRequestOptions
{

	public DefaultRequestHandler ()
	{
		super ();
		// Only the exact class creates its managed peer here; subclasses do it themselves
		if (getClass () == DefaultRequestHandler.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.DefaultRequestHandler, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	/**
	 * All four arguments go through as they are, with no null checks on this side, and nothing is
	 * returned to the caller.
	 */
	public void onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback)
	{
		n_onAbort (request, aborted, failure, callback);
	}

	private native void n_onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback);


	/**
	 * number is a boxed Long, so it may be null and is forwarded without unboxing; onFinal below
	 * takes the same four arguments in the same order.
	 */
	public void onComplete (io.renbeza.client.Manager manager, java.lang.Long number, io.renbeza.client.Request request, java.lang.Object value)
	{
		n_onComplete (manager, number, request, value);
	}

	private native void n_onComplete (io.renbeza.client.Manager manager, java.lang.Long number, io.renbeza.client.Request request, java.lang.Object value);


	public void onFinal (io.renbeza.client.Manager manager, java.lang.Long number, io.renbeza.client.Request request, java.lang.Object value)
	{
		n_onFinal (manager, number, request, value);
	}

	private native void n_onFinal (io.renbeza.client.Manager manager, java.lang.Long number, io.renbeza.client.Request request, java.lang.Object value);


	public void onRequest (io.renbeza.client.Request request)
	{
		n_onRequest (request);
	}

	private native void n_onRequest (io.renbeza.client.Request request);


	public void onRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options)
	{
		n_onRequestOptions (request, options);
	}

	private native void n_onRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options);


	public java.lang.String toString ()
	{
		return n_toString ();
	}

	private native java.lang.String n_toString ();

	// Objects kept reachable on behalf of the managed runtime
	private java.util.ArrayList refList;
	/**
	 * Creates the list on the first call, so a handler that never gets a reference allocates
	 * nothing.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// The list stays allocated after clearing, and calling this before any add does nothing.
		if (refList != null)
			refList.clear ();
	}
}
