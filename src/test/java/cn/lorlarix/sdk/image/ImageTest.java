/*
 * Binds a server-served PNG into ImageViews through Sdk.image() and checks where later binds get
 * it from. The first bind downloads the image and yields a 64 by 64 bitmap. A second bind with the
 * server stopped must return the very same Bitmap object. After clearMemCache, a third bind must
 * decode a new bitmap of the same size.
 */
package cn.lorlarix.sdk.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.lorlarix.platform.AppTest;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Sdk.image() (YlImageManagerImpl over the default loader) binds an image the server serves.
 */
public class ImageTest extends AppTest {

    @Test
    public void bindsServedImageAndKeepsIt() throws Exception {
        server.store().putFile("image/avatar/u1.png", Store.png(Color.RED), "image/png");
        String url = server.baseUrl() + "/image/avatar/u1.png";
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageOptions options = YlImageOptions.createAvatarBuilder().build();

        Sdk.image().bind(view, url, options);
        idle();

        assertTrue(String.valueOf(view.getDrawable()), view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(64, bitmap.getWidth());
        assertEquals(64, bitmap.getHeight());

        // a second view gets the kept bitmap, even once the server no longer has the image
        server.stop();
        ImageView again = new ImageView(RuntimeEnvironment.getApplication());
        Sdk.image().bind(again, url, options);
        // No idle() runs before this check, so the drawable has to be set within bind itself, and
        // with the server stopped only the kept bitmap can supply it.
        assertSame(bitmap, ((BitmapDrawable) again.getDrawable()).getBitmap());

        // from the file cache once the memory cache is cleared
        Sdk.image().clearMemCache();
        ImageView fromFile = new ImageView(RuntimeEnvironment.getApplication());
        Sdk.image().bind(fromFile, url, options);
        idle();
        Bitmap decoded = ((BitmapDrawable) fromFile.getDrawable()).getBitmap();
        // A different object of the same width, with the server stopped, shows the bitmap was
        // decoded again from the file cache.
        assertNotSame(bitmap, decoded);
        assertEquals(64, decoded.getWidth());
    }
}
