package id.luna.life.system.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ResizeBitmap {

    /**
     * Decodes the file and scales it to w x h; 0 for both keeps the decoded size.
     */
    public static Bitmap BITMAP_RESIZER(File file, int w, int h) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (w == 0 || h == 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
