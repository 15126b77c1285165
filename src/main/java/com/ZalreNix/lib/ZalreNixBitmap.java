/*
 * Renders text for native code. Both public entry points decode a byte string with the platform
 * default charset and lay it out with StaticLayout, using a font given by name or file path, a
 * size, and bold/italic bits mapped to Typeface styles. measureTextSize only returns the resulting
 * box packed into one int. createTextBitmap draws the same layout in white onto an ARGB_8888
 * bitmap, offsets it for alignment, and hands the raw pixel bytes to nativeInitBitmapDC. A zero or
 * false result signals empty text or an empty box.
 */
package com.ZalreNix.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public final class ZalreNixBitmap {
    /**
     * Typefaces for absolute font paths are looked up here before loading from disk.
     */
    private static final HashMap<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();
    // shared
    private static final int HORIZONTAL_ALIGN_LEFT = 0;
    private static final int HORIZONTAL_ALIGN_CENTER = 1;
    private static final int HORIZONTAL_ALIGN_RIGHT = 2;

    private static final int VERTICAL_ALIGN_TOP = 0;
    private static final int VERTICAL_ALIGN_CENTER = 1;
    private static final int VERTICAL_ALIGN_BOTTOM = 2;

    /**
     * Bit flags from the caller, combined with OR; for example 3 requests bold italic.
     */
    private static final int FONT_STYLE_BOLD = 0x1;
    private static final int FONT_STYLE_ITALIC = 0x2;

    /**
     * Paths starting with "/" are font files: a cached typeface is reused, otherwise the file is
     * loaded, and if that throws the path is used as a family name instead; file fonts ignore
     * fontStyle. Any other name is created as a family with the given style.
     */
    private static TextPaint newPaint(String fontName, int fontSize, int fontStyle) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);

        Typeface typeface;
        if (fontName.startsWith("/")) {
            if (!sTypefaceCache.containsKey(fontName)) {
                try {
                    typeface = Typeface.createFromFile(fontName);
                } catch (Exception e) {
                    // The file does not exist, use create instead.
                    typeface = Typeface.create(fontName, Typeface.NORMAL);
                }
            } else {
                typeface = sTypefaceCache.get(fontName);
            }
        } else {
            typeface = Typeface.create(fontName, fontStyle);
        }

        paint.setTypeface(typeface);
        return paint;
    }

    public static int measureTextSize(final byte[] text, final String fontName, final int fontSize,
                                      final int fontStyle, final int horizontalAlignment,
                                      final int verticalAlignment, final int maxWidth,
                                      final int maxHeight) {
        if (text == null || text.length == 0) {
            return 0;
        }

        final String string = new String(text);

        // Unknown alignment values fall back to ALIGN_NORMAL; right alignment maps to
        // ALIGN_OPPOSITE, which is the right-hand side for left-to-right text.
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        switch (horizontalAlignment) {
            case HORIZONTAL_ALIGN_LEFT:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case HORIZONTAL_ALIGN_CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case HORIZONTAL_ALIGN_RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
        }

        int style = Typeface.NORMAL;
        if ((fontStyle & FONT_STYLE_BOLD) != 0) {
            style |= Typeface.BOLD;
        }

        if ((fontStyle & FONT_STYLE_ITALIC) != 0) {
            style |= Typeface.ITALIC;
        }

        final TextPaint textPaint = newPaint(fontName, fontSize, style);

        // A positive maxWidth fixes the wrap width; otherwise the width is the whole string on one
        // line, rounded up, so text breaks only at explicit newlines.
        final int width = maxWidth > 0 ? maxWidth : ((int) Math.ceil(StaticLayout
                .getDesiredWidth(string, textPaint)));
        final StaticLayout layout = new StaticLayout(string, textPaint, width, alignment, 1.0f, 0.0f, false);

        final int layoutWidth = layout.getWidth();
        // The top of the line one past the last equals the total height of all laid-out lines.
        final int layoutHeight = layout.getLineTop(layout.getLineCount());

        final int realWidth = Math.max(layoutWidth, maxWidth);
        int realHeight = layoutHeight;

        // A positive maxHeight replaces the measured height even when it is smaller, so lines
        // beyond it fall outside the box.
        if (maxHeight > 0) {
            realHeight = maxHeight;
        }

        // Zero in either dimension returns 0; otherwise a 200 by 40 box, for example, packs to 200
        // × 65536 + 40 = 13107240.
        if (realWidth == 0 || realHeight == 0) {
            return 0;
        }

        // width in the high 16 bits, height in the low 16 bits
        return (realWidth << 16) | realHeight;
    }

    public static boolean createTextBitmap(final byte[] text, final String fontName,
                                           final int fontSize, final int fontStyle,
                                           final int horizontalAlignment,
                                           final int verticalAlignment,
                                           final int maxWidth, final int maxHeight) {
        if (text == null || text.length == 0) {
            return false;
        }

        final String string = new String(text);

        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        switch (horizontalAlignment) {
            case HORIZONTAL_ALIGN_LEFT:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case HORIZONTAL_ALIGN_CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case HORIZONTAL_ALIGN_RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
        }

        int style = Typeface.NORMAL;
        if ((fontStyle & FONT_STYLE_BOLD) != 0) {
            style |= Typeface.BOLD;
        }

        if ((fontStyle & FONT_STYLE_ITALIC) != 0) {
            style |= Typeface.ITALIC;
        }

        final TextPaint textPaint = newPaint(fontName, fontSize, style);

        final int width = maxWidth > 0 ? maxWidth : ((int) Math.ceil(StaticLayout
                .getDesiredWidth(string, textPaint)));
        final StaticLayout layout = new StaticLayout(string, textPaint, width, alignment, 1.0f, 0.0f, false);

        // undrawn space
        int widthPaddingOffset = 0;
        int heightPaddingOffset = 0;

        final int layoutWidth = layout.getWidth();
        final int layoutHeight = layout.getLineTop(layout.getLineCount());

        final int realWidth = Math.max(layoutWidth, maxWidth);
        int realHeight = layoutHeight;

        if (maxHeight > 0) {
            realHeight = maxHeight;
        }

        if (realWidth == 0 || realHeight == 0) {
            return false;
        }

        // Repair width by horizontal alignment
        if (horizontalAlignment == HORIZONTAL_ALIGN_CENTER) {
            // The horizontal offset is the gap between the box width and the layout width, halved
            // for center.
            widthPaddingOffset = (realWidth - layoutWidth) / 2;
        } else if (horizontalAlignment == HORIZONTAL_ALIGN_RIGHT) {
            widthPaddingOffset = realWidth - layoutWidth;
        }

        // Repair height by vertical alignment
        if (verticalAlignment == VERTICAL_ALIGN_CENTER) {
            // With maxHeight 100 and a 40-pixel layout, vertical center shifts drawing down (100 −
            // 40) / 2 = 30 pixels and bottom shifts it 60.
            heightPaddingOffset = (realHeight - layoutHeight) / 2;
        } else if (verticalAlignment == VERTICAL_ALIGN_BOTTOM) {
            heightPaddingOffset = (realHeight - layoutHeight);
        }

        // draw text to bitmap
        final Bitmap bitmap = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.translate(widthPaddingOffset, heightPaddingOffset);

        textPaint.setStyle(Paint.Style.FILL);
        // Text is painted opaque white on the new bitmap's transparent pixels.
        textPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
        layout.draw(canvas);
        // Four bytes per pixel; the buffer is set to native byte order before the copy, and the
        // filled array goes to native code with its dimensions.
        final byte[] pixels = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];
        final ByteBuffer buf = ByteBuffer.wrap(pixels);
        buf.order(ByteOrder.nativeOrder());
        bitmap.copyPixelsToBuffer(buf);
        nativeInitBitmapDC(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return true;
    }

    private static native void nativeInitBitmapDC(final int width, final int height,
                                                  final byte[] pixels);

    public static int getFontSizeAccordingHeight(final int height) {
        int fontSize = 0;
        TextPaint fontPaint = new TextPaint();
        Rect textBounds = new Rect();
        fontPaint.setTypeface(Typeface.DEFAULT);
        boolean isEnd = false;
        // Sizes are tried from 1 upward until the sample glyph bounds come within 2 pixels of
        // height, and the answer is one above that size; a height of 2 or less stops at size 1 and
        // returns 2.
        for (int i = 1; !isEnd; i++) {
            fontPaint.setTextSize(i);
            fontPaint.getTextBounds("SghMNy", 0, "SghMNy".length(), textBounds);
            int heightDif = height - textBounds.height();
            if (heightDif <= 2) {
                // one above the first size that reaches the height
                fontSize = i + 1;
                isEnd = true;
            }
        }
        return fontSize;
    }

    @SuppressWarnings("unused")
    private static String getStringWithEllipsis(String string, float width, float fontSize) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        TextPaint fontPaint = new TextPaint();
        fontPaint.setTypeface(Typeface.DEFAULT);
        fontPaint.setTextSize(fontSize);
        return TextUtils.ellipsize(string, fontPaint, width, TextUtils.TruncateAt.END).toString();
    }
}
