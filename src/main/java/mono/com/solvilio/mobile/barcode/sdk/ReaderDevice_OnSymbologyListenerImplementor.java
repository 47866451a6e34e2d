/*
 * Routes symbology-enabled callbacks from Java into a managed listener. The static block registers
 * this class with its managed type and the native callback's signature. The constructor activates
 * the managed counterpart when this class is built directly. The callback passes the device, the
 * symbology value, a boxed Boolean and a throwable, in order, to the bound native method.
 */
package mono.com.solvilio.mobile.barcode.sdk;

public class ReaderDevice_OnSymbologyListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.mobile.barcode.sdk.ReaderDevice.OnSymbologyListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The nested Symbology type is written ReaderDevice$Symbology in the JNI signature but
		// ReaderDevice_Symbology in the handler name. The managed invoker uses a slash before the
		// nested type name, while the registration below uses a plus sign.
		__md_methods = 
			"n_onSymbologyEnabled:(Lcom/solvilio/mobile/barcode/sdk/ReaderDevice;Lcom/solvilio/mobile/barcode/sdk/ReaderDevice$Symbology;Ljava/lang/Boolean;Ljava/lang/Throwable;)V:GetOnSymbologyEnabled_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_Symbology_Ljava_lang_Boolean_Ljava_lang_Throwable_Handler:Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice/IOnSymbologyListenerInvoker, AndroidDataManSDK.V2\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnSymbologyListenerImplementor, AndroidDataManSDK.V2", ReaderDevice_OnSymbologyListenerImplementor.class, __md_methods);
	}


	public ReaderDevice_OnSymbologyListenerImplementor ()
	{
		super ();
		// Activation happens only when getClass matches this class exactly.
		if (getClass () == ReaderDevice_OnSymbologyListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnSymbologyListenerImplementor, AndroidDataManSDK.V2", "", this, new java.lang.Object[] {  });
	}


	public void onSymbologyEnabled (com.solvilio.mobile.barcode.sdk.ReaderDevice p0, com.solvilio.mobile.barcode.sdk.ReaderDevice.Symbology p1, java.lang.Boolean p2, java.lang.Throwable p3)
	{
		// The four arguments are forwarded in the order the registered signature lists them. Any
		// of the reference arguments, including the Boolean, may arrive as null.
		n_onSymbologyEnabled (p0, p1, p2, p3);
	}

	private native void n_onSymbologyEnabled (com.solvilio.mobile.barcode.sdk.ReaderDevice p0, com.solvilio.mobile.barcode.sdk.ReaderDevice.Symbology p1, java.lang.Boolean p2, java.lang.Throwable p3);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is null until the first add, and clearing it does not release the list itself.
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
