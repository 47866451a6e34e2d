/*
 * Stand-in for the .NET host's runtime (mono.android), which only the real host has: the peer
 * interface its bridge classes implement.
 */
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
