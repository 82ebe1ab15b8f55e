/*
 * Peer of the managed login action: it activates that type when constructed and asks managed code
 * whether processing updates are wanted.
 */
package config;

public class LoginRenbeza
	extends config.ConfigAction_2
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.ProcessingAction,
		io.renbeza.client.Action,
		io.renbeza.client.FailureHandler,
		io.renbeza.client.FailureHandlerOnFailure,
		io.renbeza.client.CallbackMethod
{
	
	

	public LoginRenbeza (int first, int second)
	{
		super (first, second);
		// ConfigAction_2 skipped activation for this subclass, so the login type's managed object
		// is made here.
		if (getClass () == LoginRenbeza.class) {
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Config.Action.LoginRenbeza, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	public boolean getProcessingUpdates ()
	{
		return n_getProcessingUpdates ();
	}

	private native boolean n_getProcessingUpdates ();

	/**
	 * Kept separate from the parent's private list of the same name.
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
