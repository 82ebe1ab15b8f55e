/*
 * Java peer for a managed payment transaction over PaymentTransaction. It activates its managed
 * type after the superclass constructor, but only for this exact class. Two boolean getters, for
 * processing updates and early result, come from native methods, and the processing, card-data,
 * failure and final callbacks forward unchanged to native methods. refList pins objects added by
 * the runtime.
 */
package cyravel;

public class ProcessTransactionSamples_PaymentAction
	extends rentevan.PaymentTransaction
	implements
		mono.android.IGCUserPeer
{
	
	

	public ProcessTransactionSamples_PaymentAction (int first, int second)
	{
		super (first, second);
		// A subclass instance skips this block, so activation runs once, from the most derived
		// constructor that has such a check.
		if (getClass () == ProcessTransactionSamples_PaymentAction.class) {
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.Samples.ProcessTransactionSamples+PaymentAction, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
		}
	}


	public boolean getProcessingUpdates ()
	{
		return n_getProcessingUpdates ();
	}

	private native boolean n_getProcessingUpdates ();


	public boolean getEarlyResult ()
	{
		// Like getProcessingUpdates, the value is computed only on the native side.
		return n_getEarlyResult ();
	}

	private native boolean n_getEarlyResult ();


	public void onProcessing (io.renbeza.client.Request request, java.lang.String status)
	{
		n_onProcessing (request, status);
	}

	private native void n_onProcessing (io.renbeza.client.Request request, java.lang.String status);


	public void onCardData (io.renbeza.client.Request request, io.renbeza.client.domain.TransactionType type, io.renbeza.client.domain.CardData data)
	{
		// The transaction type and card data are handed over as given, with no Java-side checks or
		// copies.
		n_onCardData (request, type, data);
	}

	private native void n_onCardData (io.renbeza.client.Request request, io.renbeza.client.domain.TransactionType type, io.renbeza.client.domain.CardData data);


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

	/**
	 * Created on the first monodroidAddReference. It keeps objects strongly reachable until
	 * monodroidClearReferences empties it.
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
