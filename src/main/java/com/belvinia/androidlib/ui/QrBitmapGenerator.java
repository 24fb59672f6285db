/*
 * Renders a string as a QR code bitmap: ZXing encodes it into a bit matrix at the requested size,
 * and each cell is painted black or white; a null token or any encoding failure yields null.
 */
package com.belvinia.androidlib.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QrBitmapGenerator {

    public static Bitmap generateQrBitmap(final String token, int widthInPixels, int heightInPixels) {

        if (token != null) {
            QRCodeWriter qrCodeWriter = new QRCodeWriter();

            BitMatrix bitMatrix = null;

            try {
                bitMatrix = qrCodeWriter.encode(token, BarcodeFormat.QR_CODE, widthInPixels, heightInPixels);

                Bitmap bitmap = Bitmap.createBitmap(widthInPixels, heightInPixels, Bitmap.Config.RGB_565);

                for (int x = 0; x < widthInPixels; x++) {
                    for (int y = 0; y < heightInPixels; y++) {
                        // Set matrix bits are dark modules, so they become black.
                        bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }

                return bitmap;
            } catch (Exception e) {
                // The exception is only logged; control falls to the null return.
                e.printStackTrace();
            }
        }

        return null;
    }
}
