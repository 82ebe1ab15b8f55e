/*
 * Java-side peer for a managed refund action. The constructor binds it to its managed counterpart.
 * Every callback the client library invokes, including the processing and early-result flags,
 * success, failure and toString, is passed unchanged to a native method that the peer implements.
 * The reference list keeps objects reachable for as long as the peer holds them there.
 */
package rentevan;

public class RefundTransaction
	extends rentevan.CardTransactionAction_1
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.MustRemainInBackground,
		io.renbeza.client.ProcessingAction,
		io.renbeza.client.Action,
		io.renbeza.client.FailureHandler,
		io.renbeza.client.FailureHandlerOnFailure,
		io.renbeza.client.CallbackMethod
{

	public RefundTransaction (int first, int second)
	{
		super (first, second);
		// Subclasses activate their own managed peer
		if (getClass () == RefundTransaction.class) {
			// The second argument lists the managed constructor's parameter types, separated by a
			// colon: here two Int32 values. The array supplies the values in the same order, so
			// new RefundTransaction(3, 5) passes {3, 5}, autoboxed to Integer.
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Transaction.Action.RefundTransaction, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	@Override
	public boolean getProcessingUpdates ()
	{
		return n_getProcessingUpdates ();
	}

	private native boolean n_getProcessingUpdates ();


	@Override
	public boolean getEarlyResult ()
	{
		return n_getEarlyResult ();
	}

	private native boolean n_getEarlyResult ();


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
		// The list is created on the first add, so an object that never receives references
		// allocates none. Adding the same object twice stores it twice.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
