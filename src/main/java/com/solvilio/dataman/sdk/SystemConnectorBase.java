package com.solvilio.dataman.sdk;

import android.util.Log;

import java.io.IOException;

/**
 * A byte stream to a reader. Subclasses supply the transport through the *Impl methods; callers
 * use the public methods.
 */
public abstract class SystemConnectorBase {

    protected abstract int connectImpl(int timeout) throws Exception;

    protected abstract void disconnectImpl() throws Exception;

    protected abstract void writeImpl(byte[] buffer, int offset, int length) throws Exception;

    protected abstract int readImpl(byte[] buffer, int offset, int length);

    protected abstract int readImpl(byte[] buffer, int offset, int length, int timeout);

    protected abstract boolean authenticate(int timeout) throws IOException;

    public void connect(int timeout) throws Exception {
        connectImpl(timeout);
        if (!authenticate(timeout)) {
            throw new IOException("Authentication failed");
        }
    }

    public void disconnect() throws Exception {
        disconnectImpl();
    }

    public void write(byte[] buffer, int offset, int length) throws Exception {
        writeImpl(buffer, offset, length);
    }

    /** Returns the number of bytes read, or -1 once the connector is disconnected. */
    public int read(byte[] buffer, int offset, int length) {
        return readImpl(buffer, offset, length);
    }

    public int read(byte[] buffer, int offset, int length, int timeout) {
        return readImpl(buffer, offset, length, timeout);
    }

    protected void log(String where, String message) {
        Log.d(where, message);
    }
}
