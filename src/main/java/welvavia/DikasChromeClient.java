/*
 * WebView chrome client that routes console messages, permission requests, JavaScript dialogs,
 * new-window requests and file choosers to native methods on the managed peer. It returns each
 * result to the WebView unchanged. Each boolean result tells the WebView whether the peer took
 * over the event, so the peer's answer decides whether default WebView behaviour runs.
 */
package welvavia;

public class DikasChromeClient
	extends android.webkit.WebChromeClient
	implements
		mono.android.IGCUserPeer
{

	public DikasChromeClient ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == DikasChromeClient.class) {
			mono.android.TypeManager.Activate ("Dikas.Mobile.DikasChromeClient, Dikas.Mobile", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public boolean onConsoleMessage (android.webkit.ConsoleMessage consoleMessage)
	{
		return n_onConsoleMessage (consoleMessage);
	}

	private native boolean n_onConsoleMessage (android.webkit.ConsoleMessage consoleMessage);


	@Override
	public void onPermissionRequest (android.webkit.PermissionRequest request)
	{
		// Nothing is returned here; the grant or deny decision is made by calling the
		// PermissionRequest itself, which is left to the peer.
		n_onPermissionRequest (request);
	}

	private native void n_onPermissionRequest (android.webkit.PermissionRequest request);


	@Override
	public boolean onJsBeforeUnload (android.webkit.WebView view, java.lang.String url, java.lang.String message, android.webkit.JsResult result)
	{
		// For the beforeunload, confirm, alert and prompt callbacks, returning true means the peer
		// owns the dialog. It must then confirm or cancel the JsResult, or the page script stays
		// waiting; returning false lets the WebView show its own dialog.
		return n_onJsBeforeUnload (view, url, message, result);
	}

	private native boolean n_onJsBeforeUnload (android.webkit.WebView view, java.lang.String url, java.lang.String message, android.webkit.JsResult result);


	@Override
	public boolean onJsConfirm (android.webkit.WebView view, java.lang.String url, java.lang.String message, android.webkit.JsResult result)
	{
		return n_onJsConfirm (view, url, message, result);
	}

	private native boolean n_onJsConfirm (android.webkit.WebView view, java.lang.String url, java.lang.String message, android.webkit.JsResult result);


	@Override
	public boolean onJsAlert (android.webkit.WebView view, java.lang.String url, java.lang.String message, android.webkit.JsResult result)
	{
		return n_onJsAlert (view, url, message, result);
	}

	private native boolean n_onJsAlert (android.webkit.WebView view, java.lang.String url, java.lang.String message, android.webkit.JsResult result);


	@Override
	public boolean onJsPrompt (android.webkit.WebView view, java.lang.String url, java.lang.String message, java.lang.String defaultValue, android.webkit.JsPromptResult result)
	{
		return n_onJsPrompt (view, url, message, defaultValue, result);
	}

	private native boolean n_onJsPrompt (android.webkit.WebView view, java.lang.String url, java.lang.String message, java.lang.String defaultValue, android.webkit.JsPromptResult result);


	@Override
	public boolean onCreateWindow (android.webkit.WebView view, boolean isDialog, boolean isUserGesture, android.os.Message resultMsg)
	{
		// Returning true commits to sending resultMsg with a new WebView set on its transport;
		// false declines the new window.
		return n_onCreateWindow (view, isDialog, isUserGesture, resultMsg);
	}

	private native boolean n_onCreateWindow (android.webkit.WebView view, boolean isDialog, boolean isUserGesture, android.os.Message resultMsg);


	@Override
	public boolean onShowFileChooser (android.webkit.WebView view, android.webkit.ValueCallback filePathCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams)
	{
		// Returning true obliges the handler to call filePathCallback exactly once, with null on
		// cancel, before another chooser can open; false cancels the request.
		return n_onShowFileChooser (view, filePathCallback, fileChooserParams);
	}

	private native boolean n_onShowFileChooser (android.webkit.WebView view, android.webkit.ValueCallback filePathCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams);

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
