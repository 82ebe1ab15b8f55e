/*
 * Java-side peer for a generic managed transaction action; the `2 in its managed type name marks
 * two type parameters. The client library calls the callbacks here for request, options,
 * processing, abort, complete, final, success and failure. Each one only forwards its arguments
 * unchanged to a native method on the managed side, so all behaviour and any ordering rules live
 * there. Construction binds the peer first, and the reference list keeps Java objects alive for
 * it.
 */
package rentevan;

public class TransactionAction_2
	extends alnotra.BaseAction_2
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.transaction.TransactionAction,
		io.renbeza.client.Action,
		io.renbeza.client.FailureHandler,
		io.renbeza.client.FailureHandlerOnFailure,
		io.renbeza.client.CallbackMethod
{

	public TransactionAction_2 (int first, int second)
	{
		super (first, second);
		// Subclasses activate their own managed peer
		if (getClass () == TransactionAction_2.class) {
			// Two colon-separated Int32 parameter types select the managed constructor. The
			// argument array supplies the values in the same count and order, boxed from the two
			// ints.
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Transaction.Action.TransactionAction`2, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	@Override
	public void onRequest (io.renbeza.client.Request request)
	{
		n_onRequest (request);
	}

	private native void n_onRequest (io.renbeza.client.Request request);


	@Override
	public void onRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options)
	{
		n_onRequestOptions (request, options);
	}

	private native void n_onRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options);


	@Override
	public void onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback)
	{
		// The abort callback object is handed through as well, so invoking it is up to the managed
		// side.
		n_onAbort (request, aborted, failure, callback);
	}

	private native void n_onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback);


	@Override
	public void onProcessing (io.renbeza.client.Request request, java.lang.String state)
	{
		n_onProcessing (request, state);
	}

	private native void n_onProcessing (io.renbeza.client.Request request, java.lang.String state);


	@Override
	public void onComplete (io.renbeza.client.Manager manager, java.lang.Long id, io.renbeza.client.Request request, java.lang.Object result)
	{
		// The id arrives as a boxed Long rather than a primitive long, so its type allows null;
		// the same holds in onFinal.
		n_onComplete (manager, id, request, result);
	}

	private native void n_onComplete (io.renbeza.client.Manager manager, java.lang.Long id, io.renbeza.client.Request request, java.lang.Object result);


	@Override
	public void onFinal (io.renbeza.client.Manager manager, java.lang.Long id, io.renbeza.client.Request request, java.lang.Object result)
	{
		n_onFinal (manager, id, request, result);
	}

	private native void n_onFinal (io.renbeza.client.Manager manager, java.lang.Long id, io.renbeza.client.Request request, java.lang.Object result);


	@Override
	public java.lang.String toString ()
	{
		return n_toString ();
	}

	private native java.lang.String n_toString ();


	@Override
	public void onSuccess (io.renbeza.client.Request request, java.lang.Object result)
	{
		n_onSuccess (request, result);
	}

	private native void n_onSuccess (io.renbeza.client.Request request, java.lang.Object result);


	@Override
	public void onFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure)
	{
		n_onFailure (manager, request, failure);
	}

	private native void n_onFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure);

	// Keeps Java-side references alive for the managed peer
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Every added object, including one added twice, stays strongly reachable from this Java
		// object until monodroidClearReferences runs.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Clearing empties the list but keeps it allocated; before the first add there is no list
		// and nothing to clear.
		if (refList != null)
			refList.clear ();
	}
}
