/*
 * Part of the local replacement server (see LocalServer): the H5 pages the app shows in its web
 * view page ("webview"), under /lorlarixEvent/statics/ (the activity host's pages) and /h5/. A page
 * is the file with the same path under stubs/server/pages/; in it "${server}" becomes this server's
 * base URL and "${x}" the value of the request's query parameter x, or what the area that serves
 * the page computed for x (see page(req, values)). A path with no file is a 404.
 */
package cn.lorlarix.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebHandlers implements LocalServer.Area {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\w+)\\}");

    @Override
    public void register(LocalServer s) {
        s.on("lorlarixEvent/statics/*", req -> page(req, Collections.<String, String>emptyMap()));
        s.on("h5/*", req -> page(req, Collections.<String, String>emptyMap()));
    }

    /** The page of the request's path, its "${x}" filled from values first. */
    static Reply page(Req req, Map<String, String> values) throws IOException {
        File file = new File(pageDir(), req.path());
        if (!file.isFile() || !file.getCanonicalPath().startsWith(pageDir().getCanonicalPath() + File.separator)) {
            return Reply.error(404, "Not_Found", "no page /" + req.path());
        }
        String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Matcher m = PLACEHOLDER.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = values.containsKey(m.group(1)) ? values.get(m.group(1))
                    : "server".equals(m.group(1)) ? req.baseUrl() : req.param(m.group(1), "");
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return Reply.file(sb.toString().getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
    }

    private static File pageDir() {
        return new File(LocalServer.seedFile().getParentFile(), "pages");
    }
}
