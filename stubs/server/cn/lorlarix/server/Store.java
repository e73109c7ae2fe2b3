/*
 * Part of the local replacement server (see LocalServer): the in-memory store, seeded from
 * stubs/server/seed.json. Tables are lists of JSON rows; ids come from one sequence.
 */
package cn.lorlarix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Store {

    private final String baseUrl;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private long nextId = 10000;

    Store(File seed, String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        if (!seed.exists()) {
            return;
        }
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8).replace("${server}", baseUrl);
        JSONObject root = JSON.parseObject(text);
        for (String key : root.keySet()) {
            Object v = root.get(key);
            if ("images".equals(key)) {
                JSONObject images = (JSONObject) v;
                for (String imageKey : images.keySet()) {
                    putFile(imageKey, png(Color.decode(images.getString(imageKey))), "image/png");
                }
            } else if (v instanceof List) {
                List<JSONObject> rows = table(key);
                for (Object row : (List<?>) v) {
                    rows.add((JSONObject) row);
                }
            }
        }
    }

    /** A table (created empty on first use); change it in place. */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = Collections.synchronizedList(new ArrayList<JSONObject>());
            tables.put(name, rows);
        }
        return rows;
    }

    /** A new unique id (as text). */
    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Adds a row, giving it a new id under idField unless it has one. */
    public JSONObject insert(String table, String idField, JSONObject row) {
        if (row.get(idField) == null || "".equals(row.getString(idField))) {
            row.put(idField, newId());
        }
        table(table).add(row);
        return row;
    }

    /** The first row whose field equals value (compared as text), or null. */
    public JSONObject find(String table, String field, Object value) {
        for (JSONObject row : table(table)) {
            if (row.get(field) != null && String.valueOf(row.get(field)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** Every row whose field equals value (compared as text). */
    public List<JSONObject> findAll(String table, String field, Object value) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (row.get(field) != null && String.valueOf(row.get(field)).equals(String.valueOf(value))) {
                result.add(row);
            }
        }
        return result;
    }

    /** Removes the rows whose field equals value; true if any was removed. */
    public boolean remove(String table, String field, Object value) {
        return table(table).removeIf(row -> row.get(field) != null && String.valueOf(row.get(field)).equals(String.valueOf(value)));
    }

    /** One page (pageNum from 1) of a list. */
    public static <T> List<T> page(List<T> list, int pageNum, int pageSize) {
        if (pageNum < 1) {
            pageNum = 1;
        }
        if (pageSize < 1) {
            pageSize = 20;
        }
        int from = (pageNum - 1) * pageSize;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    /** Keeps bytes to be served at GET /key. */
    public synchronized void putFile(String key, byte[] bytes, String contentType) {
        key = Req.normalize(key);
        files.put(key, bytes);
        fileTypes.put(key, contentType);
    }

    /** The bytes kept under a path (an image-processing suffix after '@' is ignored), or null. */
    public synchronized byte[] file(String path) {
        return files.get(fileKey(path));
    }

    public synchronized String fileType(String path) {
        return fileTypes.get(fileKey(path));
    }

    private static String fileKey(String path) {
        path = Req.normalize(path);
        int at = path.indexOf('@');
        return at > 0 ? path.substring(0, at) : path;
    }

    /** The absolute URL a kept file is served at. */
    public String fileUrl(String key) {
        return baseUrl + "/" + Req.normalize(key);
    }

    /** Issues a token for a user (login); Req.userId() finds the user behind it. */
    public synchronized String login(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** Ends a token's session (logout); Req.userId() no longer finds a user behind it. */
    public synchronized void logout(String token) {
        sessions.remove(token);
    }

    public synchronized String userOfToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** A small solid PNG. */
    public static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bos);
        return bos.toByteArray();
    }
}
