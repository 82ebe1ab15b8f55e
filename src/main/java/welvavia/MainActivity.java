/*
 * Main activity built on MauiAppCompatActivity. Its create, resume, pause, destroy,
 * activity-result and new-intent callbacks are forwarded directly to native methods on the managed
 * peer.
 */
package welvavia;

public class MainActivity
	extends crc6488302ad6e9e4df1a.MauiAppCompatActivity
	implements
		mono.android.IGCUserPeer
{

	public MainActivity ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == MainActivity.class) {
			mono.android.TypeManager.Activate ("Dikas.Mobile.MainActivity, Dikas.Mobile", "", this, new java.lang.Object[] {  });
		}
	}


	public MainActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == MainActivity.class) {
			// This overload gives the content layout id to the base constructor and also, as a
			// single Int32, to the managed constructor.
			mono.android.TypeManager.Activate ("Dikas.Mobile.MainActivity, Dikas.Mobile", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		// Android requires super.onCreate to run, as it does for onResume, onPause and onDestroy.
		// These overrides do not call it, so the base call has to come from the peer, or the
		// activity fails with SuperNotCalledException.
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	@Override
	public void onResume ()
	{
		n_onResume ();
	}

	private native void n_onResume ();


	@Override
	public void onPause ()
	{
		n_onPause ();
	}

	private native void n_onPause ();


	@Override
	public void onActivityResult (int requestCode, int resultCode, android.content.Intent data)
	{
		n_onActivityResult (requestCode, resultCode, data);
	}

	private native void n_onActivityResult (int requestCode, int resultCode, android.content.Intent data);


	@Override
	public void onNewIntent (android.content.Intent intent)
	{
		// This call delivers a fresh intent to an activity instance that already exists; getIntent
		// keeps returning the old one unless setIntent is called with the new one.
		n_onNewIntent (intent);
	}

	private native void n_onNewIntent (android.content.Intent intent);


	@Override
	public void onDestroy ()
	{
		n_onDestroy ();
	}

	private native void n_onDestroy ();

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
