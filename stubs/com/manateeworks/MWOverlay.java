/*
 * Stand-in for the viewport overlay of the scanner library of the reader's maker: it keeps the
 * style the SDK gives it. Drawing the overlay is the library's own and is not rebuilt.
 */
package com.manateeworks;

public class MWOverlay {
    public static int viewportLineColor;
    public static int blinkingLineWidth;
    public static int viewportLineWidth;
    public static float viewportLineAlpha;
}
