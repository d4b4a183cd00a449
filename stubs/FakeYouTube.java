/*
 * Stand-in for the YouTube web site and Data API v3, which can't be reached here: java stubs/FakeYouTube.java PORT
 * On the loopback address, from the catalogue stubs/catalogue.tsv, it answers /results?search_query=Q[&sp=T]
 * (results-page markup; playlists when Q ends in ", playlist"), /youtube/v3/playlists?channelId=C,
 * /youtube/v3/playlistItems?playlistId=P, /embed/ID and /download/ID (a silent WAV); thumbnails are left to the app's placeholder.
 * Every list is served 5 items a page, so that the small catalogue still pages.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class FakeYouTube {

    static final int PAGE = 5;
    static final String JSON = "application/json";

    record Song(String id, String title, String channelId, String channel, String duration, long views) {
    }

    record Playlist(String id, String title, String channelId, String channel, String description, List<String> songIds) {
    }

    static final Map<String, Song> SONGS = new LinkedHashMap<>();
    static final List<Playlist> PLAYLISTS = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/catalogue.tsv"))) {
            String[] f = line.split("\t", -1);
            if (f[0].equals("song")) {
                SONGS.put(f[1], new Song(f[1], f[2], f[3], f[4], f[5], Long.parseLong(f[6])));
            } else if (f[0].equals("playlist")) {
                PLAYLISTS.add(new Playlist(f[1], f[2], f[3], f[4], f[5], Arrays.asList(f[6].split(","))));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", FakeYouTube::handle);
        server.start();
        System.out.println("FakeYouTube on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String id = path.replaceAll("^/[a-z]+/([^/]+).*$", "$1");
        try {
            if (path.equals("/results")) {
                send(exchange, 200, "text/html", results(query, base));
            } else if (path.equals("/youtube/v3/playlists")) {
                List<Playlist> list = PLAYLISTS.stream().filter(p -> p.channelId().equals(query.get("channelId"))).toList();
                // Unlike the Data API, which also returns kind, etag and pageInfo and requires the
                // part parameter and an API key, this stub emits only id, snippet and
                // contentDetails and ignores every parameter but channelId, maxResults and
                // pageToken.
                send(exchange, 200, JSON, page(list, query, p -> "{\"id\":\"" + p.id() + "\",\"snippet\":{" + snippet(p.title(), p.channel(), base + "vi/" + p.songIds().get(0))
                        + ",\"description\":\"" + json(p.description()) + "\"},\"contentDetails\":{\"itemCount\":" + p.songIds().size() + "}}"));
            } else if (path.equals("/youtube/v3/playlistItems")) {
                // A playlistId missing from the catalogue makes orElseThrow throw, and the catch
                // below answers 404 with the exception text, where the Data API answers 404 with a
                // JSON error body.
                Playlist playlist = PLAYLISTS.stream().filter(p -> p.id().equals(query.get("playlistId"))).findFirst().orElseThrow();
                List<Song> list = playlist.songIds().stream().map(SONGS::get).toList();
                send(exchange, 200, JSON, page(list, query, s -> "{\"snippet\":{" + snippet(s.title(), s.channel(), base + "vi/" + s.id())
                        + ",\"resourceId\":{\"videoId\":\"" + s.id() + "\"}}}"));
            } else if (path.startsWith("/embed/") && SONGS.containsKey(id)) {
                // The real embed page loads a video player; this one only shows the title and id
                // as static HTML.
                send(exchange, 200, "text/html", "<html><body><h1>" + html(SONGS.get(id).title()) + "</h1><p>Now playing " + id + "</p></body></html>");
            } else if (path.startsWith("/download/") && SONGS.containsKey(id)) {
                send(exchange, 200, "audio/wav", silentWav());
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 404, "text/plain", String.valueOf(e));
        }
    }

    /** The matching tiles of page sp ("pgN", page 1 without it) and a button per page. */
    static String results(Map<String, String> query, String base) {
        String q = query.getOrDefault("search_query", "").trim().toLowerCase();
        boolean playlists = q.endsWith(", playlist");
        if (playlists) {
            q = q.substring(0, q.length() - ", playlist".length());
        }
        List<String> tiles = new ArrayList<>();
        if (playlists) {
            for (Playlist p : PLAYLISTS) {
                if (matches(q, p.title() + " " + p.channel())) {
                    tiles.add("<div class=\"yt-lockup yt-lockup-tile yt-lockup-playlist vve-check clearfix\">"
                            + "<div class=\"yt-thumb-simple\"><img src=\"" + base + "vi/" + p.songIds().get(0) + "/hqdefault.jpg\"></div>"
                            + "<span class=\"formatted-video-count-label\"><b>" + p.songIds().size() + "</b> videos</span>"
                            + "<h3 class=\"yt-lockup-title\"><a href=\"/watch?v=" + p.songIds().get(0) + "&amp;list=" + p.id()
                            + "\" title=\"" + html(p.title()) + "\">" + html(p.title()) + "</a></h3>"
                            + "<div class=\"yt-lockup-byline\"><a href=\"/channel/" + p.channelId() + "\">" + html(p.channel()) + "</a></div></div>\n");
                }
            }
        } else {
            for (Song s : SONGS.values()) {
                if (matches(q, s.title() + " " + s.channel())) {
                    // The upload age is always "1 year ago", whatever the song, unlike real
                    // results, which show each video's own age.
                    tiles.add("<div class=\"yt-lockup yt-lockup-tile yt-lockup-video vve-check clearfix\">"
                            + "<div class=\"yt-thumb-simple\"><img src=\"/yts/img/pixel.gif\" data-thumb=\"" + base + "vi/" + s.id() + "/hqdefault.jpg?sqp=oaymw\"></div>"
                            + "<span class=\"video-time\">" + s.duration() + "</span>"
                            + "<h3 class=\"yt-lockup-title\"><a href=\"/watch?v=" + s.id() + "\" title=\"" + html(s.title()) + "\">" + html(s.title()) + "</a></h3>"
                            + "<div class=\"yt-lockup-byline\"><a href=\"/channel/" + s.channelId() + "\">" + html(s.channel()) + "</a></div>"
                            + "<ul class=\"yt-lockup-meta-info\"><li>1 year ago</li><li>" + String.format("%,d", s.views()) + " views</li></ul></div>\n");
                }
            }
        }
        String sp = query.getOrDefault("sp", "pg1");
        int page = sp.matches("pg\\d+") ? Integer.parseInt(sp.substring(2)) : 1;
        int from = Math.min((page - 1) * PAGE, tiles.size());
        StringBuilder out = new StringBuilder("<html><body><div id=\"results\">\n");
        tiles.subList(from, Math.min(from + PAGE, tiles.size())).forEach(out::append);
        out.append("</div><div class=\"search-pager\">");
        String searchQuery = URLEncoder.encode(query.getOrDefault("search_query", ""), StandardCharsets.UTF_8);
        for (int n = 1; n <= (tiles.size() + PAGE - 1) / PAGE; n++) {
            out.append("<a class=\"yt-uix-button vve-check yt-uix-sessionlink yt-uix-button-default yt-uix-button-size-default\" href=\"/results?search_query=")
                    .append(searchQuery).append("&amp;sp=pg").append(n).append("\"><span class=\"yt-uix-button-content\">").append(n).append("</span></a>");
        }
        return out.append("</div></body></html>\n").toString();
    }

    static boolean matches(String query, String text) {
        String lower = text.toLowerCase();
        return Arrays.stream(query.split("\\s+")).allMatch(lower::contains);
    }

    static String snippet(String title, String channel, String thumbnailBase) {
        return "\"title\":\"" + json(title) + "\",\"channelTitle\":\"" + json(channel)
                + "\",\"thumbnails\":{\"medium\":{\"url\":\"" + thumbnailBase + "/mqdefault.jpg\"}}";
    }

    /** One page of a Data API list; pageToken "idxN" starts at item N, maxResults (default 5) is capped at 5. */
    static <T> String page(List<T> list, Map<String, String> query, Function<T, String> item) {
        // The Data API accepts maxResults up to 50; here any larger value still gives 5 items a
        // page.
        int size = Math.min(Integer.parseInt(query.getOrDefault("maxResults", "5")), PAGE);
        String token = query.getOrDefault("pageToken", "");
        int from = token.isEmpty() ? 0 : Integer.parseInt(token.replace("idx", ""));
        int to = Math.min(from + size, list.size());
        StringBuilder out = new StringBuilder("{");
        // Only nextPageToken is sent; the Data API also sends prevPageToken after the first page,
        // which this stub never does.
        if (to < list.size()) {
            out.append("\"nextPageToken\":\"idx").append(to).append("\",");
        }
        out.append("\"items\":[");
        for (int i = from; i < to; i++) {
            out.append(i > from ? "," : "").append(item.apply(list.get(i)));
        }
        return out.append("]}").toString();
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static byte[] silentWav() {
        int samples = 4000; // half a second, 8 kHz, 8 bit, mono
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
