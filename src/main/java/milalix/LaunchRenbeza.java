/*
 * Java peer of a managed action with no Java-side logic of its own. Construction activates the
 * managed type with the two int arguments. refList keeps objects reachable for the managed side;
 * it is created on the first add, and clear empties it in place rather than dropping it.
 */
package milalix;

public class LaunchRenbeza
	extends config.ConfigAction_2
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.Action,
		io.renbeza.client.FailureHandler,
		io.renbeza.client.FailureHandlerOnFailure,
		io.renbeza.client.CallbackMethod
{
	
	

	public LaunchRenbeza (int first, int second)
	{
		super (first, second);
		if (getClass () == LaunchRenbeza.class) {
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Config.Action.LaunchRenbeza, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}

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
