// Stand-in for the .NET MAUI host's web view client: a plain android.webkit.WebViewClient.
package crc6452ffdc5b34af3a0f;

public class MauiWebViewClient
	extends android.webkit.WebViewClient
{
}
