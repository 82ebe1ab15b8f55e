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
		if (getClass () == ConfigAction_2.class) {
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Config.Action.ConfigAction`2, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	public void onRequest (io.renbeza.client.Request request)
	{
		n_onRequest (request);
	}

	private native void n_onRequest (io.renbeza.client.Request request);


	public void onRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options)
	{
		n_onRequestOptions (request, options);
	}

	private native void n_onRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options);


	public void onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback)
	{
		n_onAbort (request, aborted, failure, callback);
	}

	private native void n_onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback);


	public void onProcessing (io.renbeza.client.Request request, java.lang.String status)
	{
		n_onProcessing (request, status);
	}

	private native void n_onProcessing (io.renbeza.client.Request request, java.lang.String status);


	public void onComplete (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result)
	{
		n_onComplete (manager, requestCode, request, result);
	}

	private native void n_onComplete (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result);


	public void onFinal (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result)
	{
		n_onFinal (manager, requestCode, request, result);
	}

	private native void n_onFinal (io.renbeza.client.Manager manager, java.lang.Long requestCode, io.renbeza.client.Request request, java.lang.Object result);


	public java.lang.String toString ()
	{
		return n_toString ();
	}

	private native java.lang.String n_toString ();


	public void onSuccess (io.renbeza.client.Request request, java.lang.Object result)
	{
		n_onSuccess (request, result);
	}

	private native void n_onSuccess (io.renbeza.client.Request request, java.lang.Object result);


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
