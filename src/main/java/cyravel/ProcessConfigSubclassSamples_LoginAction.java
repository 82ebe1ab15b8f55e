/*
 * Java peer over LoginRenbeza that activates its managed type after the superclass constructor. It
 * forwards the processing-updates getter, processing, failure and final callbacks unchanged to
 * private native methods. refList keeps objects added through monodroidAddReference reachable
 * until cleared.
 */
package cyravel;

public class ProcessConfigSubclassSamples_LoginAction
	extends config.LoginRenbeza
	implements
		mono.android.IGCUserPeer
{
	
	

	public ProcessConfigSubclassSamples_LoginAction (int first, int second)
	{
		super (first, second);
		// Only an instance of exactly this class passes. A subclass skips activation here and must
		// do it in its own constructor.
		if (getClass () == ProcessConfigSubclassSamples_LoginAction.class) {
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Samples.ProcessConfigSubclassSamples+LoginAction, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	public boolean getProcessingUpdates ()
	{
		// The boolean comes wholly from the native implementation.
		return n_getProcessingUpdates ();
	}

	/**
	 * Throws UnsatisfiedLinkError if it is called before the runtime registers it.
	 */
	private native boolean n_getProcessingUpdates ();


	public void onProcessing (io.renbeza.client.Request request, java.lang.String status)
	{
		n_onProcessing (request, status);
	}

	private native void n_onProcessing (io.renbeza.client.Request request, java.lang.String status);


	public void onFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure)
	{
		n_onFailure (manager, request, failure);
	}

	private native void n_onFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure);


	public void onFinal (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result)
	{
		n_onFinal (manager, requestCode, request, result);
	}

	private native void n_onFinal (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are allowed, and the list is created on the first add.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
