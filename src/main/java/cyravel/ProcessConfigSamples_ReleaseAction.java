/*
 * Java peer for a managed release action. The lifecycle callbacks, the failure callback and the
 * processing-updates getter all pass their arguments straight to private native methods, with no
 * Java logic in between. Construction hands both ints to ReleaseRenbeza before the managed type is
 * activated. refList keeps objects added by the runtime reachable from Java.
 */
package cyravel;

/**
 * The class extends ReleaseRenbeza, so the superclass constructor also reaches its own activation
 * check. That check fails for this class, which leaves activation to the check below.
 */
public class ProcessConfigSamples_ReleaseAction
	extends milalix.ReleaseRenbeza
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.RequestHandler,
		io.renbeza.client.RequestHandlerOnAbort,
		io.renbeza.client.CallbackMethod,
		io.renbeza.client.RequestHandlerOnFinal,
		io.renbeza.client.RequestHandlerOnRequest,
		io.renbeza.client.RequestHandlerOnRequestOptions
{
	
	

	public ProcessConfigSamples_ReleaseAction (int first, int second)
	{
		super (first, second);
		// Example: new ProcessConfigSamples_ReleaseAction(3, 4) reaches this line with getClass()
		// equal to this class, so Activate runs once, with 3 and 4 boxed as Integer.
		if (getClass () == ProcessConfigSamples_ReleaseAction.class) {
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Samples.ProcessConfigSamples+ReleaseAction, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	public boolean getProcessingUpdates ()
	{
		// The result comes from the native side, and this class adds no Java default.
		return n_getProcessingUpdates ();
	}

	/**
	 * Like every native method here, it has no Java body. Calling it before the runtime has
	 * registered it throws UnsatisfiedLinkError.
	 */
	private native boolean n_getProcessingUpdates ();


	public void onRequest (io.renbeza.client.Request request)
	{
		n_onRequest (request);
	}

	private native void n_onRequest (io.renbeza.client.Request request);


	public void onProcessing (io.renbeza.client.Request request, java.lang.String status)
	{
		n_onProcessing (request, status);
	}

	private native void n_onProcessing (io.renbeza.client.Request request, java.lang.String status);


	/**
	 * This overrides the ReleaseRenbeza version, so calls here reach this class's own private
	 * native method rather than the superclass one.
	 */
	public void onFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure)
	{
		n_onFailure (manager, request, failure);
	}

	private native void n_onFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure);


	public void onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback)
	{
		// The Aborted value, the failure and the callback object are all passed through unchanged,
		// with no null checks in Java.
		n_onAbort (request, aborted, failure, callback);
	}

	private native void n_onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback);


	public void onComplete (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result)
	{
		n_onComplete (manager, requestCode, request, result);
	}

	private native void n_onComplete (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result);


	public void onFinal (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result)
	{
		// Takes the same four arguments as onComplete but reaches a different native method, so
		// the two callbacks are handled separately.
		n_onFinal (manager, requestCode, request, result);
	}

	private native void n_onFinal (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result);


	public void onRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options)
	{
		n_onRequestOptions (request, options);
	}

	private native void n_onRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options);

	/**
	 * Created lazily on the first add, so a peer that never receives references never allocates a
	 * list.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are allowed. Each object stays strongly reachable from this peer until
		// monodroidClearReferences runs.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// The null check makes this a no-op when nothing was ever added. Clearing keeps the list
		// for later adds.
		if (refList != null)
			refList.clear ();
	}
}
