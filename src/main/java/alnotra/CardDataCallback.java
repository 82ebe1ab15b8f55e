/*
 * Extends Callback_1 with a card-data hook for card transactions. onCardData and toString forward
 * to native methods bound at run time, and construction activates this class's managed type.
 */
package alnotra;

public class CardDataCallback
	extends alnotra.Callback_1
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.transaction.CardTransactionActionOnCardData,
		io.renbeza.client.CallbackMethod
{

	public CardDataCallback () {
		super ();
		// Callback_1's constructor runs first, through super(), and skips activation for this
		// subclass; this check then activates the card-data type once.
		if (getClass () == CardDataCallback.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.CardDataCallback, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	public java.lang.String toString ()
	{
		return n_toString ();
	}

	private native java.lang.String n_toString ();


	/**
	 * The request, transaction type and card data are forwarded unchanged, with no validation in
	 * Java.
	 */
	public void onCardData (io.renbeza.client.Request request, io.renbeza.client.domain.TransactionType type, io.renbeza.client.domain.CardData cardData)
	{
		n_onCardData (request, type, cardData);
	}

	private native void n_onCardData (io.renbeza.client.Request request, io.renbeza.client.domain.TransactionType type, io.renbeza.client.domain.CardData cardData);

	/**
	 * A separate list from the one Callback_1 declares, since private fields are not shared
	 * between the two classes.
	 */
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
