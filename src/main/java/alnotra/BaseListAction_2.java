/*
 * Makes a generic .NET list action, built from two integers, callable from Java, with request,
 * card-data, callback, success, failure, completion and abort hooks. Every hook passes its
 * arguments unchanged to a private native method bound at run time, and the Java object keeps no
 * state of its own besides the runtime's reference list. Two callOnSuccess overloads, with and
 * without a chunk, reach two distinct native overloads.
 */
package alnotra;

public class BaseListAction_2
	extends io.renbeza.client.ListActionDelegate
	implements
		mono.android.IGCUserPeer,
		io.renbeza.client.RequestHandler,
		io.renbeza.client.RequestHandlerOnAbort,
		io.renbeza.client.CallbackMethod,
		io.renbeza.client.RequestHandlerOnFinal,
		io.renbeza.client.RequestHandlerOnRequest,
		io.renbeza.client.RequestHandlerOnRequestOptions
{

	/**
	 * For new BaseListAction_2(2, 7), super receives (2, 7) and Activate receives {2, 7} boxed as
	 * Integer. The signature string lists Int32 twice, split by a colon, one entry per array
	 * element.
	 */
	public BaseListAction_2 (int first, int second) {
		super (first, second);
		// Activation happens only for this exact class; a subclass constructor fails the check and
		// must activate its own managed type.
		if (getClass () == BaseListAction_2.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.BaseListAction`2, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
	}


	public void callOnRequest (io.renbeza.client.Request request)
	{
		n_callOnRequest (request);
	}

	/**
	 * Native methods are bound at run time; calling one before binding throws
	 * UnsatisfiedLinkError.
	 */
	private native void n_callOnRequest (io.renbeza.client.Request request);


	public void callOnRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options)
	{
		n_callOnRequestOptions (request, options);
	}

	private native void n_callOnRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options);


	public void callOnAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback)
	{
		n_callOnAbort (request, aborted, failure, callback);
	}

	private native void n_callOnAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback);


	public void callOnProcessing (io.renbeza.client.Request request, java.lang.String text)
	{
		n_callOnProcessing (request, text);
	}

	private native void n_callOnProcessing (io.renbeza.client.Request request, java.lang.String text);


	/**
	 * The transaction type and card data are handed on as given; nothing is validated or stored in
	 * Java.
	 */
	public void callOnCardData (io.renbeza.client.Request request, io.renbeza.client.domain.TransactionType type, io.renbeza.client.domain.CardData cardData)
	{
		n_callOnCardData (request, type, cardData);
	}

	private native void n_callOnCardData (io.renbeza.client.Request request, io.renbeza.client.domain.TransactionType type, io.renbeza.client.domain.CardData cardData);


	/**
	 * The chunk and its int index are forwarded together without a bounds check, so range rules
	 * are enforced natively, if at all.
	 */
	public void callOnCallback (io.renbeza.client.Request request, java.lang.Object value, io.renbeza.client.ChunkedList.Chunk chunk, int index, io.renbeza.client.Action.Callback callback)
	{
		n_callOnCallback (request, value, chunk, index, callback);
	}

	private native void n_callOnCallback (io.renbeza.client.Request request, java.lang.Object value, io.renbeza.client.ChunkedList.Chunk chunk, int index, io.renbeza.client.Action.Callback callback);


	/**
	 * The two-argument form reaches the two-argument n_callOnSuccess. Java picks between the
	 * overloads by argument count at compile time.
	 */
	public void callOnSuccess (io.renbeza.client.Request request, java.lang.Object value)
	{
		n_callOnSuccess (request, value);
	}

	private native void n_callOnSuccess (io.renbeza.client.Request request, java.lang.Object value);


	/**
	 * This overload adds the chunk the value belongs to and reaches the three-argument native
	 * method, which JNI tells apart by signature.
	 */
	public void callOnSuccess (io.renbeza.client.Request request, java.lang.Object value, io.renbeza.client.ChunkedList.Chunk chunk)
	{
		n_callOnSuccess (request, value, chunk);
	}

	private native void n_callOnSuccess (io.renbeza.client.Request request, java.lang.Object value, io.renbeza.client.ChunkedList.Chunk chunk);


	public void callOnFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure)
	{
		n_callOnFailure (manager, request, failure);
	}

	private native void n_callOnFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure);


	/**
	 * id is a boxed Long, so null is forwarded as null instead of throwing on unboxing.
	 */
	public void callOnFinal (io.renbeza.client.Manager manager, java.lang.Long id, io.renbeza.client.Request request, java.lang.Object value)
	{
		n_callOnFinal (manager, id, request, value);
	}

	private native void n_callOnFinal (io.renbeza.client.Manager manager, java.lang.Long id, io.renbeza.client.Request request, java.lang.Object value);


	public void callOnComplete (io.renbeza.client.Manager manager, java.lang.Long id, io.renbeza.client.Request request, java.lang.Object value)
	{
		n_callOnComplete (manager, id, request, value);
	}

	private native void n_callOnComplete (io.renbeza.client.Manager manager, java.lang.Long id, io.renbeza.client.Request request, java.lang.Object value);


	/**
	 * Failure and completion hooks also receive the manager, which is passed on untouched.
	 */
	public void onFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure)
	{
		n_onFailure (manager, request, failure);
	}

	private native void n_onFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure);


	public void onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback)
	{
		n_onAbort (request, aborted, failure, callback);
	}

	private native void n_onAbort (io.renbeza.client.Request request, io.renbeza.client.RequestHandlerOnAbort.Aborted aborted, io.renbeza.client.Failure failure, io.renbeza.client.Action.Callback callback);


	public void onComplete (io.renbeza.client.Manager manager, java.lang.Long id, io.renbeza.client.Request request, java.lang.Object value)
	{
		n_onComplete (manager, id, request, value);
	}

	private native void n_onComplete (io.renbeza.client.Manager manager, java.lang.Long id, io.renbeza.client.Request request, java.lang.Object value);


	public void onFinal (io.renbeza.client.Manager manager, java.lang.Long id, io.renbeza.client.Request request, java.lang.Object value)
	{
		n_onFinal (manager, id, request, value);
	}

	private native void n_onFinal (io.renbeza.client.Manager manager, java.lang.Long id, io.renbeza.client.Request request, java.lang.Object value);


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

	/**
	 * Holds objects that must stay reachable from this Java object; stays null until the first
	 * reference is added.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are appended, not rejected, because ArrayList allows them.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing keeps the list allocated; with no prior add, the list is null and nothing
		// happens.
		if (refList != null)
			refList.clear ();
	}
}
