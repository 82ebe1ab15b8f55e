/*
 * JavaScript bridge for a WebView. Once the object is added to a WebView, page script can call
 * each annotated method, which forwards its arguments to a matching native method implemented by
 * the managed peer. The static initializer registers those natives, each by name and JNI
 * signature, before any instance exists. The calls cover opening files and URLs, storing a token,
 * NFC and Bluetooth checks and control, and starting a payment. Availability queries return
 * strings, which the page reads as JavaScript strings.
 */
package welvavia;

public class DikasJsBridge
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	/**
	 * Each newline-terminated entry holds a name, a JNI signature and a connector. For example,
	 * n_BtSendDisplay:(Ljava/lang/String;)V takes one String and returns void. The seventeen
	 * entries match the seventeen native declarations below. A new bridge method needs an entry
	 * with exactly the same name and signature as its native, or that native has nothing to bind
	 * to.
	 */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_OpenFile:(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V:__export__\n" +
			"n_StoreAuthToken:(Ljava/lang/String;)V:__export__\n" +
			"n_OpenUrl:(Ljava/lang/String;)V:__export__\n" +
			"n_NfcIsAvailable:()Ljava/lang/String;:__export__\n" +
			"n_BtIsAvailable:()Ljava/lang/String;:__export__\n" +
			"n_BtRequestPermissions:()V:__export__\n" +
			"n_BtListPaired:()Ljava/lang/String;:__export__\n" +
			"n_BtStartHost:()V:__export__\n" +
			"n_BtSendDisplay:(Ljava/lang/String;)V:__export__\n" +
			"n_BtConnectDisplay:(Ljava/lang/String;)V:__export__\n" +
			"n_BtStartDiscovery:()V:__export__\n" +
			"n_BtStopDiscovery:()V:__export__\n" +
			"n_BtMakeDiscoverable:()V:__export__\n" +
			"n_BtStop:()V:__export__\n" +
			"n_BtSetKeepScreenOn:(Ljava/lang/String;)V:__export__\n" +
			"n_RenbezaIsAvailable:()Ljava/lang/String;:__export__\n" +
			"n_RenbezaPay:(Ljava/lang/String;)V:__export__\n" +
			"";
		// This runs once, when the class is initialized, which always precedes the constructor, so
		// the natives are registered before any bridge call can arrive.
		mono.android.Runtime.register ("Dikas.Mobile.DikasJsBridge, Dikas.Mobile", DikasJsBridge.class, __md_methods);
	}


	public DikasJsBridge ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == DikasJsBridge.class) {
			mono.android.TypeManager.Activate ("Dikas.Mobile.DikasJsBridge, Dikas.Mobile", "", this, new java.lang.Object[] {  });
		}
	}


	/**
	 * Only methods with this annotation are reachable from script. The WebView calls them on its
	 * own background thread rather than the UI thread, so UI work must be moved to the main thread
	 * on the managed side.
	 */
	@android.webkit.JavascriptInterface
	public void openFile (java.lang.String content, java.lang.String fileName, java.lang.String mimeType)
	{
		n_OpenFile (content, fileName, mimeType);
	}

	private native void n_OpenFile (java.lang.String content, java.lang.String fileName, java.lang.String mimeType);


	@android.webkit.JavascriptInterface
	public void storeAuthToken (java.lang.String token)
	{
		n_StoreAuthToken (token);
	}

	private native void n_StoreAuthToken (java.lang.String token);


	@android.webkit.JavascriptInterface
	public void openUrl (java.lang.String url)
	{
		n_OpenUrl (url);
	}

	private native void n_OpenUrl (java.lang.String url);


	@android.webkit.JavascriptInterface
	public java.lang.String nfcIsAvailable ()
	{
		// The result is a string, not a boolean, so page code comparing it with === true never
		// matches; the same holds for the other availability queries.
		return n_NfcIsAvailable ();
	}

	private native java.lang.String n_NfcIsAvailable ();


	@android.webkit.JavascriptInterface
	public java.lang.String btIsAvailable ()
	{
		return n_BtIsAvailable ();
	}

	private native java.lang.String n_BtIsAvailable ();


	@android.webkit.JavascriptInterface
	public void btRequestPermissions ()
	{
		n_BtRequestPermissions ();
	}

	private native void n_BtRequestPermissions ();


	@android.webkit.JavascriptInterface
	public java.lang.String btListPaired ()
	{
		// The paired devices come back as one string, so any structure in it is encoded by the
		// peer and must be parsed by the page.
		return n_BtListPaired ();
	}

	private native java.lang.String n_BtListPaired ();


	@android.webkit.JavascriptInterface
	public void btStartHost ()
	{
		n_BtStartHost ();
	}

	private native void n_BtStartHost ();


	@android.webkit.JavascriptInterface
	public void btSendDisplay (java.lang.String message)
	{
		n_BtSendDisplay (message);
	}

	private native void n_BtSendDisplay (java.lang.String message);


	@android.webkit.JavascriptInterface
	public void btConnectDisplay (java.lang.String address)
	{
		n_BtConnectDisplay (address);
	}

	private native void n_BtConnectDisplay (java.lang.String address);


	@android.webkit.JavascriptInterface
	public void btStartDiscovery ()
	{
		n_BtStartDiscovery ();
	}

	private native void n_BtStartDiscovery ();


	@android.webkit.JavascriptInterface
	public void btStopDiscovery ()
	{
		n_BtStopDiscovery ();
	}

	private native void n_BtStopDiscovery ();


	@android.webkit.JavascriptInterface
	public void btMakeDiscoverable ()
	{
		n_BtMakeDiscoverable ();
	}

	private native void n_BtMakeDiscoverable ();


	@android.webkit.JavascriptInterface
	public void btStop ()
	{
		n_BtStop ();
	}

	private native void n_BtStop ();


	@android.webkit.JavascriptInterface
	public void btSetKeepScreenOn (java.lang.String value)
	{
		// The keep-screen-on setting arrives as a string, not a boolean, and its meaning is set by
		// the peer.
		n_BtSetKeepScreenOn (value);
	}

	private native void n_BtSetKeepScreenOn (java.lang.String value);


	@android.webkit.JavascriptInterface
	public java.lang.String renbezaIsAvailable ()
	{
		return n_RenbezaIsAvailable ();
	}

	private native java.lang.String n_RenbezaIsAvailable ();


	@android.webkit.JavascriptInterface
	public void renbezaPay (java.lang.String payment)
	{
		// The whole payment request travels as one string that the page builds and the peer
		// interprets.
		n_RenbezaPay (payment);
	}

	private native void n_RenbezaPay (java.lang.String payment);

	// Keeps Java-side references alive for the managed peer
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
