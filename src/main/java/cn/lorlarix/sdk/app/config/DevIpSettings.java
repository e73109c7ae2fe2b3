/*
 * Stores a developer's choice of server environment in a small JSON text file that holds an
 * integer index and a list of extra host strings. Indexes 0 to 2 stand for three built-in
 * environments, and any higher index points into the list, offset by three. Every public method
 * rereads the file and every change rewrites it whole through saveList. No state is cached between
 * calls, and instances built for the same dir see each other's writes.
 */
package cn.lorlarix.sdk.app.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DevIpSettings {

    /**
     * One file per dir name, placed directly under /sdcard.
     */
    private final File ipFile;

    public DevIpSettings(String dir) {
        ipFile = getIpFile(dir);
    }

    /**
     * Returns a fresh instance on each call; no instance is reused.
     */
    public static synchronized DevIpSettings newInstance(String dir) {
        return new DevIpSettings(dir);
    }

    private File getIpFile(String dir) {
        return new File("/sdcard/ip_" + dir + ".txt");
    }

    public int getCurrentIndex() {
        // A missing or empty file parses to an empty object, for which getIntValue yields 0, so
        // the default is the first built-in environment.
        return readFile().getIntValue("index");
    }

    public String getCurrent() {
        int index = getCurrentIndex();
        // Example: index 4 skips the three built-in labels and returns list entry 1.
        if (index < 3) {
            return index == 0 ? "开发" : (index == 1 ? "预发" : "线上");
        }
        ArrayList<String> all = getAll();
        return all.get(index - 3);
    }

    public void setCurrentIndex(int index) {
        saveList(index);
    }

    public ArrayList<String> getAll() {
        ArrayList<String> dataSet = new ArrayList<String>();
        JSONObject json = readFile();
        JSONArray array = json.getJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.size(); ++i) {
                dataSet.add(array.getString(i));
            }
        }
        return dataSet;
    }

    public String get(int i) {
        ArrayList<String> all = getAll();
        // An empty list gives an empty string; otherwise i indexes the list directly, without the
        // offset of three that the current index uses.
        return all.isEmpty() ? "" : all.get(i);
    }

    public void remove(int i) {
        ArrayList<String> all = getAll();
        int index = getCurrentIndex();
        all.remove(i);
        // Keeps the current index on the same host after a removal. With list [a, b, c] and index
        // 5 (c), removing i=0 turns the index into 4, still c; removing c itself resets the index
        // to 0.
        if (index - 3 > i) {
            index--;
        } else if (index - 3 == i) {
            index = 0;
        }
        saveList(index, all);
    }

    public void add(String item) {
        ArrayList<String> all = getAll();
        all.add(item);
        saveList(all);
    }

    private JSONObject readFile() {
        JSONObject json;
        if (ipFile.exists()) {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(ipFile));
                String s;
                // Lines are joined with no separator before the text is parsed.
                while ((s = reader.readLine()) != null) {
                    sb.append(s);
                }
            } catch (IOException e) {
                // A read error is only printed; whatever was read so far is still parsed below.
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            json = sb.length() == 0 ? new JSONObject() : JSON.parseObject(sb.toString());
        } else {
            json = new JSONObject();
        }
        return json;
    }

    private void saveFile(JSONObject json) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(ipFile);
            writer.write(json.toJSONString());
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void saveList(int index) {
        saveList(index, null);
    }

    private void saveList(List<String> list) {
        saveList(-1, list);
    }

    // index 为 -1 时沿用当前索引；list 为 null 时沿用已保存的列表
    private void saveList(int index, List<String> list) {
        JSONObject json = new JSONObject();
        json.put("index", index == -1 ? getCurrentIndex() : index);

        JSONArray array = new JSONArray();

        // getAll rereads the file before saveFile overwrites it, so passing null keeps the saved
        // list while only the index changes.
        if (list == null) {
            list = getAll();
        }

        if (list != null) {
            for (String item : list) {
                array.add(item);
            }
        }
        json.put("list", array);

        // Writes both fields every time, so the index and the list are always replaced together.
        saveFile(json);
    }


}
