package cyravel;

public class ProcessConfigSubclassSamples_LaunchAction
	extends milalix.LaunchRenbeza
	implements
		mono.android.IGCUserPeer
{
	
	

	public ProcessConfigSubclassSamples_LaunchAction (int first, int second)
	{
		super (first, second);
		// The two ints reach LaunchRenbeza first and then the managed activation, which runs only
		// when this exact class is instantiated.
		if (getClass () == ProcessConfigSubclassSamples_LaunchAction.class) {
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Samples.ProcessConfigSubclassSamples+LaunchAction, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	/**
	 * Only failures are handled here, and other methods are inherited unchanged from
	 * LaunchRenbeza.
	 */
	public void onFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure)
	{
		n_onFailure (manager, request, failure);
	}

	private native void n_onFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure);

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
