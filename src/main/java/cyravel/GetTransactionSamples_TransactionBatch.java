/*
 * Java-side peer whose constructor activates the named managed type for itself and whose
 * onRequestOptions hands both arguments to a native method with no Java body. refList pins objects
 * added through monodroidAddReference.
 */
package cyravel;

public class GetTransactionSamples_TransactionBatch
	extends rentevan.GetTransactions
	implements
		mono.android.IGCUserPeer
{
	
	

	public GetTransactionSamples_TransactionBatch (int first, int second)
	{
		super (first, second);
		// getClass() returns the runtime class, so an instance of a subclass skips this block and
		// leaves activation to its own constructor.
		if (getClass () == GetTransactionSamples_TransactionBatch.class) {
			// The ints are autoboxed to Integer in the argument array, in the same order as the
			// two Int32 types in the signature string.
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Samples.GetTransactionSamples+TransactionBatch, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	public void onRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options)
	{
		n_onRequestOptions (request, options);
	}

	private native void n_onRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options);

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
