/*
 * Stand-in for the barcode scanner library of the reader's maker, which cannot be had here. It
 * keeps the decoder settings the SDK sets (active codes, subcodes, flags, minimum lengths, effort
 * level, scan direction) and hands the decoding of grayscale images to ZXing, limited to the
 * active symbologies and the minimum lengths; unless the direction is horizontal only, upright
 * barcodes are looked for too. Its licence check always refuses.
 */
package com.manateeworks;

import android.content.Context;
import android.os.Build;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanner {

    /** One decoded barcode: its text, its bytes and its symbology type number. */
    public static class MWResult {
        public String text;
        public byte[] bytes;
        public int type;
    }

    // ZXing format -> {type number, code mask, subcode (0: the code has no subcodes)}
    private static final Map<BarcodeFormat, int[]> FORMATS = new EnumMap<>(BarcodeFormat.class);

    static {
        FORMATS.put(BarcodeFormat.DATA_MATRIX, new int[]{1, 1, 0});
        FORMATS.put(BarcodeFormat.CODE_39, new int[]{2, 8, 0});
        FORMATS.put(BarcodeFormat.RSS_14, new int[]{3, 4, 8});
        FORMATS.put(BarcodeFormat.RSS_EXPANDED, new int[]{5, 4, 2});
        FORMATS.put(BarcodeFormat.EAN_13, new int[]{7, 256, 1});
        FORMATS.put(BarcodeFormat.EAN_8, new int[]{8, 256, 2});
        FORMATS.put(BarcodeFormat.UPC_A, new int[]{9, 256, 4});
        FORMATS.put(BarcodeFormat.UPC_E, new int[]{10, 256, 8});
        FORMATS.put(BarcodeFormat.CODE_128, new int[]{11, 1024, 0});
        FORMATS.put(BarcodeFormat.PDF_417, new int[]{12, 64, 1});
        FORMATS.put(BarcodeFormat.QR_CODE, new int[]{13, 2, 0});
        FORMATS.put(BarcodeFormat.AZTEC, new int[]{14, 32, 0});
        FORMATS.put(BarcodeFormat.ITF, new int[]{15, 16, 1});
        FORMATS.put(BarcodeFormat.CODE_93, new int[]{17, 512, 0});
        FORMATS.put(BarcodeFormat.CODABAR, new int[]{18, 128, 0});
        FORMATS.put(BarcodeFormat.MAXICODE, new int[]{29, 16384, 0});
    }

    private static int activeCodes = 0xFFFF;
    private static final Map<Integer, Integer> subcodes = new HashMap<>();
    private static final Map<Integer, Integer> flags = new HashMap<>();
    private static final Map<Integer, Integer> minLengths = new HashMap<>();
    private static int level = 2;
    // scan direction mask: 1 horizontal, 2 vertical, 4 omnidirectional, 8 automatic
    private static int direction = 1;
    /** The licence check: no key is valid here, so it answers -1 (invalid key). */
    public static int MWBregisterSDK(String key, Context context) {
        return -1;
    }

    /** The device's serial number. */
    public static String MWBgetDeviceID() {
        return Build.SERIAL;
    }

    public static void MWBsetActiveCodes(int codeMask) {
        activeCodes = codeMask;
    }

    public static int MWBgetActiveCodes() {
        return activeCodes;
    }

    public static void MWBenableCode(int codeMask) {
        activeCodes |= codeMask;
    }

    public static void MWBdisableCode(int codeMask) {
        activeCodes &= ~codeMask;
    }

    public static void MWBsetActiveSubcodes(int codeMask, int subcodeMask) {
        subcodes.put(codeMask, subcodeMask);
    }

    public static int MWBgetActiveSubcodes(int codeMask) {
        return subcodes.getOrDefault(codeMask, 0xFFFF);
    }

    public static void MWBenableSubcode(int codeMask, int subcodeMask) {
        subcodes.put(codeMask, MWBgetActiveSubcodes(codeMask) | subcodeMask);
    }

    public static void MWBdisableSubcode(int codeMask, int subcodeMask) {
        subcodes.put(codeMask, MWBgetActiveSubcodes(codeMask) & ~subcodeMask);
    }

    public static int MWBgetFlags(int codeMask) {
        return flags.getOrDefault(codeMask, 0);
    }

    public static void MWBenableFlag(int codeMask, int flag) {
        flags.put(codeMask, MWBgetFlags(codeMask) | flag);
    }

    public static void MWBdisableFlag(int codeMask, int flag) {
        flags.put(codeMask, MWBgetFlags(codeMask) & ~flag);
    }

    public static void MWBsetMinLength(int codeMask, int minLength) {
        minLengths.put(codeMask, minLength);
    }

    public static void MWBsetLevel(int level) {
        BarcodeScanner.level = level;
    }

    public static void MWBsetDirection(int direction) {
        BarcodeScanner.direction = direction;
    }

    /**
     * Decodes a grayscale image (one byte a pixel, row by row; the Y plane of a camera frame) and
     * returns the barcode found, or null.
     */
    public static MWResult MWBscanGrayscaleImage(byte[] gray, int width, int height) {
        List<BarcodeFormat> active = new ArrayList<>();
        for (Map.Entry<BarcodeFormat, int[]> format : FORMATS.entrySet()) {
            int[] code = format.getValue();
            if ((activeCodes & code[1]) != 0 && (code[2] == 0 || (MWBgetActiveSubcodes(code[1]) & code[2]) != 0)) {
                active.add(format.getKey());
            }
        }
        if (active.isEmpty()) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, active);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result found;
        try {
            found = decode(gray, width, height, hints);
        } catch (NotFoundException e) {
            if (direction == 1) {
                return null;
            }
            // the image turned a quarter clockwise, so that upright bars lie across its rows
            byte[] turned = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + height - 1 - y] = gray[y * width + x];
                }
            }
            try {
                found = decode(turned, height, width, hints);
            } catch (NotFoundException notUpright) {
                return null;
            }
        }
        int[] code = FORMATS.get(found.getBarcodeFormat());
        if (found.getText().length() < minLengths.getOrDefault(code[1], 0)) {
            return null;
        }
        MWResult result = new MWResult();
        result.text = found.getText();
        result.bytes = found.getText().getBytes(StandardCharsets.UTF_8);
        result.type = code[0];
        return result;
    }

    private static Result decode(byte[] gray, int width, int height, Map<DecodeHintType, Object> hints) throws NotFoundException {
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(gray, width, height, 0, 0, width, height, false))), hints);
    }
}
