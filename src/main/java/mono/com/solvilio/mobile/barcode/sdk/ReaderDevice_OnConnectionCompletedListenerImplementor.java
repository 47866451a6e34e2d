/*
 * Forwards connection-completed callbacks from the Java reader API to a managed listener. Static
 * registration ties this class to its managed counterpart and to the single native method listed
 * in the table. The constructor creates the managed peer only for this exact class. The callback
 * hands its reader device and throwable to that native method without changing them.
 */
package mono.com.solvilio.mobile.barcode.sdk;

public class ReaderDevice_OnConnectionCompletedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.mobile.barcode.sdk.ReaderDevice.OnConnectionCompletedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signature takes a ReaderDevice and a Throwable and returns void. The runtime binds
		// the native method using the handler named after the second colon.
		__md_methods = 
			"n_onConnectionCompleted:(Lcom/solvilio/mobile/barcode/sdk/ReaderDevice;Ljava/lang/Throwable;)V:GetOnConnectionCompleted_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_Ljava_lang_Throwable_Handler:Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice/IOnConnectionCompletedListenerInvoker, AndroidDataManSDK.V2\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnConnectionCompletedListenerImplementor, AndroidDataManSDK.V2", ReaderDevice_OnConnectionCompletedListenerImplementor.class, __md_methods);
	}


	public ReaderDevice_OnConnectionCompletedListenerImplementor ()
	{
		super ();
		// A subclass fails this identity check and skips activation here.
		if (getClass () == ReaderDevice_OnConnectionCompletedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnConnectionCompletedListenerImplementor, AndroidDataManSDK.V2", "", this, new java.lang.Object[] {  });
	}


	public void onConnectionCompleted (com.solvilio.mobile.barcode.sdk.ReaderDevice p0, java.lang.Throwable p1)
	{
		// The throwable is forwarded as received, with no check or wrapping.
		n_onConnectionCompleted (p0, p1);
	}

	private native void n_onConnectionCompleted (com.solvilio.mobile.barcode.sdk.ReaderDevice p0, java.lang.Throwable p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily, so monodroidClearReferences has nothing to do before the
		// first add.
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
