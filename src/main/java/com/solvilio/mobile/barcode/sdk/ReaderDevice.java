/*
 * Wraps a DataManSystem. The constructor registers three callbacks on it, which turn online and
 * offline into availability changes and turn each XML result into a ReadResults for the
 * ReaderDeviceListener. Commands go through send, which issues one DMCC command and turns any
 * status other than NO_ERROR into an exception. The symbology and light setters then read the
 * value back with a GET and report what the reader holds. Connection state and availability live
 * in volatile fields, and each change is reported through onConnectionStateChanged or
 * onAvailabilityChanged.
 */
package com.solvilio.mobile.barcode.sdk;

import android.content.Context;
import android.view.ViewGroup;

import com.solvilio.dataman.sdk.DataManSystem;
import com.solvilio.dataman.sdk.DmccResponse;
import com.solvilio.dataman.sdk.DmccResponseStatusCode;

/**
 * A reader for apps, over a DataManSystem: connection, read results, and the settings apps change
 * most. Each call runs on the caller's thread and reports to its listener before it returns.
 */
public class ReaderDevice {

    /**
     * Each constant carries the name used after SYMBOL. in SET and GET commands; UPC_EAN maps to
     * UPC-EAN because a constant name cannot hold a hyphen.
     */
    public enum Symbology {
        DATAMATRIX("DATAMATRIX"),
        QR("QR"),
        C128("C128"),
        C39("C39"),
        UPC_EAN("UPC-EAN"),
        C93("C93"),
        CODABAR("CODABAR"),
        AZTECCODE("AZTECCODE"),
        C11("C11"),
        MSI("MSI"),
        PDF417("PDF417"),
        POSTAL("POSTAL"),
        DATABAR("DATABAR"),
        C25("C25"),
        MICROPDF417("MICROPDF417");

        private final String commandName;

        Symbology(String commandName) {
            this.commandName = commandName;
        }
    }

    public enum ConnectionState {DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING}

    public enum Availability {UNAVAILABLE, AVAILABLE}

    public interface ReaderDeviceListener {
        void onConnectionStateChanged(ReaderDevice reader);

        void onReadResultReceived(ReaderDevice reader, ReadResults results);

        void onAvailabilityChanged(ReaderDevice reader);
    }

    public interface OnConnectionCompletedListener {
        void onConnectionCompleted(ReaderDevice reader, Throwable error);
    }

    public interface OnSymbologyListener {
        void onSymbologyEnabled(ReaderDevice reader, Symbology symbology, Boolean enabled, Throwable error);
    }

    public interface OnLightsListener {
        void onLightsOnCompleted(ReaderDevice reader, Boolean on, Throwable error);
    }

    public interface OnResetConfigListener {
        void onResetConfigCompleted(ReaderDevice reader, Throwable error);
    }

    public interface OnDeviceBatteryLevelListener {
        void onDeviceBatteryLevelReceived(ReaderDevice reader, int batteryLevel, Throwable error);
    }

    private static final int CONNECT_TIMEOUT = 10000;

    private final DataManSystem dataManSystem;
    private ReaderDeviceListener readerDeviceListener;
    /**
     * Volatile so that getters called on another thread see the latest state written by connect,
     * disconnect or the availability callbacks.
     */
    private volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;
    private volatile Availability availability = Availability.UNAVAILABLE;

    public ReaderDevice(DataManSystem dataManSystem) {
        this.dataManSystem = dataManSystem;
        // Availability is driven only by these two callbacks and is independent of
        // connectionState.
        dataManSystem.setOnSystemWentOnlineListener(new DataManSystem.OnSystemWentOnlineListener() {
            @Override
            public void onSystemWentOnline(DataManSystem system) {
                setAvailability(Availability.AVAILABLE);
            }
        });
        dataManSystem.setOnSystemWentOfflineListener(new DataManSystem.OnSystemWentOfflineListener() {
            @Override
            public void onSystemWentOffline(DataManSystem system) {
                setAvailability(Availability.UNAVAILABLE);
            }
        });
        // Results are dropped when no ReaderDeviceListener is set; the XML is parsed into
        // ReadResults here, before the listener sees it.
        dataManSystem.setOnXmlResultArrivedListener(new DataManSystem.OnXmlResultArrivedListener() {
            @Override
            public void onXmlResultArrived(DataManSystem system, int resultId, String xmlResult) {
                if (readerDeviceListener != null) {
                    readerDeviceListener.onReadResultReceived(ReaderDevice.this, new ReadResults(resultId, xmlResult));
                }
            }
        });
    }

