/*
 * Turns a byte connector into a DMCC client. sendCommand numbers each command, writes it as
 * "||0:id;1>command", and blocks until the reader thread files the reply with that id in a shared
 * map. The reader thread, started by connect, scans incoming bytes for "||" frames. It hands
 * replies to waiting callers, result frames to the listener matching their type, and every other
 * byte to the off-protocol listener. connect must precede sendCommand and loadImage; disconnect
 * clears the connected flag first so new commands fail at once.
 */
package com.solvilio.dataman.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * A reader as an app sees it: a DMCC conversation over a connector, and the events the reader
 * sends. A reader thread parses what the connector sends: command replies, result frames in each
 * COM.DMCC-RESPONSE mode and COM.DMCC-HEADER setting, and bytes outside any frame.
 */
public class DataManSystem {

    public interface OnSystemWentOnlineListener {
        void onSystemWentOnline(DataManSystem dataManSystem);
    }

    public interface OnSystemWentOfflineListener {
        void onSystemWentOffline(DataManSystem dataManSystem);
    }

    public interface OnResponseReceivedListener {
        void onResponseReceived(DataManSystem dataManSystem, DmccResponse response);
    }

    public interface OnReadStringArrivedListener {
        void onReadStringArrived(DataManSystem dataManSystem, int resultId, String readString);
    }

    public interface OnXmlResultArrivedListener {
        void onXmlResultArrived(DataManSystem dataManSystem, int resultId, String xmlResult);
    }

    public interface OnXmlStatisticsArrivedListener {
        void onXmlStatisticsArrived(DataManSystem dataManSystem, String xmlStatistics);
    }

    public interface OnLiveImageArrivedListener {
        void onLiveImageArrived(DataManSystem dataManSystem, Bitmap image);
    }

    public interface OnOffProtocolByteReceivedListener {
        void onOffProtocolByteReceived(DataManSystem dataManSystem, byte data);
    }

    public interface OnStatusEventArrivedListener {
        void onStatusEventArrived(DataManSystem dataManSystem, String statusEvent);
    }

    public interface OnTrainingResultArrivedListener {
        void onTrainingResultArrived(DataManSystem dataManSystem, String trainingResult);
    }

    public interface OnImageGraphicsArrivedListener {
        void onImageGraphicsArrived(DataManSystem dataManSystem, int resultId, String imageGraphics);
    }

    private final SystemConnectorBase connector;
    /**
     * The reader thread files replies here under their command id, and the caller waiting for that
     * id removes them. Its monitor also guards nextCommandId and is what callers wait on.
     */
    private final Map<Integer, DmccResponse> responses = new HashMap<>();
    private int nextCommandId = 1;
    /**
     * Set by connect, in milliseconds; it is both the per-command reply deadline and the join
     * limit in disconnect.
     */
    private int timeout;
    /**
     * Volatile so that a disconnect on one thread is seen by sendCommand callers on others.
     */
    private volatile boolean connected = false;
    private Thread readerThread;

    /**
     * All listeners except online and offline are called on the reader thread; a null listener
     * means that event is ignored.
     */
    private OnSystemWentOnlineListener onSystemWentOnlineListener;
    private OnSystemWentOfflineListener onSystemWentOfflineListener;
    private OnResponseReceivedListener onResponseReceivedListener;
    private OnReadStringArrivedListener onReadStringArrivedListener;
    private OnXmlResultArrivedListener onXmlResultArrivedListener;
    private OnXmlStatisticsArrivedListener onXmlStatisticsArrivedListener;
    private OnLiveImageArrivedListener onLiveImageArrivedListener;
    private OnOffProtocolByteReceivedListener onOffProtocolByteReceivedListener;
    private OnStatusEventArrivedListener onStatusEventArrivedListener;
    private OnTrainingResultArrivedListener onTrainingResultArrivedListener;
    private OnImageGraphicsArrivedListener onImageGraphicsArrivedListener;

    public DataManSystem(SystemConnectorBase connector) {
        this.connector = connector;
    }

    /** The phone camera as a reader, its preview shown in container (context: an Activity). */
    public static DataManSystem createCameraSystem(Context context, int cameraMode, int previewOptions, ViewGroup container) {
        return new DataManSystem(new CameraConnector(context, cameraMode, previewOptions, container));
    }

