/*
 * Signals managed code when DataManSystem reports that the system went offline. The static block
 * tells the Mono runtime about the class and its native method, and the constructor activates the
 * managed peer. The callback carries only the DataManSystem and relays it unchanged.
 */
package mono.com.solvilio.dataman.sdk;

public class DataManSystem_OnSystemWentOfflineListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.DataManSystem.OnSystemWentOfflineListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onSystemWentOffline:(Lcom/solvilio/dataman/sdk/DataManSystem;)V:GetOnSystemWentOffline_Lcom_solvilio_dataman_sdk_DataManSystem_Handler:Com.Solvilio.Dataman.Sdk.DataManSystem/IOnSystemWentOfflineListenerInvoker, AndroidDataManSDK.V2\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnSystemWentOfflineListenerImplementor, AndroidDataManSDK.V2", DataManSystem_OnSystemWentOfflineListenerImplementor.class, __md_methods);
	}

	public DataManSystem_OnSystemWentOfflineListenerImplementor ()
	{
		super ();
		// getClass() equals this class only for direct instances, so subclass instances bypass
		// this activation.
		if (getClass () == DataManSystem_OnSystemWentOfflineListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnSystemWentOfflineListenerImplementor, AndroidDataManSDK.V2", "", this, new java.lang.Object[] {  });
	}

	public void onSystemWentOffline (com.solvilio.dataman.sdk.DataManSystem p0)
	{
		n_onSystemWentOffline (p0);
	}

	private native void n_onSystemWentOffline (com.solvilio.dataman.sdk.DataManSystem p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Calling this before any list exists, or calling it repeatedly, just leaves the peer
		// holding no references.
		if (refList != null)
			refList.clear ();
	}
}
