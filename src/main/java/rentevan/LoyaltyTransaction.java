/*
 * Java peer of a managed transaction action built on TransactionAction_2 that also answers
 * getProcessingUpdates from managed code. Construction runs the parent constructor first and
 * activates the managed type with the same two ints only when this exact class is instantiated.
 */
package rentevan;

public class LoyaltyTransaction
	extends rentevan.TransactionAction_2
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.ProcessingAction,
		io.renbeza.client.Action,
		io.renbeza.client.FailureHandler,
		io.renbeza.client.FailureHandlerOnFailure,
		io.renbeza.client.CallbackMethod
{

	public LoyaltyTransaction (int first, int second)
	{
		super (first, second);
		// Subclasses activate their own managed peer
		if (getClass () == LoyaltyTransaction.class) {
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Transaction.Action.LoyaltyTransaction, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	@Override
	public boolean getProcessingUpdates ()
	{
		// The answer comes from the managed object on every call; nothing is cached on the Java
		// side.
		return n_getProcessingUpdates ();
	}

	private native boolean n_getProcessingUpdates ();

	// Keeps Java-side references alive for the managed peer
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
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
