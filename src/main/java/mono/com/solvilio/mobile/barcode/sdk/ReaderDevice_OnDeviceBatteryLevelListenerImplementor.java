/*
 * Relays battery-level results from the Java reader API into managed code. The static block
 * registers this class and its one-entry callback table. The constructor activates the managed
 * peer when this class is created directly. The listener method passes the device, the integer
 * level and the throwable straight to a native method bound by the runtime.
 */
package mono.com.solvilio.mobile.barcode.sdk;

public class ReaderDevice_OnDeviceBatteryLevelListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.mobile.barcode.sdk.ReaderDevice.OnDeviceBatteryLevelListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onDeviceBatteryLevelReceived:(Lcom/solvilio/mobile/barcode/sdk/ReaderDevice;ILjava/lang/Throwable;)V:GetOnDeviceBatteryLevelReceived_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_ILjava_lang_Throwable_Handler:Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice/IOnDeviceBatteryLevelListenerInvoker, AndroidDataManSDK.V2\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnDeviceBatteryLevelListenerImplementor, AndroidDataManSDK.V2", ReaderDevice_OnDeviceBatteryLevelListenerImplementor.class, __md_methods);
	}


	public ReaderDevice_OnDeviceBatteryLevelListenerImplementor ()
	{
		super ();
		// Skipped for subclasses, since getClass then returns the subclass rather than this type.
		if (getClass () == ReaderDevice_OnDeviceBatteryLevelListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnDeviceBatteryLevelListenerImplementor, AndroidDataManSDK.V2", "", this, new java.lang.Object[] {  });
	}


	public void onDeviceBatteryLevelReceived (com.solvilio.mobile.barcode.sdk.ReaderDevice p0, int p1, java.lang.Throwable p2)
	{
		// Arguments keep their order, which must line up with the JNI signature registered above.
		n_onDeviceBatteryLevelReceived (p0, p1, p2);
	}

	private native void n_onDeviceBatteryLevelReceived (com.solvilio.mobile.barcode.sdk.ReaderDevice p0, int p1, java.lang.Throwable p2);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is allocated on first use and holds strong references until it is cleared.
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
