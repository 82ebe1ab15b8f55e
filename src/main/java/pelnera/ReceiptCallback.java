/*
 * Makes a .NET receipt callback usable as a raw BiConsumer. accept, andThen and toString each hand
 * off to a native method bound at run time. The only Java state is the runtime's reference list.
 */
package pelnera;

public class ReceiptCallback
	extends io.renbeza.client.CallbackDelegate
	implements
		mono.android.IGCUserPeer,
		java.util.function.BiConsumer
{

	public ReceiptCallback () {
		super ();
		// Skipped when a subclass is constructed, so only one managed type is activated per object
		// from this constructor.
		if (getClass () == ReceiptCallback.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Transaction.ReceiptCallback, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	public java.lang.String toString ()
	{
		return n_toString ();
	}

	private native java.lang.String n_toString ();


	/**
	 * Arguments are raw Objects, forwarded without casting or null checks.
	 */
	public void accept (java.lang.Object first, java.lang.Object second)
	{
		n_accept (first, second);
	}

	private native void n_accept (java.lang.Object first, java.lang.Object second);


	/**
	 * Overrides the interface default; the composed consumer returned here comes entirely from the
	 * native method.
	 */
	public java.util.function.BiConsumer andThen (java.util.function.BiConsumer after)
	{
		return n_andThen (after);
	}

	private native java.util.function.BiConsumer n_andThen (java.util.function.BiConsumer after);

	/**
	 * Null until the first add; afterwards each added object stays reachable until the list is
	 * cleared.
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
