package imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.belvinia.androidlib.DataObjects.BitmapSimple;
import com.belvinia.androidlib.DataObjects.GraphicalLogoGeneric;

/**
 * Turns pictures into the 1-bit images of logo fields and back.
 */
public class BitmapHelper {

    /**
     * Scales the bitmap down to fit maxWidth x maxHeight, keeping its proportions, on a white
     * background maxWidth wide, and packs it as a 1-bit image. Null if it cannot be converted.
     */
    public static BitmapSimple scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float factor = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        int width = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() * factor));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);

        Bitmap result = Bitmap.createBitmap(maxWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(scaled, (maxWidth - width) / 2f, 0, null);
        return GraphicalLogoGeneric.toBitmapSimple(result, maxWidth, maxHeight);
    }

    /**
     * The picture of a 1-bit image of the given width.
     */
    public static Bitmap createBitmap(int width, byte[] data) {
        return GraphicalLogoGeneric.array1bppToBitmap(width, data);
    }
}
