/*
 * Stands in for the app's cloud service at www.cloudservice.example, which can't be reached here.
 * One JDK HttpServer on one context "/", dispatching on the path; the app reaches it through the
 * JVM proxy setting (http.proxyHost/http.proxyPort), so request URIs are absolute URLs.
 * Seed data (seed.json) and files (files/) are read from the folder named by the system property
 * "cloudservice.dir" (default "stubs/server"); state lives in memory, made GIFs go to a temp folder.
 * Plain web pages (articles, shop, help) are kept as pages/<path>.html and served for any host.
 */
package cloudservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class CloudServer {
    static final String BASE = "http://www.cloudservice.example";
    static final String JSON = "application/json; charset=utf-8";
    static final int GIF_DELAY_CS = 120; // frame delay, 1/100 s
    private static final Gson GSON = new Gson();

    /** Answered as HTTP status + {"code":status,"msg":message}. */
    static class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        HttpError(int status, String msg) { super(msg); this.status = status; }
    }

    static class SayImage { int id; String img_url; int tap_liked_numbs; int view_numbs; int img_type; }
    static class GifType { String gifName; String gifExampleUrl; int gifLineNumb; }
    static class Music { int music_id; String music_url; String music_title; String music_desc; }
    static class H5Type { int qr_type_id; String type_desc; String pre_img_url; String pre_url; int weight; }

    static class Seed {
        List<SayImage> sayImages;
        Map<String, JsonObject> adConfigs;
        Map<String, String> acrosticPools;
        List<GifType> gifTemplates;
        List<Music> musics;
        List<H5Type> h5Types;
        Map<String, Map<String, String>> h5Styles;
    }

    private final File dataDir;
    private final File madeDir;
    private final Seed seed;
    private final Map<Integer, JsonObject> qrTexts = new ConcurrentHashMap<>();
    private final AtomicInteger nextQrId = new AtomicInteger(1);
    private final Random random = new Random();
    private final HttpServer server;
    private final ExecutorService executor;

    private CloudServer(int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        dataDir = new File(System.getProperty("cloudservice.dir", "stubs/server"));
        seed = loadSeed(new File(dataDir, "seed.json"));
        madeDir = Files.createTempDirectory("cloudservice-made").toFile();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "cloudservice-worker");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on the port (0 = a free port). */
    public static CloudServer start(int port) throws IOException {
        return new CloudServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        File[] made = madeDir.listFiles();
        if (made != null) for (File f : made) f.delete();
        madeDir.delete();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        CloudServer s = start(port);
        System.out.println("cloudservice listening on port " + s.getPort());
    }

    private static Seed loadSeed(File file) throws IOException {
        if (!file.isFile()) throw new IOException("seed not found: " + file.getAbsolutePath());
        try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            Seed s = GSON.fromJson(r, Seed.class);
            if (s == null || s.sayImages == null || s.adConfigs == null || s.acrosticPools == null || s.gifTemplates == null
                    || s.musics == null || s.h5Types == null || s.h5Styles == null) {
                throw new IOException("seed is missing a section: " + file);
            }
            return s;
        }
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Path page = "GET".equals(method) ? resolve(new File(dataDir, "pages"), path.substring(1) + ".html") : null;
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(page));
            } else if ("GET".equals(method) && path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if ("GET".equals(method) && path.startsWith("/qrcode/h5/preview/")) {
                send(ex, 200, "text/html; charset=utf-8", previewPage(idOf(path, "/qrcode/h5/preview/")));
            } else if ("GET".equals(method) && path.startsWith("/qrcode/h5/")) {
                send(ex, 200, "text/html; charset=utf-8", loveLetterPage(idOf(path, "/qrcode/h5/")));
            } else {
                route(ex, method + " " + path);
            }
        } catch (HttpError e) {
            sendError(ex, e.status, e.getMessage());
        } catch (Exception e) {
            sendError(ex, 500, e.toString());
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String key) throws IOException {
        switch (key) {
            case "POST /qrcode/queryQrCodeSay": sendJson(ex, querySay(body(ex))); break;
            case "POST /qrcode/qrCodeSayUpdateData": sendJson(ex, updateSay(body(ex))); break;
            case "POST /api/adconfig/queryAdConfig": sendJson(ex, adConfig(body(ex))); break;
            case "POST /acrostic/index/generate": send(ex, 200, "text/plain; charset=utf-8", acrostic(body(ex))); break;
            case "POST /api/gifmake/getGifTypes": sendJson(ex, gifTypes(body(ex))); break;
            case "POST /api/gifmake/make": sendJson(ex, makeGif(body(ex))); break;
            case "GET /qrcode/queryChooseMusic": sendJson(ex, wrap("data", wrap("musics", GSON.toJsonTree(seed.musics)))); break;
            case "GET /qrcode/queryH5Type": sendJson(ex, wrap("data", wrap("qrTypes", GSON.toJsonTree(seed.h5Types)))); break;
            case "POST /qrcode/insertSingleQrText": sendJson(ex, insertQrText(body(ex))); break;
            default: throw new HttpError(404, "not found: " + key);
        }
    }

    // ---- qrcode say ----

    private JsonObject querySay(JsonObject b) {
        int pageNo = num(b, "pageNo", 1);
        int pageSize = num(b, "pageSize", 10);
        int imgType = num(b, "imgType", 0);
        checkPaging(pageNo, pageSize);
        JsonArray all = new JsonArray();
        synchronized (seed.sayImages) {
            for (SayImage s : seed.sayImages) if (s.img_type == imgType) all.add(GSON.toJsonTree(s));
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", all.size());
        result.addProperty("totalPages", pages(all.size(), pageSize));
        result.addProperty("pageSize", pageSize);
        result.addProperty("currentPage", pageNo);
        result.add("data", slice(all, pageNo, pageSize));
        return wrap("data", wrap("result", result));
    }

    private JsonObject updateSay(JsonObject b) {
        if (!b.has("id")) throw bad("id is required");
        int id = num(b, "id", 0);
        int type = num(b, "updateType", -1);
        if (type != 0 && type != 1) throw bad("updateType must be 0 (view) or 1 (like)");
        synchronized (seed.sayImages) {
            for (SayImage s : seed.sayImages) {
                if (s.id != id) continue;
                if (type == 0) s.view_numbs++;
                else s.tap_liked_numbs++;
                JsonObject d = new JsonObject();
                d.addProperty("id", s.id);
                d.addProperty("view_numbs", s.view_numbs);
                d.addProperty("tap_liked_numbs", s.tap_liked_numbs);
                return wrap("data", d);
            }
        }
        throw new HttpError(404, "unknown image id: " + id);
    }

    // ---- ad config ----

    private JsonObject adConfig(JsonObject b) {
        String pkg = str(b, "pkg_name");
        JsonObject config = pkg == null ? null : seed.adConfigs.get(pkg);
        if (config == null) config = seed.adConfigs.get("default");
        JsonObject d = new JsonObject();
        d.addProperty("config", GSON.toJson(config));
        return wrap("data", d);
    }

    // ---- acrostic poem ----

    private String acrostic(JsonObject b) {
        String word = str(b, "word");
        if (word == null || word.trim().isEmpty()) throw bad("word is empty");
        String lengthStr = str(b, "length");
        if (!"5".equals(lengthStr) && !"7".equals(lengthStr)) throw bad("length must be 5 or 7");
        int length = Integer.parseInt(lengthStr);
        String pos = str(b, "pos");
        int fixed = 0;
        if (!"lr".equals(pos) && !"rl".equals(pos)) {
            fixed = pos != null && pos.matches("[1-7]") ? Integer.parseInt(pos) : 0;
            if (fixed < 1 || fixed > length) throw bad("pos must be 1.." + length + ", lr or rl");
        }
        String vocab = str(b, "vocab");
        String pool = vocab == null ? null : seed.acrosticPools.get(vocab);
        if (pool == null) throw bad("vocab must be simple, medium or hard");
        int[] poolCps = pool.codePoints().toArray();
        int[] cps = word.trim().codePoints().toArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cps.length; i++) {
            int at = "lr".equals(pos) ? i % length : "rl".equals(pos) ? length - 1 - i % length : fixed - 1;
            for (int c = 0; c < length; c++) {
                sb.appendCodePoint(c == at ? cps[i] : poolCps[random.nextInt(poolCps.length)]);
            }
            sb.append(i % 2 == 0 ? "，" : "。");
            if (i < cps.length - 1) sb.append('\n');
        }
        return sb.toString();
    }

    // ---- gif making ----

    private JsonObject gifTypes(JsonObject b) {
        int pageNo = num(b, "pageNo", 1);
        int pageSize = num(b, "pageSize", 10);
        checkPaging(pageNo, pageSize);
        JsonArray all = GSON.toJsonTree(seed.gifTemplates).getAsJsonArray();
        JsonObject o = new JsonObject();
        o.addProperty("totalPages", pages(all.size(), pageSize));
        o.addProperty("currentPage", pageNo);
        o.add("data", slice(all, pageNo, pageSize));
        return o;
    }

    private JsonObject makeGif(JsonObject b) throws IOException {
        String name = str(b, "name");
        GifType type = null;
        for (GifType t : seed.gifTemplates) if (t.gifName.equals(name)) type = t;
        if (type == null) throw bad("unknown gif template: " + name);
        List<String> lines = bodyLines(str(b, "body"));
        Path example = resolveFile(type.gifExampleUrl.substring((BASE + "/files/").length()));
        BufferedImage bg = example == null ? null : ImageIO.read(example.toFile());
        if (bg == null) throw new HttpError(500, "example image unreadable for " + name);
        List<BufferedImage> frames = new ArrayList<>();
        for (String line : lines) frames.add(drawFrame(bg, line));
        String fileName = UUID.randomUUID().toString().replace("-", "") + ".gif";
        writeGif(new File(madeDir, fileName), frames);
        JsonObject o = new JsonObject();
        o.addProperty("filePath", BASE + "/files/made/" + fileName);
        return o;
    }

    /** Parses {"0":"line one","1":"line two"} into lines in key order. */
    private static List<String> bodyLines(String body) {
        if (body == null) throw bad("body is required");
        JsonElement e;
        try {
            e = GSON.fromJson(body, JsonElement.class);
        } catch (JsonParseException ex) {
            throw bad("body is not JSON");
        }
        if (e == null || !e.isJsonObject() || e.getAsJsonObject().size() == 0) throw bad("body must be a non-empty JSON object");
        TreeMap<Integer, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            if (!en.getKey().matches("\\d{1,3}")) throw bad("body keys must be line numbers");
            JsonElement v = en.getValue();
            if (!v.isJsonNull() && !v.isJsonPrimitive()) throw bad("body values must be text");
            sorted.put(Integer.parseInt(en.getKey()), v.isJsonNull() ? "" : v.getAsString());
        }
        return new ArrayList<>(sorted.values());
    }

    private static BufferedImage drawFrame(BufferedImage bg, String text) {
        int w = bg.getWidth(), h = bg.getHeight();
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.drawImage(bg, 0, 0, null);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        int size = Math.max(10, h / 8);
        FontMetrics fm;
        do {
            g.setFont(new Font("SansSerif", Font.BOLD, size));
            fm = g.getFontMetrics();
        } while (fm.stringWidth(text) > w - 8 && --size > 8);
        int x = (w - fm.stringWidth(text)) / 2, y = h - fm.getDescent() - 6;
        g.setColor(Color.BLACK);
        for (int dx = -1; dx <= 1; dx++) for (int dy = -1; dy <= 1; dy++) g.drawString(text, x + dx, y + dy);
        g.setColor(Color.WHITE);
        g.drawString(text, x, y);
        g.dispose();
        return im;
    }

    /** Animated GIF: frame delay in the GraphicControlExtension, looping via NETSCAPE2.0. */
    private static void writeGif(File file, List<BufferedImage> frames) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < frames.size(); i++) {
                BufferedImage im = frames.get(i);
                ImageWriteParam param = writer.getDefaultWriteParam();
                IIOMetadata md = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(im), param);
                String fmt = md.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) md.getAsTree(fmt);
                IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
                gce.setAttribute("disposalMethod", "none");
                gce.setAttribute("userInputFlag", "FALSE");
                gce.setAttribute("transparentColorFlag", "FALSE");
                gce.setAttribute("delayTime", String.valueOf(GIF_DELAY_CS));
                gce.setAttribute("transparentColorIndex", "0");
                root.appendChild(gce);
                if (i == 0) {
                    IIOMetadataNode apps = new IIOMetadataNode("ApplicationExtensions");
                    IIOMetadataNode app = new IIOMetadataNode("ApplicationExtension");
                    app.setAttribute("applicationID", "NETSCAPE");
                    app.setAttribute("authenticationCode", "2.0");
                    app.setUserObject(new byte[]{1, 0, 0}); // loop forever
                    apps.appendChild(app);
                    root.appendChild(apps);
                }
                md.setFromTree(fmt, root);
                writer.writeToSequence(new IIOImage(im, null, md), param);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
    }

    // ---- love letter (H5) pages ----

    private JsonObject insertQrText(JsonObject b) {
        String text = str(b, "qrText");
        if (text == null || text.trim().isEmpty()) throw bad("qrText is empty");
        int type = num(b, "qrType", -1);
        if (h5Type(type) == null) throw bad("unknown qrType: " + type);
        int id = nextQrId.getAndIncrement();
        qrTexts.put(id, b);
        return wrap("data", wrapStr("qrUrl", BASE + "/qrcode/h5/" + id));
    }

    private String loveLetterPage(int id) {
        JsonObject q = qrTexts.get(id);
        if (q == null) throw new HttpError(404, "unknown love page: " + id);
        String musicId = str(q, "musicID");
        String musicUrl = null;
        for (Music m : seed.musics) if (String.valueOf(m.music_id).equals(musicId)) musicUrl = m.music_url;
        return page(h5Type(num(q, "qrType", -1)), str(q, "qrTitle"), str(q, "qrText"), str(q, "qrUserName1"),
                str(q, "qrUserName2"), str(q, "qrTogetherDate"), musicUrl);
    }

    private String previewPage(int typeId) {
        H5Type t = h5Type(typeId);
        if (t == null) throw new HttpError(404, "unknown H5 type: " + typeId);
        return page(t, "我们的故事", "遇见你，是我这辈子最美好的事。", "小明", "小红", "2018-05-20", null);
    }

    private String page(H5Type t, String title, String text, String name1, String name2, String date, String musicUrl) {
        Map<String, String> style = seed.h5Styles.get(String.valueOf(t.qr_type_id));
        String bg = style == null ? "#ffffff" : style.get("background");
        String fg = style == null ? "#000000" : style.get("color");
        StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">\n");
        h.append("<title>").append(esc(isEmpty(title) ? t.type_desc : title)).append("</title>\n");
        h.append("<style>body{background:").append(bg).append(";color:").append(fg)
                .append(";font-family:sans-serif;text-align:center;padding:2em}</style>\n</head>\n");
        h.append("<body class=\"h5-type-").append(t.qr_type_id).append("\" data-type=\"").append(esc(t.type_desc)).append("\">\n");
        if (!isEmpty(title)) h.append("<h1>").append(esc(title)).append("</h1>\n");
        if (!isEmpty(name1) || !isEmpty(name2)) {
            h.append("<p class=\"names\">").append(esc(name1)).append(" &amp; ").append(esc(name2)).append("</p>\n");
        }
        if (!isEmpty(date)) h.append("<p class=\"date\">在一起：").append(esc(date)).append("</p>\n");
        h.append("<div class=\"text\">").append(esc(text).replace("\n", "<br>")).append("</div>\n");
        if (musicUrl != null) h.append("<audio src=\"").append(esc(musicUrl)).append("\" autoplay loop controls></audio>\n");
        return h.append("</body></html>\n").toString();
    }

    private H5Type h5Type(int id) {
        for (H5Type t : seed.h5Types) if (t.qr_type_id == id) return t;
        return null;
    }

    // ---- files ----

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        Path p = resolveFile(rel);
        if (p == null) throw new HttpError(404, "no such file: " + rel);
        send(ex, 200, contentType(p.getFileName().toString()), Files.readAllBytes(p));
    }

    /** Seed files under files/, made GIFs under made/; null when missing or outside the folder. */
    private Path resolveFile(String rel) {
        boolean made = rel.startsWith("made/");
        return resolve(made ? madeDir : new File(dataDir, "files"), made ? rel.substring("made/".length()) : rel);
    }

    /** The file at rel under base; null when missing or outside the folder. */
    private static Path resolve(File base, String rel) {
        Path root = base.toPath().toAbsolutePath().normalize();
        Path p = root.resolve(rel).normalize();
        return p.startsWith(root) && Files.isRegularFile(p) ? p : null;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    // ---- helpers ----

    private static JsonObject body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        }
        JsonElement e;
        try {
            e = GSON.fromJson(new String(buf.toByteArray(), StandardCharsets.UTF_8), JsonElement.class);
        } catch (JsonParseException ex2) {
            throw bad("request body is not JSON");
        }
        if (e == null || !e.isJsonObject()) throw bad("request body must be a JSON object");
        return e.getAsJsonObject();
    }

    /** The field as text, or null when absent or null; objects/arrays are a bad request. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw bad(key + " must be a plain value");
        return e.getAsString();
    }

    private static int num(JsonObject o, String key, int def) {
        String s = str(o, key);
        if (s == null) return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw bad(key + " must be an integer");
        }
    }

    private static void checkPaging(int pageNo, int pageSize) {
        if (pageNo < 1 || pageSize < 1) throw bad("pageNo and pageSize must be positive");
    }

    private static int pages(int count, int pageSize) {
        return (count + pageSize - 1) / pageSize;
    }

    private static JsonArray slice(JsonArray all, int pageNo, int pageSize) {
        JsonArray page = new JsonArray();
        long from = (long) (pageNo - 1) * pageSize;
        for (long i = from; i < all.size() && i < from + pageSize; i++) page.add(all.get((int) i));
        return page;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject wrapStr(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static HttpError bad(String msg) {
        return new HttpError(400, msg);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, JSON, GSON.toJson(json));
    }

    private static void sendError(HttpExchange ex, int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", status);
        o.addProperty("msg", msg);
        try {
            send(ex, status, JSON, GSON.toJson(o));
        } catch (IOException ignored) {
            // headers already sent or client gone
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static int idOf(String path, String prefix) {
        try {
            return Integer.parseInt(path.substring(prefix.length()));
        } catch (NumberFormatException e) {
            throw new HttpError(404, "not found: " + path);
        }
    }
}
