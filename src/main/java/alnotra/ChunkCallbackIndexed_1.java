/*
 * Makes a managed ChunkCallbackIndexed`1 object callable from Java as an
 * io.renbeza.client.ChunkCallbackIndexed. The constructor activates the managed peer. invoke and
 * toString each pass their arguments straight to a native counterpart and return its result
 * unchanged. The reference list holds objects the managed side asks to keep alive.
 */
package alnotra;

public class ChunkCallbackIndexed_1
	extends io.renbeza.client.CallbackDelegate
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.ChunkCallbackIndexed
{

	public ChunkCallbackIndexed_1 ()
	{
		super ();
		// Only the exact class creates its managed peer here; subclasses do it themselves
		if (getClass () == ChunkCallbackIndexed_1.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.ChunkCallbackIndexed`1, renbeza-client-xamarin", "", this, new java.lang.Object[] {  });
	}


	public boolean invoke (java.lang.Object value, boolean flag, io.renbeza.client.ChunkedList.Chunk chunk, int index)
	{
		return n_invoke (value, flag, chunk, index);
	}

	private native boolean n_invoke (java.lang.Object value, boolean flag, io.renbeza.client.ChunkedList.Chunk chunk, int index);


	public java.lang.String toString ()
	{
		return n_toString ();
	}

	private native java.lang.String n_toString ();

	// Objects kept reachable on behalf of the managed runtime
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add, so an instance that never receives a reference
		// holds none, and duplicates are kept.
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
