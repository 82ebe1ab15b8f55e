package alnotra;

/**
 * Overrides only toString; every other method is inherited from alnotra.Callback_1.
 */
public class ConnectCallback
	extends alnotra.Callback_1
	implements
		mono.android.IGCUserPeer
{

	public ConnectCallback ()
	{
		super ();
		// Only the exact class creates its managed peer here; subclasses do it themselves
		if (getClass () == ConnectCallback.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.ConnectCallback, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	public java.lang.String toString ()
	{
		// The text comes from the managed object, so it need not follow Object's default format.
		return n_toString ();
	}

	private native java.lang.String n_toString ();

	// Objects kept reachable on behalf of the managed runtime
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
