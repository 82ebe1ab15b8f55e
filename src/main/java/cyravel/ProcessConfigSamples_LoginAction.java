/*
 * Java peer for a managed login action. The constructor hands two ints to LoginRenbeza, then
 * activates the named managed type for this exact class. Each callback and the processing-updates
 * getter forward their arguments unchanged to a private native method with no Java body. refList
 * holds objects added through monodroidAddReference until monodroidClearReferences empties it.
 */
package cyravel;

public class ProcessConfigSamples_LoginAction
	extends config.LoginRenbeza
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.RequestHandler,
		io.renbeza.client.RequestHandlerOnAbort,
		io.renbeza.client.CallbackMethod,
		io.renbeza.client.RequestHandlerOnFinal,
		io.renbeza.client.RequestHandlerOnRequest,
		io.renbeza.client.RequestHandlerOnRequestOptions
{
	
	

	public ProcessConfigSamples_LoginAction (int first, int second)
	{
		super (first, second);
		// Example: new ProcessConfigSamples_LoginAction(1, 2) passes this check and activates with
		// boxed 1 and 2. An instance of a subclass fails it and must activate from its own
		// constructor.
		if (getClass () == ProcessConfigSamples_LoginAction.class) {
			// The signature string lists two Int32 parameter types separated by a colon, matching
			// the order of first and second in the array.
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Samples.ProcessConfigSamples+LoginAction, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	public boolean getProcessingUpdates ()
	{
		// The value comes entirely from the native side, and Java keeps no copy of it.
		return n_getProcessingUpdates ();
	}

	/**
	 * A native method must be registered by the runtime before its first call. Otherwise Java
	 * throws UnsatisfiedLinkError.
	 */
	private native boolean n_getProcessingUpdates ();


	public void onProcessing (io.renbeza.client.Request request, java.lang.String status)
	{
		n_onProcessing (request, status);
	}

	private native void n_onProcessing (io.renbeza.client.Request request, java.lang.String status);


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
	 * The field starts null and is created only on the first add, so a peer that never receives
	 * references allocates no list.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Entries keep insertion order and duplicates are kept. Each stays strongly reachable for
		// as long as this peer is, until cleared.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Without this null check, clearing a peer that never received a reference would throw
		// NullPointerException. The list object itself is kept for later adds.
		if (refList != null)
			refList.clear ();
	}
}
