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


	@Override
	public void onRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options)
	{
		n_onRequestOptions (request, options);
	}

	private native void n_onRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options);


	@Override
	public java.lang.String toString ()
	{
		return n_toString ();
	}

	private native java.lang.String n_toString ();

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
