/*
 * Makes a .NET list-transaction callback usable as a raw java.util.function.BiConsumer. accept,
 * andThen and toString each forward to a native method bound at run time. No state is kept beyond
 * the runtime's reference list.
 */
package pelnera;

public class ListTransactionCallback
	extends io.renbeza.client.CallbackDelegate
	implements
		mono.android.IGCUserPeer,
		java.util.function.BiConsumer
{

	public ListTransactionCallback () {
		super ();
		// Only an object whose class is exactly this one activates this managed type; a subclass
		// skips this call.
		if (getClass () == ListTransactionCallback.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Transaction.ListTransactionCallback, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	public java.lang.String toString ()
	{
		return n_toString ();
	}

	private native java.lang.String n_toString ();


	/**
	 * Both arguments are untyped Objects, because the interface is raw, and are passed on
	 * unchanged.
	 */
	public void accept (java.lang.Object first, java.lang.Object second)
	{
		n_accept (first, second);
	}

	private native void n_accept (java.lang.Object first, java.lang.Object second);


	/**
	 * Replaces BiConsumer's default andThen, so the chaining of after is decided natively and its
	 * result is returned as is.
	 */
	public java.util.function.BiConsumer andThen (java.util.function.BiConsumer after)
	{
		return n_andThen (after);
	}

	private native java.util.function.BiConsumer n_andThen (java.util.function.BiConsumer after);

	/**
	 * Lazily created list that holds objects the runtime adds, keeping them reachable until
	 * monodroidClearReferences.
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
