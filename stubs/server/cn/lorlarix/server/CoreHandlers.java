/*
 * Part of the local replacement server (see LocalServer): the framework's own services - time
 * sync (TimeSyncConfigs), image upload (platform/service/image/UploadImage, stands in for the
 * Qiniu form upload) and event tracking (sdk/app/track/task/UploadTrack).
 */
package cn.lorlarix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CoreHandlers implements LocalServer.Area {

    @Override
    public void register(LocalServer s) {
        // GET <time host>/sync/time -> {"server_time": ms}
        s.on("sync/time", req -> {
            JSONObject o = new JSONObject();
            o.put("server_time", System.currentTimeMillis());
            return Reply.json(o);
        });

        // POST <upload host>/ multipart key, file, token -> {"key","width","height"}; an existing key is 614
        s.on("", req -> {
            Req.Part file = req.file("file");
            String key = req.param("key");
            if (file == null || key == null || req.param("token") == null) {
                return Reply.error(400, "Bad_Request", "key, file and token are required");
            }
            if (req.store().file(key) != null) {
                return Reply.error(614, "File_Exists", "file exists");
            }
            req.store().putFile(key, file.bytes, file.contentType);
            int[] size = imageSize(file.bytes);
            JSONObject o = new JSONObject();
            o.put("key", key);
            o.put("width", size == null ? "" : String.valueOf(size[0]));
            o.put("height", size == null ? "" : String.valueOf(size[1]));
            return Reply.json(o);
        });

        // POST <track host>/track/v2, LZ4 body {"data":"[...]","e","sign"}: the events are kept in "tracks"
        s.on("track/v2", req -> {
            String data = req.param("data");
            if (data == null || req.param("sign") == null) {
                return Reply.error(400, "Bad_Request", "data and sign are required");
            }
            for (Object event : JSON.parseArray(data)) {
                req.store().table("tracks").add((JSONObject) event);
            }
            return Reply.json(new JSONObject());
        });
    }

    /** Width and height of a PNG/JPEG (ImageIO) or WebP (header) image, or null. */
    static int[] imageSize(byte[] b) throws IOException {
        if (b.length > 30 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[12] == 'V' && b[13] == 'P' && b[14] == '8') {
            if (b[15] == ' ') { // lossy: 14-bit sizes after the start code
                return new int[]{(u(b, 26) | u(b, 27) << 8) & 0x3fff, (u(b, 28) | u(b, 29) << 8) & 0x3fff};
            }
            if (b[15] == 'L') { // lossless: 14+14 bits after the signature byte
                int bits = u(b, 21) | u(b, 22) << 8 | u(b, 23) << 16 | u(b, 24) << 24;
                return new int[]{(bits & 0x3fff) + 1, ((bits >> 14) & 0x3fff) + 1};
            }
            if (b[15] == 'X') { // extended: 24-bit sizes minus one
                return new int[]{(u(b, 24) | u(b, 25) << 8 | u(b, 26) << 16) + 1, (u(b, 27) | u(b, 28) << 8 | u(b, 29) << 16) + 1};
            }
            return null;
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(b));
        return image == null ? null : new int[]{image.getWidth(), image.getHeight()};
    }

    private static int u(byte[] b, int i) {
        return b[i] & 0xff;
    }
}
