/*
 * Makes a .NET batch callback usable wherever Java expects a BiConsumer. accept, andThen and
 * toString forward to native methods bound at run time. The Java object keeps only the runtime's
 * reference list.
 */
package pelnera;

public class BatchCallback
	extends io.renbeza.client.CallbackDelegate
	implements
		mono.android.IGCUserPeer,
		java.util.function.BiConsumer
{

	public BatchCallback () {
		super ();
		// Activation runs only for this exact class; a subclass would have to activate its own
		// managed type.
		if (getClass () == BatchCallback.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Transaction.BatchCallback, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	public java.lang.String toString ()
	{
		return n_toString ();
	}

	private native java.lang.String n_toString ();


	/**
	 * BiConsumer is used raw, so both arguments are plain Objects and are forwarded uncast.
	 */
	public void accept (java.lang.Object first, java.lang.Object second)
	{
		n_accept (first, second);
	}

	private native void n_accept (java.lang.Object first, java.lang.Object second);


	/**
	 * Overrides the interface's default composition; the returned consumer is whatever the native
	 * method produces.
	 */
	public java.util.function.BiConsumer andThen (java.util.function.BiConsumer after)
	{
		return n_andThen (after);
	}

	private native java.util.function.BiConsumer n_andThen (java.util.function.BiConsumer after);

	/**
	 * Stays null until the first reference is added, then keeps each added object reachable until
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
