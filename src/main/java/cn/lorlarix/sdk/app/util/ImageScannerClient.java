/*
 * Scans one image path into the media store: once setScanner has stored the connection built with
 * this client, the connected callback requests a scan with an image MIME type, and the completion
 * callback disconnects.
 */
package cn.lorlarix.sdk.app.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

import cn.lorlarix.sdk.util.YLLog;

public class ImageScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection scanner;
    private String scanPath;

    public ImageScannerClient(String scanPath) {
        this.scanPath = scanPath;
    }

    public void setScanner(MediaScannerConnection con) {
        scanner = con;
    }

    @Override
    public void onMediaScannerConnected() {
        YLLog.e("ImageScannerClient", "scan " + scanPath);
        scanner.scanFile(scanPath, "image/*");
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();
    }
}
