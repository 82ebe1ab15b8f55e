// Stand-in for the .NET MAUI host's activity class: a plain android.app.Activity with the two
// constructors that the app's activity peer calls. No MAUI behaviour is imitated.
package crc6488302ad6e9e4df1a;

public class MauiAppCompatActivity
	extends android.app.Activity
{
	public MauiAppCompatActivity ()
	{
		super ();
	}

	/**
	 * This stub ignores contentLayoutId; the AndroidX AppCompatActivity constructor would set that
	 * layout as the content view.
	 */
	public MauiAppCompatActivity (int contentLayoutId)
	{
		super ();
	}
}
