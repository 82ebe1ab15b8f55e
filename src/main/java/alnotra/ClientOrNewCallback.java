package alnotra;

/**
 * A Callable whose result is produced entirely on the managed side; Java adds nothing around it.
 */
public class ClientOrNewCallback
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		java.util.concurrent.Callable
{

	public ClientOrNewCallback ()
	{
		super ();
		// Only the exact class creates its managed peer here; subclasses do it themselves
		if (getClass () == ClientOrNewCallback.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.ClientOrNewCallback, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	public java.lang.Object call ()
	{
		// Returns the managed result as a plain Object, so callers must cast it themselves.
		return n_call ();
	}

	private native java.lang.Object n_call ();


	public java.lang.String toString ()
	{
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
