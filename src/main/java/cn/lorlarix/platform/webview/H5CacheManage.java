/*
 * Serves WebView resource requests from files in the app cache's webview_cache folder.
 * loadWebResource classifies each URL with isCacheUrl. A whitelisted H5 app whose folder exists is
 * read from its unzipped folder. A CDN URL with a known extension is read from a file named by the
 * MD5 of its path. Anything else gets null. The folder is wiped when the class loads and refilled
 * by checkAndPrepareNativeCache, which copies zipped apps from assets/h5cache and unzips them.
 * isLocalH5App sets localAppName, which the local-app lookup then reads.
 */
package cn.lorlarix.platform.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import cn.lorlarix.common.util.IOUtil;
import cn.lorlarix.platform.webview.utils.AssetUtil;
import cn.lorlarix.platform.webview.utils.H5Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.util.encrypt.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class H5CacheManage {
    /**
     * Holder idiom: the instance is created on the first getInstance() call, and JVM class
     * initialisation ensures this happens once.
     */
    static class H5CacheManageHolder {
        public static final H5CacheManage instance = new H5CacheManage();
    }

    /**
     * Written by isLocalH5App and read by loadWebResourceFromLocalH5App, so a local lookup uses
     * whatever app name the most recent isLocalH5App call stored.
     */
    private String localAppName;

    public static H5CacheManage getInstance() {
        return H5CacheManageHolder.instance;
    }

    private H5CacheManage() {
        // Only these six extensions count as cacheable CDN files, and they also supply every
        // response's Content-Type. For example, a .jpeg URL is never a CDN cache hit.
        mimeTypes.put("js", "application/x-javascript");
        mimeTypes.put("css", "text/css");
        mimeTypes.put("png", "image/png");
        mimeTypes.put("gif", "image/gif");
        mimeTypes.put("jpg", "image/jpeg");
        mimeTypes.put("html", "text/html");

        try {
            // If Sdk.app() throws, appContext stays null and is still passed to
            // AssetUtil.copyResource later.
            appContext = Sdk.app().getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断指定的URL是否要进行缓存
    enum CacheType {
        nocache,
        memory,
        cdn,
        statistic,
        h5app
    }

    private Context appContext;
    private Map<String, String> mimeTypes = new HashMap<>();

    static {
        //清除段时间缓存文件
        File tempDir = new File(getCacheDir());
        // Runs once, at class initialisation, and deletes the whole cache folder. Each process
        // therefore starts empty, and checkAndPrepareNativeCache then re-copies from assets.
        IOUtil.deleteFileOrDir(tempDir);
    }

    public static String getFileType(String url) {
        //移除query参数
        int pos = url.lastIndexOf("?");
        if (pos > 0 && url.charAt(pos - 1) != '?') {
            url = url.substring(0, pos);
        }
        //获得文件后缀名
        int dotpos = url.lastIndexOf(".");
        String s;
        // With no dot after index 0 the type is empty, and an empty type matches no mimeTypes key.
        if (dotpos > 0) {
            String type = url.substring(dotpos + 1, url.length());
            s = type.toLowerCase();
        } else {
            s = "";
        }
        return s;
    }

    public static boolean unzipCacheZip(String unZipFile, String saveFilePath) {
        boolean succeed = true;
        ZipInputStream zip = null;
        try {
            File saveDir = new File(saveFilePath);
            if (!saveDir.exists())
                saveDir.mkdirs();
            zip = new ZipInputStream(new FileInputStream(unZipFile));
            while (true) {
                ZipEntry entry = zip.getNextEntry();
                if (entry == null) {
                    break;
                }
                //解压出来后的路径 = 目标文件夹 + path
                if (!isInsideDir(saveDir, new File(saveDir, entry.getName()))) {
                    zip.closeEntry();
                    continue;
                }
                if (entry.isDirectory()) {
                    File directory = new File(saveDir, entry.getName());
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    zip.closeEntry();
                    continue;
                }
                File myFile = new File(saveFilePath, entry.getName());
                //如果文件不存在就建立这个文件
                if (!myFile.exists()) {
                    // Creates parent folders for files whose directory entry comes later in the
                    // archive or is absent.
                    File destPath = new File(myFile.getParent());
                    destPath.mkdirs();
                }
                // An existing file at the same path is overwritten.
                FileOutputStream fout = new FileOutputStream(myFile);
                BufferedOutputStream dout = new BufferedOutputStream(fout);
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = zip.read(buffer)) != -1) {
                        dout.write(buffer, 0, len);
                    }
                } finally {
                    dout.close();
                    fout.close();
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            // Any I/O failure stops extraction and returns false. Files already written stay on
            // disk.
            e.printStackTrace();
            succeed = false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return succeed;
    }

    public static String getCacheDir() {
        return Sdk.app().getCacheDir() + "/webview_cache";
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        // The trailing separator stops a sibling such as webview_cache2 from counting as inside
        // webview_cache.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    public void initCache() {
        // Each call starts its own thread, so the caller is not blocked by the copy and unzip
        // work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                H5CacheManage.this.checkAndPrepareNativeCache();
            }
        }).start();

    }

    private CacheType isCacheUrl(String url) {
        CacheType retType = CacheType.nocache;
        // Only URLs starting with "http" (http and https) are examined. All others stay nocache.
        if (url.startsWith("http")) {
            //如果是本地H5拦截的页面，需要加载缓存
            boolean isLocalH5App = isLocalH5App(url);
            if (isLocalH5App) {
                retType = CacheType.h5app;
            } else {
                //判断是否是nocache标志
                int pos = url.lastIndexOf("?");
                if (pos > 0 && url.charAt(pos - 1) != '?') {
                    String para = url.substring(pos);
                    // para starts with '?', so any nocache=true in the query is found at an index
                    // above 0. For example, "...a.js?nocache=true" returns nocache.
                    if (para.indexOf("nocache=true") > 0) {
                        return retType;
                    }
                }

                boolean isCDNUrl = WebBridgeHelper.getInstance().isValidCDNUrl(url);
                if (isCDNUrl) {
                    String type = getFileType(url);
                    //需要缓存的文件类型
                    if (mimeTypes.containsKey(type)) {
                        retType = CacheType.cdn;
                    }
                }
            }
        }

        return retType;

    }


    public WebResourceResponse loadWebResource(String resourceurl, boolean isWifi) {
        CacheType cacheType = isCacheUrl(resourceurl);
        YLLog.d("H5CacheManage", String.format("CacheType:%s ### %s", cacheType.toString(), resourceurl));
        WebResourceResponse response = null;

        if (cacheType == CacheType.nocache) {
            //不处理
            response = null;
        } else if (cacheType == CacheType.h5app) {
            //处理本地H5应用文件
            response = loadWebResourceFromLocalH5App(resourceurl);
        } else if (cacheType == CacheType.cdn) {

            String cacheDir = getCacheDir();
            File fCachePath = new File(cacheDir);
            if (!fCachePath.exists()) {
                fCachePath.mkdirs();
            }
            //判断文件是否缓存
            String filetype = getFileType(resourceurl);
            String resourcemd5 = getCacheUrlMd5(resourceurl);
            String localfilepath = String.format("%s/%s.%s", cacheDir, resourcemd5, filetype);
            File f = new File(localfilepath);
            //处理jpg格式
            if (filetype.equals("jpg") && !f.exists() && !isWifi) {
                //非wifi网络，对于jpg格式图片特殊处理一下
                resourcemd5 = MD5.md5(updateImageUrl(resourceurl));
                localfilepath = String.format("%s/%s.%s", cacheDir, resourcemd5, filetype);
                f = new File(localfilepath);
            }
            try {

                if (!filetype.equals("html") && !f.exists()) {
                    //html文件不存储
                }
                if (f.exists()) {
                    //修改文件最后访问的时间戳
                    f.setLastModified(System.currentTimeMillis());

                    InputStream is = new FileInputStream(f);
                    String contentType = mimeTypes.get(filetype);
                    return new WebResourceResponse(contentType, null, is);
                }
            } catch (FileNotFoundException e) {
                //缓存中的文件不存在
                f.delete();
            } catch (Exception e) {
                e.printStackTrace();
                f.delete();
            }
        }

        // A missing CDN file also ends here with null. Nothing in this method writes to the cache.
        return response;
    }

    private WebResourceResponse loadWebResourceFromLocalH5App(String url) {
        int pos = url.indexOf("?");
        if (pos > 0) {
            // The query and then the fragment are cut at their first occurrence.
            url = url.substring(0, pos);
        }
        pos = url.indexOf("#");
        if (pos > 0) {
            url = url.substring(0, pos);
        }
        //去掉http头和url参数
        url = removeUrlHost(url);
        if (url == null) {
            return null;
        }
        String filepath;
        int index = url.indexOf(localAppName);
        filepath = String.format("%s/%s", getCacheDir(), url.substring(index));
        try {
            // Rejects paths like "shop/../../x" that resolve outside the cache folder.
            if (!isInsideDir(new File(getCacheDir()), new File(filepath))) {
                return null;
            }
            InputStream is = new FileInputStream(filepath);
            String filetype = getFileType(filepath);
            String contentType = mimeTypes.get(filetype);
            YLLog.d("H5CacheManage", "cache url:" + url + "\n" + filepath);
            return new WebResourceResponse(contentType, null, is);
        } catch (Exception e) {
            // A missing file or any other failure returns null.
            e.printStackTrace();
        }
        return null;
    }

    private String updateImageUrl(String url) {
        //处理图片类型的URL，如果是wifi，那么就从原图来，否则来一个q30
        //1.mall: -528-667.jpg
        Pattern pattern = Pattern.compile("-\\d{3,5}-\\d{3,5}\\.(jpg|gif|png)$");
        Matcher matcher = pattern.matcher(url);

        String s;
        if (matcher.find()) {
            //类型的url通过q30的处理来保证非wifi下使用
            String type = matcher.group(1);
            String qstring = "q30";
            s = String.format("%s_%s.%s", url, qstring, type);
            YLLog.i("H5CacheManage", "updateImageUrl: " + s);
            return s;
        }
        //2.buypage: .jpg_1000x1000Q85.jpg,webp
        pattern = Pattern.compile("\\.(jpg|gif|png)_(\\d{2,5})x(\\d{2,5})((?:q|Q)\\d{2,3})*\\.(?:jpg|gif|png)$");

        matcher = pattern.matcher(url);
        if (matcher.find()) {
            //类型的url通过q30的处理来保证非wifi下使用
            String type = matcher.group(1);
            String qstring = "q30";

            String num1 = matcher.group(2);
            String num2 = matcher.group(3);
            String path = matcher.replaceFirst("");
            s = String.format("%s.%s_%sx%s%s.%s", path, type, num1, num2, qstring, type);
            YLLog.i("H5CacheManage", "updateImageUrl: " + s);
            return s;
        }
        //3.缩略图，后缀
        pattern = Pattern.compile("/\\w{12,18}_\\d{3,10}\\.(jpg|gif|png)$");
        matcher = pattern.matcher(url);
        if (matcher.find()) {
            //类型的url通过q30的处理来保证非wifi下使用
            String type = matcher.group(1);
            String qstring = "q30";
            s = String.format("%s_%s.%s", url, qstring, type);
            YLLog.i("H5CacheManage", "updateImageUrl: " + s);
            return s;
        }
        // Unmatched URLs come back unchanged, so their fallback key is the MD5 of the full
        // original URL.
        return url;
    }

    //获取缓存文件名
    private String getCacheUrlMd5(String url) {
        //移除query参数
        int pos = url.lastIndexOf("?");
        if (pos > 0 && url.charAt(pos - 1) != '?') {
            url = url.substring(0, pos);
        }
        //移除URL Header
        pos = url.indexOf("://");
        if (pos > 0) {
            url = url.substring(pos + 3, url.length());
        }
        //移除域名部分
        pos = url.indexOf("/");
        // Keeps everything after the first '/' that follows the scheme. A URL with no path hashes
        // the bare host.
        return MD5.md5(pos > 0 ? url.substring(pos + 1, url.length()) : url);
    }

    //强制删除部分缓存文件
    public void removeHalfCacheFile() {
        String cacheDir = getCacheDir();
        File fCacheDir = new File(cacheDir);
        File[] listfile = fCacheDir.listFiles();
        List<File> list = new ArrayList<>();
        for (int i = 0; i < listfile.length; i++) {
            list.add(listfile[i]);
        }
        // Sorted newest first by lastModified.
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                //排序修改时间排序
                Long l1 = f1.lastModified();
                Long l2 = f2.lastModified();
                return l2.compareTo(l1);
            }

        });
        int count = 0;
        for (File f : list) {
            // Keeps indices 0 to 150, so the 151 most recent entries survive. File.delete does
            // nothing to non-empty folders, so unzipped app folders are not removed.
            if (count > 150) {
                f.delete();
            }
            count++;
        }
    }

    public boolean isLocalH5App(String url) {

        // checkIsWhiteList returns a path whose first segment names the app folder. For example,
        // "shop/index" sets localAppName to "shop" and returns whether webview_cache/shop exists.
        String suffix = WebBridgeHelper.getInstance().checkIsWhiteList(url);
        if (!TextUtils.isEmpty(suffix)) {
            String[] suffixs = suffix.split("/");

            String cacheDir = getCacheDir();
            String s = suffixs[0];
            localAppName = suffixs[0];
            File fCacheDir = new File(cacheDir + "/" + s);
            return fCacheDir.exists();
        }
        return false;
    }

    //去掉url的http头信息
    private String removeUrlHost(String url) {
        //移除URL Header
        if (url.startsWith("http://")) {
            url = url.substring(7, url.length());
        } else if (url.startsWith("https://")) {
            url = url.substring(8, url.length());
        }
        int pos = url.indexOf("/");
        return url.substring(pos, url.length());
    }


    public void checkAndPrepareNativeCache() {
        String cacheDir = getCacheDir();
        File fCacheDir = new File(cacheDir);
        if (!fCacheDir.exists()) {
            fCacheDir.mkdirs();
        }
        File[] listfile = fCacheDir.listFiles();

        // An empty folder, such as the one left after the static wipe, is filled from assets. If
        // assets provide nothing, the remaining steps are skipped.
        if (listfile == null || listfile.length == 0) {
            //没有缓存文件，复制assets/h5cache下的历史文件
            if (!copyH5AppToFileCache(fCacheDir)) {
                return;
            }
        }
        // Uses the listing taken before any copy, so the 300-entry limit applies only to files
        // that were already present.
        if (listfile != null && listfile.length > 300) {
            //强制删除一部分最后修改时间比较长的文件
            removeHalfCacheFile();
        }
        // On a version change everything is deleted and re-copied. Only after that is the new
        // version recorded.
        if (H5Utils.checkNeedUpdateCache()) {
            //缓存版本需要更新，删除旧cache文件，并复制新版文件
            H5Utils.delAllFile(cacheDir);
            copyH5AppToFileCache(fCacheDir);
            H5Utils.setCurrentCacheVersion();
        }
    }

    private boolean copyH5AppToFileCache(File fCacheDir) {
        // Every file copied from assets/h5cache is treated as a zip. For example,
        // webview_cache/shop.zip is unzipped into webview_cache/shop, and the archive is then
        // deleted whatever the unzip result. Returns false only when nothing was copied.
        AssetUtil.copyResource(appContext, "h5cache", fCacheDir.getAbsolutePath());
        File[] listfile = fCacheDir.listFiles();
        if (listfile == null || listfile.length == 0) {
            return false;
        }
        for (int i = 0; i < listfile.length; i++) {
            String zipFile = listfile[i].getAbsolutePath();
            int index = zipFile.lastIndexOf('.');
            unzipCacheZip(zipFile, zipFile.substring(0, index));
            listfile[i].delete();
        }
        return true;
    }
}
