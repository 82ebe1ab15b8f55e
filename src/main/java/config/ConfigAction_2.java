/*
 * Java peer that creates its managed counterpart when constructed and forwards processing updates
 * to it through a native method; objects handed to it stay referenced in a list until cleared.
 */
package config;

/**
 * Peer for the managed generic config action, the base of the config actions. The `2 suffix is the
 * managed generic arity, and the type string must keep it.
 */
public class ConfigAction_2
	extends alnotra.BaseAction_2
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.Action,
		io.renbeza.client.FailureHandler,
		io.renbeza.client.FailureHandlerOnFailure,
		io.renbeza.client.CallbackMethod
{
	
	

	public ConfigAction_2 (int first, int second)
	{
		super (first, second);
		// Subclasses skip this and activate their own managed type, so each peer gets exactly one
		// managed object.
		if (getClass () == ConfigAction_2.class) {
			// The signature names two Int32 types, separated by a colon, matching the two boxed
			// constructor arguments.
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Config.Action.ConfigAction`2, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	public void onProcessing (io.renbeza.client.Request request, java.lang.String status)
	{
		n_onProcessing (request, status);
	}

	private native void n_onProcessing (io.renbeza.client.Request request, java.lang.String status);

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