    /** Connects; timeout (ms) also bounds the wait for each command's reply. */
    public void connect(int timeout) throws Exception {
        this.timeout = timeout;
        // The connector is connected before the reader thread starts, so no read reaches an
        // unconnected connector; a failure here throws before connected is set.
        connector.connect(timeout);
        connected = true;
        readerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readFrames();
            }
        }, "DataManSystem reader");
        // As a daemon, the reader thread cannot keep the process alive if disconnect is never
        // called.
        readerThread.setDaemon(true);
        readerThread.start();
        if (onSystemWentOnlineListener != null) {
            onSystemWentOnlineListener.onSystemWentOnline(this);
        }
    }

    public void disconnect() throws Exception {
        connected = false;
        connector.disconnect();
        // Waits at most timeout ms for the reader thread to end; the offline listener fires either
        // way.
        readerThread.join(timeout);
        if (onSystemWentOfflineListener != null) {
            onSystemWentOfflineListener.onSystemWentOffline(this);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** Sends one DMCC command and returns the reply that carries its id. */
    public DmccResponse sendCommand(String command) throws Exception {
        if (!connected) {
            throw new IOException("Not connected");
        }
        int id;
        synchronized (responses) {
            // Ids start at 1 and rise by one per command, so concurrent callers get distinct ids.
            id = nextCommandId++;
        }
        // For command 7 "GET DEVICE.TYPE", the bytes sent are "||0:7;1>GET DEVICE.TYPE" followed
        // by CR LF.
        byte[] line = ("||0:" + id + ";1>" + command + "\r\n").getBytes(StandardCharsets.US_ASCII);
        connector.write(line, 0, line.length);
        long end = System.currentTimeMillis() + timeout;
        synchronized (responses) {
            // This loops because notifyAll wakes every waiter whenever any reply is filed, and
            // wait may return early. The remaining time is recomputed on each pass so the total
            // wait stays within timeout.
            while (!responses.containsKey(id)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new TimeoutException("No reply to command " + id + ": " + command);
                }
                responses.wait(left);
            }
            // Removing the entry keeps answered commands from piling up in the map.
            return responses.remove(id);
        }
    }

    /** Sends IMAGE.LOAD with the file's length, then the file, for the reader to decode. */
    public DmccResponse loadImage(byte[] imageFile) throws Exception {
        DmccResponse response = sendCommand("IMAGE.LOAD " + imageFile.length);
        if (response.getStatus() == DmccResponseStatusCode.NO_ERROR) {
            connector.write(imageFile, 0, imageFile.length);
        }
        return response;
    }

    private void readFrames() {
        // Adapts the connector's chunked reads to a byte stream; the pushback wrapper lets one
        // byte of look-ahead after a '|' be put back.
        PushbackInputStream in = new PushbackInputStream(new InputStream() {
            private final byte[] buffer = new byte[4096];
            private int position = 0;
            private int length = 0;

            @Override
            public int read() {
                // Reads again while the connector returns 0 bytes; a negative count ends the
                // stream with -1.
                while (position == length) {
                    length = connector.read(buffer, 0, buffer.length, 100);
                    position = 0;
                    if (length < 0) {
                        length = 0;
                        return -1;
                    }
                }
                return buffer[position++] & 0xFF;
            }
        });
        try {
            int b;
            while ((b = in.read()) != -1) {
                // Only "||" starts a frame. For "|x", the '|' is reported as an off-protocol byte
                // and x is pushed back to be examined next. A '|' at the very end of the stream is
                // still reported.
                if (b == '|') {
                    int next = in.read();
                    if (next == '|') {
                        readFrame(in);
                        continue;
                    }
                    if (next != -1) {
                        in.unread(next);
                    }
                }
                if (onOffProtocolByteReceivedListener != null) {
                    onOffProtocolByteReceivedListener.onOffProtocolByteReceived(this, (byte) b);
                }
            }
        } catch (IOException e) {
            // the connector has closed
        }
    }

    /**
     * Reads one frame after its "||": a reply "0[:id][status]payload\r\n", or a result
     * "[::id][type]" (mode 1) or "::[id]:n[type]" (mode 2) followed by the read string, or by a
     * length line and that many bytes.
     */
    private void readFrame(PushbackInputStream in) throws IOException {
        // For a reply "||0:7[0]OK\r\n", head is "0:7" and code is 0. For a result
        // "||::4:1[1]Hello\r\n", head is "::4:1" and code is 1.
        String head = readUntil(in, '[');
        int code = Integer.parseInt(readUntil(in, ']'));
        if (head.startsWith("0")) {
            // A reply without ":id" is filed under -1, which no sendCommand waits on, since ids
            // start at 1.
            int id = head.startsWith("0:") ? Integer.parseInt(head.substring(2)) : -1;
            // A status value not in DmccResponseStatusCode gives a reply with a null status.
            DmccResponse response = new DmccResponse(id, DmccResponseStatusCode.fromValue(code), readUntil(in, '\r'));
            // Consumes the LF after the CR that ended the payload.
            in.read();
            synchronized (responses) {
                responses.put(id, response);
                responses.notifyAll();
            }
            if (onResponseReceivedListener != null) {
                onResponseReceivedListener.onResponseReceived(this, response);
            }
            return;
        }
        String[] parts = head.split(":", -1);
        // "::4:1" splits into "", "", "4", "1", and "::4" into "", "", "4", so parts[2] holds the
        // result id in both modes; an empty or absent id gives -1.
        int resultId = parts.length > 2 && !parts[2].isEmpty() ? Integer.parseInt(parts[2]) : -1;
        DmccResponseStatusCode type = DmccResponseStatusCode.fromValue(code);
        byte[] data;
        if (type == DmccResponseStatusCode.READ_STRING) {
            data = readUntil(in, '\r').getBytes(StandardCharsets.UTF_8);
            in.read();
        } else {
            // Other types carry a decimal length line and then exactly that many raw bytes, so
            // image data may contain CR or '|' without ending the frame.
            int length = Integer.parseInt(readUntil(in, '\r'));
            in.read();
            data = new byte[length];
            for (int i = 0; i < length; i++) {
                data[i] = (byte) in.read();
            }
        }
        dispatch(type, resultId, data);
    }

    private void dispatch(DmccResponseStatusCode type, int resultId, byte[] data) {
        // An unknown type (null) matches no branch, so the frame is read and dropped.
        String text = new String(data, StandardCharsets.UTF_8);
        if (type == DmccResponseStatusCode.READ_STRING && onReadStringArrivedListener != null) {
            onReadStringArrivedListener.onReadStringArrived(this, resultId, text);
        } else if (type == DmccResponseStatusCode.XML_RESULT && onXmlResultArrivedListener != null) {
            onXmlResultArrivedListener.onXmlResultArrived(this, resultId, text);
        } else if (type == DmccResponseStatusCode.XML_STATISTICS && onXmlStatisticsArrivedListener != null) {
            onXmlStatisticsArrivedListener.onXmlStatisticsArrived(this, text);
        } else if (type == DmccResponseStatusCode.IMAGE && onLiveImageArrivedListener != null) {
            // BitmapFactory returns null for bytes it cannot decode, and that null is passed on to
            // the listener.
            onLiveImageArrivedListener.onLiveImageArrived(this, BitmapFactory.decodeByteArray(data, 0, data.length));
        } else if (type == DmccResponseStatusCode.STATUS_EVENT && onStatusEventArrivedListener != null) {
            onStatusEventArrivedListener.onStatusEventArrived(this, text);
        } else if (type == DmccResponseStatusCode.TRAINING_RESULT && onTrainingResultArrivedListener != null) {
            onTrainingResultArrivedListener.onTrainingResultArrived(this, text);
        } else if (type == DmccResponseStatusCode.IMAGE_GRAPHICS && onImageGraphicsArrivedListener != null) {
            onImageGraphicsArrivedListener.onImageGraphicsArrived(this, resultId, text);
        }
    }

    private static String readUntil(InputStream in, char end) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int b;
        // The end character is consumed but not returned. Bytes are gathered before decoding so
        // multi-byte UTF-8 characters stay whole. End of stream inside a frame throws, which ends
        // readFrames.
        while ((b = in.read()) != end) {
            if (b == -1) {
                throw new IOException("Connection closed in a frame");
            }
            text.write(b);
        }
        return text.toString("UTF-8");
    }

    public void setOnSystemWentOnlineListener(OnSystemWentOnlineListener listener) {
        onSystemWentOnlineListener = listener;
    }

    public void setOnSystemWentOfflineListener(OnSystemWentOfflineListener listener) {
        onSystemWentOfflineListener = listener;
    }

    public void setOnResponseReceivedListener(OnResponseReceivedListener listener) {
        onResponseReceivedListener = listener;
    }

    public void setOnReadStringArrivedListener(OnReadStringArrivedListener listener) {
        onReadStringArrivedListener = listener;
    }

    public void setOnXmlResultArrivedListener(OnXmlResultArrivedListener listener) {
        onXmlResultArrivedListener = listener;
    }

    public void setOnXmlStatisticsArrivedListener(OnXmlStatisticsArrivedListener listener) {
        onXmlStatisticsArrivedListener = listener;
    }

    public void setOnLiveImageArrivedListener(OnLiveImageArrivedListener listener) {
        onLiveImageArrivedListener = listener;
    }

    public void setOnOffProtocolByteReceivedListener(OnOffProtocolByteReceivedListener listener) {
        onOffProtocolByteReceivedListener = listener;
    }

    public void setOnStatusEventArrivedListener(OnStatusEventArrivedListener listener) {
        onStatusEventArrivedListener = listener;
    }

    public void setOnTrainingResultArrivedListener(OnTrainingResultArrivedListener listener) {
        onTrainingResultArrivedListener = listener;
    }

    public void setOnImageGraphicsArrivedListener(OnImageGraphicsArrivedListener listener) {
        onImageGraphicsArrivedListener = listener;
    }
}
