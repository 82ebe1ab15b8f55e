/*
 * Java peer for a managed credentials callback that extends CallbackDelegate and has a no-argument
 * constructor. onCredentials and toString forward to native methods, and refList pins objects
 * added by the runtime.
 */
package milalix;

public class LoginRenbezaOnCredentials
	extends io.renbeza.client.CallbackDelegate
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.config.LoginRenbezaOnCredentials,
		io.renbeza.client.Action.AwaitingCallbackMethod,
		io.renbeza.client.CallbackMethod
{
	
	

	public LoginRenbezaOnCredentials ()
	{
		super ();
		// Activation runs only for this exact class. Because there are no constructor arguments,
		// the argument array is empty.
		if (getClass () == LoginRenbezaOnCredentials.class) {
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Config.Action.LoginRenbezaOnCredentials, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
		}
	}


	public java.lang.String toString ()
	{
		// Overrides Object.toString, so string concatenation or logging of this object calls into
		// the native side.
		return n_toString ();
	}

	private native java.lang.String n_toString ();


	public void onCredentials (io.renbeza.client.Request request, io.renbeza.client.config.LoginRenbeza.State state, io.renbeza.client.RenbezaKey key, io.renbeza.client.Action.Callback callback)
	{
		// The request, login state, key and callback are passed through unchanged. Any reply
		// happens on the native side.
		n_onCredentials (request, state, key, callback);
	}

	private native void n_onCredentials (io.renbeza.client.Request request, io.renbeza.client.config.LoginRenbeza.State state, io.renbeza.client.RenbezaKey key, io.renbeza.client.Action.Callback callback);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Created lazily on the first add; duplicates are kept.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
