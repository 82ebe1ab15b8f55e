/*
 * Makes a generic .NET action, built from two integers, callable from Java through the request
 * lifecycle hooks of the handler interfaces it implements. Each callOn… and each on… method passes
 * its arguments unchanged to its own private native counterpart. All handling of requests,
 * results, failures, completion and aborts therefore happens on the native side. Besides the
 * reference list, which the runtime fills and clears through the IGCUserPeer methods, the Java
 * object holds no state.
 */
package alnotra;

public class BaseAction_2
	extends io.renbeza.client.ActionDelegate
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
	 * first and second go to the superclass constructor, and also, boxed as Integer, to Activate.
	 * The signature string names one .NET type per argument, separated by a colon. For new
	 * BaseAction_2(3, 5) the array is {3, 5}, matched to Int32:Int32.
	 */
	public BaseAction_2 (int first, int second) {
		super (first, second);
		// The exact-class check skips activation while a subclass is being built, so the subclass
		// can activate its own managed type with its own signature.
		if (getClass () == BaseAction_2.class)
			mono.android.TypeManager.Activate ("IO.Renbeza.Client.BaseAction`2, renbeza-client-xamarin", "System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { first, second });
	}


	/**
	 * callOnRequest reaches n_callOnRequest while onRequest reaches n_onRequest. Nothing on the
	 * Java side links a callOn… method to the on… hook of the same name.
	 */
	public void callOnRequest (io.renbeza.client.Request request)
	{
		n_callOnRequest (request);
	}

	/**
	 * Declared native, so its body is bound at run time; a call made before binding throws
	 * UnsatisfiedLinkError.
	 */
	private native void n_callOnRequest (io.renbeza.client.Request request);


	public void callOnRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options)
	{
		n_callOnRequestOptions (request, options);
	}

	private native void n_callOnRequestOptions (io.renbeza.client.Request request, io.renbeza.client.RequestOptions options);


	/**
	 * aborted, failure and callback are forwarded as given, with no null checks here, so a null
	 * reaches the native side unchanged.
	 */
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
	 * index is passed beside its chunk with no range check in Java, so any bounds rule lives in
	 * the native method.
	 */
	public void callOnCallback (io.renbeza.client.Request request, java.lang.Object value, io.renbeza.client.ChunkedList.Chunk chunk, int index, io.renbeza.client.Action.Callback callback)
	{
		n_callOnCallback (request, value, chunk, index, callback);
	}

	private native void n_callOnCallback (io.renbeza.client.Request request, java.lang.Object value, io.renbeza.client.ChunkedList.Chunk chunk, int index, io.renbeza.client.Action.Callback callback);


	/**
	 * value is typed Object, so one Java signature carries results of any type; failure travels
	 * with it unchanged.
	 */
	public void callOnResult (io.renbeza.client.Request request, java.lang.Object value, io.renbeza.client.Failure failure)
	{
		n_callOnResult (request, value, failure);
	}

	private native void n_callOnResult (io.renbeza.client.Request request, java.lang.Object value, io.renbeza.client.Failure failure);


	public void callOnSuccess (io.renbeza.client.Request request, java.lang.Object value)
	{
		n_callOnSuccess (request, value);
	}

	private native void n_callOnSuccess (io.renbeza.client.Request request, java.lang.Object value);


	/**
	 * Failure and completion hooks also receive the manager, which is passed on untouched.
	 */
	public void callOnFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure)
	{
		n_callOnFailure (manager, request, failure);
	}

	private native void n_callOnFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure);


	/**
	 * id is a boxed Long, so a null id is forwarded as null rather than failing on unboxing.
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
	 * The on… hooks from here implement the handler interfaces in the class header and forward the
	 * same way as the callOn… methods.
	 */
	public void onSuccess (io.renbeza.client.Request request, java.lang.Object value)
	{
		n_onSuccess (request, value);
	}

	private native void n_onSuccess (io.renbeza.client.Request request, java.lang.Object value);


	public void onFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure)
	{
		n_onFailure (manager, request, failure);
	}

	private native void n_onFailure (io.renbeza.client.Manager manager, io.renbeza.client.Request request, io.renbeza.client.Failure failure);


	public void onResult (io.renbeza.client.Request request, java.lang.Object value, io.renbeza.client.Failure failure)
	{
		n_onResult (request, value, failure);
	}

	private native void n_onResult (io.renbeza.client.Request request, java.lang.Object value, io.renbeza.client.Failure failure);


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
	 * Objects added here stay strongly reachable from this Java object until
	 * monodroidClearReferences runs.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use. Duplicates are kept, since ArrayList accepts them.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing keeps the list allocated; when no reference was ever added the list is still
		// null and the call does nothing.
		if (refList != null)
			refList.clear ();
	}
}
