/*
 * Java peer of a managed list action on alnotra.BaseListAction_2 that adds no calls of its own.
 * The constructor passes both ints to the parent and, for this exact class only, activates the
 * managed type with them. refList is created on the first add and emptied in place.
 */
package rentevan;

public class GetTransactions
	extends alnotra.BaseListAction_2
	implements
		mono.android.IGCUserPeer
{

	public GetTransactions (int first, int second)
	{
		super (first, second);
		// Subclasses activate their own managed peer
		if (getClass () == GetTransactions.class) {
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Transaction.Action.GetTransactions, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}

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
