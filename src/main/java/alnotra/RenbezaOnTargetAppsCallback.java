/*
 * Lets Java code deliver a set of targets to the managed RenbezaOnTargetAppsCallback. onTargets
 * passes the Android context, the Set and a follow-up callback straight to native code and returns
 * nothing.
 */
package alnotra;

public class RenbezaOnTargetAppsCallback
	extends io.renbeza.client.CallbackDelegate
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.RenbezaOnTargetApps,
		io.renbeza.client.CallbackMethod
{

	public RenbezaOnTargetAppsCallback ()
	{
		super ();
		// Only the exact class creates its managed peer here; subclasses do it themselves
		if (getClass () == RenbezaOnTargetAppsCallback.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.RenbezaOnTargetAppsCallback, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	/**
	 * targets is a raw java.util.Set, so nothing here constrains or checks its element type before
	 * it is handed over.
	 */
	public void onTargets (android.content.Context context, java.util.Set targets, io.renbeza.client.RenbezaOnTargetsCallback callback)
	{
		n_onTargets (context, targets, callback);
	}

	private native void n_onTargets (android.content.Context context, java.util.Set targets, io.renbeza.client.RenbezaOnTargetsCallback callback);


	public java.lang.String toString ()
	{
		return n_toString ();
	}

	private native java.lang.String n_toString ();

	// Objects kept reachable on behalf of the managed runtime
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is made only on the first add, and repeated objects are stored again rather
		// than skipped.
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
