// Stand-in for the .NET for Android runtime: the interface every Java peer implements so that the
// runtime can keep Java objects reachable for a managed peer. Only what the peers use is here.
package mono.android;

public interface IGCUserPeer
{
	void monodroidAddReference (java.lang.Object obj);

	void monodroidClearReferences ();
}
