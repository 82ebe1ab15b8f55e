/*
 * Java peer whose calls cross into managed code. getEarlyResult and onCardData forward straight to
 * native methods, which carry the request, transaction type and card data to the managed action.
 * Construction chains to TransactionAction_2 first, then activates the managed generic type only
 * when no subclass is being built. refList is created lazily and cleared in place.
 */
package rentevan;

/**
 * Peer for the managed generic card transaction action, the base of the actions that read a card.
 * The `1 suffix is the managed generic arity, and the type string must keep it.
 */
public class CardTransactionAction_1
	extends rentevan.TransactionAction_2
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.transaction.TransactionAction,
		io.renbeza.client.Action,
		io.renbeza.client.FailureHandler,
		io.renbeza.client.FailureHandlerOnFailure,
		io.renbeza.client.CallbackMethod,
		io.renbeza.client.transaction.CardTransactionActionOnCardData
{

	public CardTransactionAction_1 (int first, int second)
	{
		super (first, second);
		// Subclasses activate their own managed peer
		if (getClass () == CardTransactionAction_1.class) {
			// The second string lists the managed constructor's parameter types, separated by a
			// colon, and must match the two boxed ints in the array in order.
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Transaction.Action.CardTransactionAction`1, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	public boolean getEarlyResult ()
	{
		return n_getEarlyResult ();
	}

	private native boolean n_getEarlyResult ();


	@Override
	public void onCardData (io.renbeza.client.Request request, io.renbeza.client.domain.TransactionType type, io.renbeza.client.domain.CardData data)
	{
		n_onCardData (request, type, data);
	}

	private native void n_onCardData (io.renbeza.client.Request request, io.renbeza.client.domain.TransactionType type, io.renbeza.client.domain.CardData data);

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
