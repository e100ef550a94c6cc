package id.luna.life.system.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Globals {

    /**
     * The photo file named name (callers add ".jpg") in the app's external Pictures folder, which
     * the FileProvider id.luna.life.system.fileprovider shares. Only the folder is created.
     */
    public static File createAbsenFotoFile(Context context, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, name);
    }
}
