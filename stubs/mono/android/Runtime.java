// Stand-in for the .NET for Android runtime. The runtime binds a peer's native methods to managed
// code here; without the runtime there is nothing to bind, so the call is only accepted.
package mono.android;

public class Runtime
{
	public static void register (java.lang.String managedType, java.lang.Class type, java.lang.String methods)
	{
		// Accepted: no managed runtime is present to bind the methods.
	}
}