    /** The phone camera as a reader, its preview shown in container (context: an Activity). */
    public static ReaderDevice getPhoneCameraDevice(Context context, int cameraMode, int previewOptions, ViewGroup container) {
        return new ReaderDevice(DataManSystem.createCameraSystem(context, cameraMode, previewOptions, container));
    }

    public void setReaderDeviceListener(ReaderDeviceListener listener) {
        readerDeviceListener = listener;
    }

    public DataManSystem getDataManSystem() {
        return dataManSystem;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public Availability getAvailability() {
        return availability;
    }

    /** Connects, and sets the reader to send framed XML results. */
    public void connect(OnConnectionCompletedListener listener) {
        // The state goes to CONNECTING first so the listener hears of the attempt; CONNECTED is
        // set only after the connect and both SET commands return NO_ERROR.
        setConnectionState(ConnectionState.CONNECTING);
        try {
            dataManSystem.connect(CONNECT_TIMEOUT);
            send("SET COM.DMCC-RESPONSE 1");
            send("SET DATA.RESULT-TYPE 2");
        } catch (Exception e) {
            // Any failure, including a refused SET, tears the connection down, so listeners see
            // CONNECTING, DISCONNECTING and DISCONNECTED before the error is reported.
            disconnect();
            listener.onConnectionCompleted(this, e);
            return;
        }
        setConnectionState(ConnectionState.CONNECTED);
        listener.onConnectionCompleted(this, null);
    }

    public void disconnect() {
        setConnectionState(ConnectionState.DISCONNECTING);
        try {
            // Only a connected system is disconnected, but the state always ends DISCONNECTED; a
            // call made while already disconnected still reports two state changes.
            if (dataManSystem.isConnected()) {
                dataManSystem.disconnect();
            }
        } catch (Exception e) {
            // the connection is gone either way
        }
        setConnectionState(ConnectionState.DISCONNECTED);
    }

    public void startScanning() throws Exception {
        send("TRIGGER ON");
    }

    public void stopScanning() throws Exception {
        send("TRIGGER OFF");
    }

    public void setSymbologyEnabled(Symbology symbology, boolean enable, OnSymbologyListener listener) {
        try {
            // The GET after the SET reports what the reader now holds, so enabled is true only
            // when its payload is exactly ON; on any failure enabled is null.
            send("SET SYMBOL." + symbology.commandName + (enable ? " ON" : " OFF"));
            listener.onSymbologyEnabled(this, symbology, "ON".equals(send("GET SYMBOL." + symbology.commandName).getPayload()), null);
        } catch (Exception e) {
            listener.onSymbologyEnabled(this, symbology, null, e);
        }
    }

    public void setLightsOn(boolean on, OnLightsListener listener) {
        try {
            send("SET LIGHT.INTERNAL-ENABLE " + (on ? "ON" : "OFF"));
            // As with symbologies, the state reported is the one read back, not the one requested.
            listener.onLightsOnCompleted(this, "ON".equals(send("GET LIGHT.INTERNAL-ENABLE").getPayload()), null);
        } catch (Exception e) {
            listener.onLightsOnCompleted(this, null, e);
        }
    }

    public void resetConfig(OnResetConfigListener listener) {
        try {
            send("CONFIG.DEFAULT");
            listener.onResetConfigCompleted(this, null);
        } catch (Exception e) {
            listener.onResetConfigCompleted(this, e);
        }
    }

    public void getDeviceBatteryLevel(OnDeviceBatteryLevelListener listener) {
        try {
            // A payload that is not a whole number makes parseInt throw, which is reported as
            // level -1 together with that error.
            listener.onDeviceBatteryLevelReceived(this, Integer.parseInt(send("GET BATTERY.CHARGE").getPayload()), null);
        } catch (Exception e) {
            listener.onDeviceBatteryLevelReceived(this, -1, e);
        }
    }

    // Sends a command; a status other than NO_ERROR is an error naming it.
    private DmccResponse send(String command) throws Exception {
        DmccResponse response = dataManSystem.sendCommand(command);
        if (response.getStatus() != DmccResponseStatusCode.NO_ERROR) {
            throw new Exception("DMCC status " + response.getStatus() + " for " + command);
        }
        return response;
    }

    /**
     * Notifies on every call, even when the state does not change.
     */
    private void setConnectionState(ConnectionState state) {
        connectionState = state;
        if (readerDeviceListener != null) {
            readerDeviceListener.onConnectionStateChanged(this);
        }
    }

    /**
     * Like setConnectionState, it notifies even when the value did not change.
     */
    private void setAvailability(Availability availability) {
        this.availability = availability;
        if (readerDeviceListener != null) {
            readerDeviceListener.onAvailabilityChanged(this);
        }
    }
}
