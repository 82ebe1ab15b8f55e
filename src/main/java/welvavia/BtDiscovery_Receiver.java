/*
 * Broadcast receiver whose onReceive hands the Context and Intent straight to a native method on
 * the managed type BtDiscovery+Receiver; the plus sign marks a class nested inside BtDiscovery.
 */
package welvavia;

public class BtDiscovery_Receiver
	extends android.content.BroadcastReceiver
	implements
		mono.android.IGCUserPeer
{

	public BtDiscovery_Receiver ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == BtDiscovery_Receiver.class) {
			// An empty signature string with an empty argument array selects the managed
			// parameterless constructor.
			mono.android.TypeManager.Activate ("Dikas.Mobile.BtDiscovery+Receiver, Dikas.Mobile", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public void onReceive (android.content.Context context, android.content.Intent intent)
	{
		n_onReceive (context, intent);
	}

	private native void n_onReceive (android.content.Context context, android.content.Intent intent);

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
