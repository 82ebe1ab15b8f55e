// Stand-in for the .NET for Android runtime: the application hands it its context before any
// managed code runs. Without the runtime there is nothing to start, so the call is only accepted.
package mono;

public class MonoPackageManager
{
	public static void setContext (android.content.Context context)
	{
		// Accepted: no managed runtime is present to start.
	}
}
