package alnotra;

/**
 * Same peer shape as the indexed variant, but invoke takes no index argument.
 */
public class ChunkCallback_1
	extends io.renbeza.client.CallbackDelegate
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.ChunkCallback
{

	public ChunkCallback_1 ()
	{
		// An empty signature and an empty argument array select the managed constructor with no
		// parameters.
		super ();
		// Only the exact class creates its managed peer here; subclasses do it themselves
		if (getClass () == ChunkCallback_1.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.ChunkCallback`1, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	public boolean invoke (java.lang.Object value, boolean flag, io.renbeza.client.ChunkedList.Chunk chunk)
	{
		// The boolean comes straight from the managed handler.
		return n_invoke (value, flag, chunk);
	}

	private native boolean n_invoke (java.lang.Object value, boolean flag, io.renbeza.client.ChunkedList.Chunk chunk);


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
