// Stand-in for the .NET for Android runtime: the application hands it its context before any
// managed code runs. The stand-in keeps the context; it starts no runtime.
package mono;

public class MonoPackageManager
{
	private static android.content.Context context;

	public static void setContext (android.content.Context context)
	{
		MonoPackageManager.context = context;
	}
}
