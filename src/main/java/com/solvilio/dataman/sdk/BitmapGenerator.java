package com.solvilio.dataman.sdk;

import android.graphics.Bitmap;

/**
 * Writes a bitmap as a 24-bit BMP file.
 */
class BitmapGenerator {

    /**
     * Returns the bytes of a BMP file of the bitmap. With bottomUp the rows are stored last row
     * first, as most BMP readers expect; otherwise first row first (a negative height).
     */
    static byte[] generateBitmap(Bitmap bitmap, boolean bottomUp) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowSize = (width * 3 + 3) & ~3;
        int imageSize = rowSize * height;
        byte[] file = new byte[54 + imageSize];

        file[0] = 'B';
        file[1] = 'M';
        putInt(file, 2, file.length);
        putInt(file, 10, 54);
        putInt(file, 14, 40);
        putInt(file, 18, width);
        putInt(file, 22, bottomUp ? height : -height);
        file[26] = 1;
        file[28] = 24;
        putInt(file, 34, imageSize);

        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            int row = 54 + (bottomUp ? height - 1 - y : y) * rowSize;
            for (int x = 0; x < width; x++) {
                file[row + x * 3] = (byte) pixels[x];
                file[row + x * 3 + 1] = (byte) (pixels[x] >> 8);
                file[row + x * 3 + 2] = (byte) (pixels[x] >> 16);
            }
        }
        return file;
    }

    private static void putInt(byte[] buffer, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
