/*
 * Makes a .NET single-transaction callback usable as a raw java.util.function.BiConsumer. accept,
 * andThen and toString each forward to a native method bound at run time. The Java object itself
 * keeps only the runtime's reference list.
 */
package pelnera;

public class SingleTransactionCallback
	extends io.renbeza.client.CallbackDelegate
	implements
		mono.android.IGCUserPeer,
		java.util.function.BiConsumer
{

	public SingleTransactionCallback () {
		super ();
		// Activation is limited to this exact class, so a subclass constructor can activate its
		// own managed type instead.
		if (getClass () == SingleTransactionCallback.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Transaction.SingleTransactionCallback, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	public java.lang.String toString ()
	{
		return n_toString ();
	}

	private native java.lang.String n_toString ();


	/**
	 * With the raw interface, both values arrive as Object and are forwarded with no cast or null
	 * check.
	 */
	public void accept (java.lang.Object first, java.lang.Object second)
	{
		n_accept (first, second);
	}

	private native void n_accept (java.lang.Object first, java.lang.Object second);


	/**
	 * Overrides BiConsumer's default composition, so how after is chained is decided natively and
	 * returned unchanged.
	 */
	public java.util.function.BiConsumer andThen (java.util.function.BiConsumer after)
	{
		return n_andThen (after);
	}

	private native java.util.function.BiConsumer n_andThen (java.util.function.BiConsumer after);

	/**
	 * Created on first add; objects in it remain reachable from this instance until the runtime
	 * clears them.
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
