/*
 * WebView client derived from MauiWebViewClient. It sends resource interception and page start and
 * finish events to native methods on the managed peer, which decides what each request loads.
 */
package welvavia;

public class LocalSpaWebViewClient
	extends crc6452ffdc5b34af3a0f.MauiWebViewClient
	implements
		mono.android.IGCUserPeer
{

	public LocalSpaWebViewClient ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == LocalSpaWebViewClient.class) {
			mono.android.TypeManager.Activate ("Dikas.Mobile.LocalSpaWebViewClient, Dikas.Mobile", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public android.webkit.WebResourceResponse shouldInterceptRequest (android.webkit.WebView view, android.webkit.WebResourceRequest request)
	{
		// A non-null WebResourceResponse is served instead of a network load, while null lets the
		// WebView fetch the resource itself. The WebView makes this call off the UI thread.
		return n_shouldInterceptRequest (view, request);
	}

	private native android.webkit.WebResourceResponse n_shouldInterceptRequest (android.webkit.WebView view, android.webkit.WebResourceRequest request);


	@Override
	public void onPageStarted (android.webkit.WebView view, java.lang.String url, android.graphics.Bitmap favicon)
	{
		// This override and onPageFinished do not call super, so the base MauiWebViewClient
		// handling for page start and finish runs only if the peer invokes it.
		n_onPageStarted (view, url, favicon);
	}

	private native void n_onPageStarted (android.webkit.WebView view, java.lang.String url, android.graphics.Bitmap favicon);


	@Override
	public void onPageFinished (android.webkit.WebView view, java.lang.String url)
	{
		n_onPageFinished (view, url);
	}

	private native void n_onPageFinished (android.webkit.WebView view, java.lang.String url);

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
