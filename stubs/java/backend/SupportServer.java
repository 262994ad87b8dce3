/*
 * Stand-in for the maker's support and messaging APIs, which can't be had here. It adds two parts to
 * the loopback backend (BackendServer), both computed from the files under one folder:
 *   GET  /restricted-api/api/knowledgebase/articles?parent_id=N&hash=H
 *        the help-centre articles of folder N, one file each in <dir>/articles/N/ named "<order>-<name>.html":
 *        "title: ..." and "keywords: ..." lines, a blank line, then the HTML body.
 *        -> {"up-to-date": false, "response": {"hash": H', "articles": [{title, content, keywords, rorder}]}}
 *        or {"up-to-date": true, "response": {}} when H is the hash of the current list; 404 for an unknown folder.
 *   POST /messaging/messages/check   {appId, ..., installationId}
 *        -> {"message": {id, url, title}, "type": t} for the first file of <dir>/messages/ ("<id>.html": "title: ..."
 *        and "type: html|email|love" lines, a blank line, the page) that this installation has not read; {} when none.
 *   POST /messaging/messages/read    {authToken, userId, messageId} -> {"result": "ok"}; later checks skip it.
 *   GET  /messaging/page/<id>        the message's page.
 */
package backend;

import static backend.BackendServer.reply;

import com.sun.net.httpserver.HttpExchange;

import org.jivesoftware.smack.util.SHA1;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SupportServer {
    private final File dir;
    /** Message ids read, by installation. */
    public final Map<String, Set<String>> reads = new ConcurrentHashMap<>();

    public SupportServer(String dir) {
        this.dir = new File(dir);
    }

    /** Serves the support and messaging paths on the backend's server. */
    public void attach(BackendServer backend) {
        backend.serve("/restricted-api/", this::articles);
        backend.serve("/messaging/", this::messaging);
    }

    private void articles(HttpExchange exchange) throws Exception {
        Map<String, String> query = BackendServer.parseForm(Objects.toString(exchange.getRequestURI().getRawQuery(), ""));
        String folder = query.getOrDefault("parent_id", "");
        File[] files = new File(dir, "articles/" + folder).listFiles();
        if (!exchange.getRequestURI().getPath().endsWith("/api/knowledgebase/articles") || folder.isEmpty() || files == null) {
            reply(exchange, 404, "{}");
            return;
        }
        Arrays.sort(files);
        JSONArray articles = new JSONArray();
        for (File file : files) {
            String[] parts = read(file);
            articles.put(new JSONObject().put("title", header(parts[0], "title")).put("keywords", header(parts[0], "keywords"))
                    .put("content", parts[1]).put("rorder", Integer.parseInt(file.getName().split("-")[0])));
        }
        String hash = SHA1.hex(articles.toString());
        JSONObject answer = hash.equals(query.get("hash"))
                ? new JSONObject().put("up-to-date", true).put("response", new JSONObject())
                : new JSONObject().put("up-to-date", false).put("response", new JSONObject().put("hash", hash).put("articles", articles));
        reply(exchange, 200, answer.toString());
    }

    private void messaging(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        File[] files = new File(dir, "messages").listFiles();
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        if (path.startsWith("/messaging/page/")) {
            File file = new File(dir, "messages/" + new File(path).getName() + ".html");
            reply(exchange, file.isFile() ? 200 : 404, file.isFile() ? read(file)[1] : "");
            return;
        }
        JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (path.equals("/messaging/messages/read")) {
            reads.computeIfAbsent(body.optString("userId"), k -> ConcurrentHashMap.newKeySet()).add(body.optString("messageId"));
            reply(exchange, 200, new JSONObject().put("result", "ok").toString());
        } else if (path.equals("/messaging/messages/check")) {
            Set<String> read = reads.getOrDefault(body.optString("installationId"), Set.of());
            for (File file : files) {
                String id = file.getName().replace(".html", "");
                if (!read.contains(id)) {
                    String head = read(file)[0];
                    String url = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/messaging/page/" + id;
                    reply(exchange, 200, new JSONObject().put("type", header(head, "type")).put("message",
                            new JSONObject().put("id", id).put("url", url).put("title", header(head, "title"))).toString());
                    return;
                }
            }
            reply(exchange, 200, "{}");
        } else {
            reply(exchange, 404, "{}");
        }
    }

    /** The header lines and the body of a file. */
    private static String[] read(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        int blank = text.indexOf("\n\n");
        return new String[]{text.substring(0, blank), text.substring(blank + 2)};
    }

    private static String header(String head, String name) {
        for (String line : head.split("\n")) {
            if (line.startsWith(name + ":")) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return "";
    }
}
