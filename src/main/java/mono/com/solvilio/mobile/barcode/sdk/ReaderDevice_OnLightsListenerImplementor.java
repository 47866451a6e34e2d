/*
 * Carries lights-on completion callbacks from Java into a managed listener implementation.
 * Registration in the static block links this class, its managed type and one native callback.
 * Direct construction activates the managed object. The callback forwards the device, a boxed
 * Boolean and a throwable to the native method.
 */
package mono.com.solvilio.mobile.barcode.sdk;

public class ReaderDevice_OnLightsListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.mobile.barcode.sdk.ReaderDevice.OnLightsListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The Boolean appears as a java/lang/Boolean object in the signature, not as a primitive
		// Z, so a null can reach managed code.
		__md_methods = 
			"n_onLightsOnCompleted:(Lcom/solvilio/mobile/barcode/sdk/ReaderDevice;Ljava/lang/Boolean;Ljava/lang/Throwable;)V:GetOnLightsOnCompleted_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_Ljava_lang_Boolean_Ljava_lang_Throwable_Handler:Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice/IOnLightsListenerInvoker, AndroidDataManSDK.V2\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnLightsListenerImplementor, AndroidDataManSDK.V2", ReaderDevice_OnLightsListenerImplementor.class, __md_methods);
	}


	public ReaderDevice_OnLightsListenerImplementor ()
	{
		super ();
		// With an empty signature and no arguments, the managed peer is activated without
		// constructor arguments.
		if (getClass () == ReaderDevice_OnLightsListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnLightsListenerImplementor, AndroidDataManSDK.V2", "", this, new java.lang.Object[] {  });
	}


	public void onLightsOnCompleted (com.solvilio.mobile.barcode.sdk.ReaderDevice p0, java.lang.Boolean p1, java.lang.Throwable p2)
	{
		// All three values go through as given, including a null Boolean or throwable.
		n_onLightsOnCompleted (p0, p1, p2);
	}

	private native void n_onLightsOnCompleted (com.solvilio.mobile.barcode.sdk.ReaderDevice p0, java.lang.Boolean p1, java.lang.Throwable p2);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is null until the first add, and clearing leaves it allocated.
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
