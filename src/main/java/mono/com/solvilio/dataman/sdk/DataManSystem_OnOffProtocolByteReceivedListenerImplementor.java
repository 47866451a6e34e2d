/*
 * Hands each off-protocol byte that DataManSystem reports over to managed code. The static
 * initializer ties n_onOffProtocolByteReceived to a managed handler through the Mono runtime, the
 * constructor activates the managed peer, and the callback passes the byte through. refList gives
 * the runtime a place to pin Java objects for this peer.
 */
package mono.com.solvilio.dataman.sdk;

public class DataManSystem_OnOffProtocolByteReceivedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.DataManSystem.OnOffProtocolByteReceivedListener
{
	public static final String __md_methods;
	static {
		// The B in the signature stands for the byte parameter and matches the native declaration
		// below.
		__md_methods = 
			"n_onOffProtocolByteReceived:(Lcom/solvilio/dataman/sdk/DataManSystem;B)V:GetOnOffProtocolByteReceived_Lcom_solvilio_dataman_sdk_DataManSystem_BHandler:Com.Solvilio.Dataman.Sdk.DataManSystem/IOnOffProtocolByteReceivedListenerInvoker, AndroidDataManSDK.V2\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnOffProtocolByteReceivedListenerImplementor, AndroidDataManSDK.V2", DataManSystem_OnOffProtocolByteReceivedListenerImplementor.class, __md_methods);
	}

	public DataManSystem_OnOffProtocolByteReceivedListenerImplementor ()
	{
		super ();
		if (getClass () == DataManSystem_OnOffProtocolByteReceivedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnOffProtocolByteReceivedListenerImplementor, AndroidDataManSDK.V2", "", this, new java.lang.Object[] {  });
	}

	public void onOffProtocolByteReceived (com.solvilio.dataman.sdk.DataManSystem p0, byte p1)
	{
		n_onOffProtocolByteReceived (p0, p1);
	}

	private native void n_onOffProtocolByteReceived (com.solvilio.dataman.sdk.DataManSystem p0, byte p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing empties the list but keeps it allocated; before any reference is added the list
		// is null, and nothing happens.
		if (refList != null)
			refList.clear ();
	}
}
