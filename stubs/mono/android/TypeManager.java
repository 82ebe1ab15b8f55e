// Stand-in for the .NET for Android runtime. The runtime creates the managed peer of a Java peer
// here; without the runtime there is no managed side, so the call is only accepted.
package mono.android;

public class TypeManager
{
	public static void Activate (java.lang.String typeName, java.lang.String signature, java.lang.Object instance, java.lang.Object[] parameterList)
	{
		// Accepted: no managed runtime is present to create the peer.
	}
}
