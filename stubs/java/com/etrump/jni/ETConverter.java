/*
 * Stands in for the native font converter com.etrump.jni.ETConverter (a JNI library no registry
 * serves). TypefaceUtils asks it to turn the bundled font into a plain TTF file; without the native
 * code the font is taken as it is and copied to the target path.
 */
package com.etrump.jni;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ETConverter {

    /**
     * Converts the font at srcPath into a TTF at dstPath. Returns 0 on success; throws when the
     * source cannot be read or the target cannot be written.
     */
    public int native_ftf2ttf(String srcPath, String dstPath, String key, int type) throws IOException {
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(srcPath);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return 0;
    }
}
