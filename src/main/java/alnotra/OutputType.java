/*
 * Gives Java code an io.renbeza.client.OutputType backed by the managed OutputType class.
 * outputFrom passes all five arguments to the native n_outputFrom and returns whatever object
 * comes back, and toString works the same way.
 */
package alnotra;

public class OutputType
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.OutputType
{

	public OutputType ()
	{
		super ();
		// Only the exact class creates its managed peer here; subclasses do it themselves
		if (getClass () == OutputType.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.OutputType, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	/**
	 * first and second are boxed Integers and may be null; they reach the native side without
	 * unboxing, so no NullPointerException can arise at this point.
	 */
	public java.lang.Object outputFrom (io.renbeza.client.Output output, boolean flag, java.lang.Integer first, java.lang.Integer second, java.lang.String text)
	{
		return n_outputFrom (output, flag, first, second, text);
	}

	private native java.lang.Object n_outputFrom (io.renbeza.client.Output output, boolean flag, java.lang.Integer first, java.lang.Integer second, java.lang.String text);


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
