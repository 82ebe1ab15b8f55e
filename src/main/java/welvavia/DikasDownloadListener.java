/*
 * Download listener for a WebView. When a page starts a download, the URL, user agent,
 * content-disposition header, MIME type and length reach onDownloadStart and are passed unchanged
 * to a native method on the managed peer.
 */
package welvavia;

public class DikasDownloadListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		android.webkit.DownloadListener
{

	public DikasDownloadListener ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == DikasDownloadListener.class) {
			mono.android.TypeManager.Activate ("Dikas.Mobile.DikasDownloadListener, Dikas.Mobile", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public void onDownloadStart (java.lang.String url, java.lang.String userAgent, java.lang.String contentDisposition, java.lang.String mimeType, long contentLength)
	{
		// The WebView only reports the download through this call and transfers nothing itself, so
		// whatever the peer does with the URL is the whole effect.
		n_onDownloadStart (url, userAgent, contentDisposition, mimeType, contentLength);
	}

	private native void n_onDownloadStart (java.lang.String url, java.lang.String userAgent, java.lang.String contentDisposition, java.lang.String mimeType, long contentLength);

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
