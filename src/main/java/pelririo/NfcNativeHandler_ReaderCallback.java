/*
 * Lets Android's NFC reader mode call into .NET. Each tag found reaches onTagDiscovered, which
 * forwards it to a native method bound at run time.
 */
package pelririo;

public class NfcNativeHandler_ReaderCallback
	implements
		mono.android.IGCUserPeer,
		android.nfc.NfcAdapter.ReaderCallback
{

	public NfcNativeHandler_ReaderCallback () {
		super ();
		// Only this exact class activates the nested managed reader-callback type.
		if (getClass () == NfcNativeHandler_ReaderCallback.class)
			mono.android.TypeManager.Activate ("Dikas.Mobile.Platforms.Android.NfcNativeHandler+ReaderCallback, Dikas.Mobile", "", this, new java.lang.Object[] {  });
	}


	public void onTagDiscovered (android.nfc.Tag tag)
	{
		// The Tag is passed on unchanged; all reading of the tag happens natively.
		n_onTagDiscovered (tag);
	}

	private native void n_onTagDiscovered (android.nfc.Tag tag);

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
