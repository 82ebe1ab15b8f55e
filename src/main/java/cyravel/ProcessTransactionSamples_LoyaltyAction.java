/*
 * Java peer for a managed loyalty transaction over LoyaltyTransaction. Construction passes two
 * ints to the superclass, then activates the named managed type when this exact class is built.
 * The processing-updates getter and the processing, abort, complete, final, request and
 * request-options callbacks each hand their arguments unchanged to a private native method.
 * refList lets the runtime pin Java objects to this peer and release them later.
 */
package cyravel;

public class ProcessTransactionSamples_LoyaltyAction
	extends rentevan.LoyaltyTransaction
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.RequestHandler,
		io.renbeza.client.RequestHandlerOnAbort,
		io.renbeza.client.CallbackMethod,
		io.renbeza.client.RequestHandlerOnFinal,
		io.renbeza.client.RequestHandlerOnRequest,
		io.renbeza.client.RequestHandlerOnRequestOptions
{
	
	

	public ProcessTransactionSamples_LoyaltyAction (int first, int second)
	{
		super (first, second);
		// Example: new ProcessTransactionSamples_LoyaltyAction(5, 6) passes this test and
		// activates with boxed 5 and 6. A subclass instance fails it and activates from its own
		// constructor.
		if (getClass () == ProcessTransactionSamples_LoyaltyAction.class) {
			// The signature string lists two Int32 types separated by a colon, one for each entry
			// of the argument array.
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Samples.ProcessTransactionSamples+LoyaltyAction, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	public boolean getProcessingUpdates ()
	{
		// Nothing is cached in Java, so each call crosses to the native side.
		return n_getProcessingUpdates ();
	}

	/**
	 * Must be registered by the runtime before use, or Java throws UnsatisfiedLinkError.
	 */
	private native boolean n_getProcessingUpdates ();


	public void onProcessing (io.renbeza.client.Request request, java.lang.String status)
	{
		n_onProcessing (request, status);
	}

	private native void n_onProcessing (io.renbeza.client.Request request, java.lang.String status);


	public void onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback)
	{
		// All four arguments, including the callback object, pass through without null checks.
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
		n_onFinal (manager, requestCode, request, result);
	}

	private native void n_onFinal (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result);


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
	 * Null until the first add, so a peer that is never given references allocates nothing.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Insertion order is kept and duplicates are allowed.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// A no-op when nothing was ever added. The list survives clearing for later adds.
		if (refList != null)
			refList.clear ();
	}
}
