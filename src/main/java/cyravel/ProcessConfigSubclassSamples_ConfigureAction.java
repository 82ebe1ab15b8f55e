/*
 * Java peer for a managed configure action built on ConfigureRenbeza. The constructor forwards two
 * ints to the superclass and then activates the named managed type, but only for this exact class.
 * Each callback, including failure, processing, abort, complete and final, and the
 * processing-updates getter delegate unchanged to a private native method. refList holds objects
 * the runtime adds until it clears them.
 */
package cyravel;

public class ProcessConfigSubclassSamples_ConfigureAction
	extends milalix.ConfigureRenbeza
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.RequestHandler,
		io.renbeza.client.RequestHandlerOnAbort,
		io.renbeza.client.CallbackMethod,
		io.renbeza.client.RequestHandlerOnFinal,
		io.renbeza.client.RequestHandlerOnRequest,
		io.renbeza.client.RequestHandlerOnRequestOptions
{
	
	

	public ProcessConfigSubclassSamples_ConfigureAction (int first, int second)
	{
		super (first, second);
		// For a subclass instance this test is false, so activation is left to that subclass's own
		// constructor and never happens twice.
		if (getClass () == ProcessConfigSubclassSamples_ConfigureAction.class) {
			// first and second are autoboxed to Integer. Their order must match the two Int32
			// entries of the colon-separated signature string.
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Samples.ProcessConfigSubclassSamples+ConfigureAction, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	public boolean getProcessingUpdates ()
	{
		// No Java-side value exists: every call crosses into the native method.
		return n_getProcessingUpdates ();
	}

	/**
	 * The runtime must register this method before the first call, or Java throws
	 * UnsatisfiedLinkError.
	 */
	private native boolean n_getProcessingUpdates ();


	public void onProcessing (io.renbeza.client.Request request, java.lang.String status)
	{
		n_onProcessing (request, status);
	}

	private native void n_onProcessing (io.renbeza.client.Request request, java.lang.String status);


	public void onFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure)
	{
		// Manager, request and failure reach the native side as given, without null checks here.
		n_onFailure (manager, request, failure);
	}

	private native void n_onFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure);


	public void onFinal (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result)
	{
		n_onFinal (manager, requestCode, request, result);
	}

	private native void n_onFinal (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result);


	public void onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback)
	{
		n_onAbort (request, aborted, failure, callback);
	}

	private native void n_onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback);


	public void onComplete (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result)
	{
		n_onComplete (manager, requestCode, request, result);
	}

	private native void n_onComplete (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result);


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

	/**
	 * Stays null until the first monodroidAddReference call.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are kept, and entries stay strongly reachable until cleared.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Safe to call before any add, because of the null check. Clearing keeps the list for
		// reuse.
		if (refList != null)
			refList.clear ();
	}
}
