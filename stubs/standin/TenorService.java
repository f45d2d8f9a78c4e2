// Stand-in for the Tenor GIF api of the app's servers: see the class comment below.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Tenor GIF api (tenor.example/v1/...): answers search, trending, featured tags
 * and suggestions from the GIFs the stand-in server holds under stubs/server-data/tenor.example/media.
 * A GIF's tags are the words of its file name ("cat-happy.gif" has the tags cat and happy); a
 * search returns the GIFs that have the query as a tag. Media addresses point at the server itself.
 */
public final class TenorService {

    private static final String BASE = "/tenor.example/v1/";

    private TenorService() {
    }

    /** Registers the handlers with the stand-in server. */
    public static void register() {
        StandInServer.register(BASE + "search", new StandInServer.Handler() {
            @Override
            public StandInServer.Answer handle(String method, String query, byte[] body) throws IOException {
                Map<String, String> params = params(query);
                return json(results(find(params.get("q")), limit(params)));
            }
        });
        StandInServer.register(BASE + "trending", new StandInServer.Handler() {
            @Override
            public StandInServer.Answer handle(String method, String query, byte[] body) throws IOException {
                return json(results(gifs(), limit(params(query))));
            }
        });
        StandInServer.register(BASE + "categories", new StandInServer.Handler() {
            @Override
            public StandInServer.Answer handle(String method, String query, byte[] body) throws IOException {
                StringBuilder out = new StringBuilder("{\"tags\":[");
                int i = 0;
                for (String tag : allTags()) {
                    out.append(i++ == 0 ? "" : ",").append("{\"searchterm\":\"").append(tag)
                            .append("\",\"name\":\"#").append(tag).append("\"}");
                }
                return json(out.append("]}").toString());
            }
        });
        StandInServer.register(BASE + "search_suggestions", new StandInServer.Handler() {
            @Override
            public StandInServer.Answer handle(String method, String query, byte[] body) throws IOException {
                String q = lower(params(query).get("q"));
                StringBuilder out = new StringBuilder("{\"results\":[");
                int i = 0;
                for (String tag : allTags()) {
                    if (tag.startsWith(q)) {
                        out.append(i++ == 0 ? "" : ",").append('"').append(tag).append('"');
                    }
                }
                return json(out.append("]}").toString());
            }
        });
    }

    private static File mediaDir() {
        return new File("stubs/server-data/tenor.example/media");
    }

    private static List<File> gifs() {
        File[] files = mediaDir().listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".gif")) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    private static List<String> tags(File gif) {
        String name = gif.getName();
        return Arrays.asList(name.substring(0, name.length() - 4).toLowerCase(Locale.US).split("-"));
    }

    private static Set<String> allTags() {
        Set<String> tags = new LinkedHashSet<>();
        for (File gif : gifs()) {
            tags.addAll(tags(gif));
        }
        return tags;
    }

    private static List<File> find(String query) {
        List<File> found = new ArrayList<>();
        String q = lower(query);
        for (File gif : gifs()) {
            if (tags(gif).contains(q)) {
                found.add(gif);
            }
        }
        return found;
    }

    private static String results(List<File> gifs, int limit) {
        String base = System.getProperty("melbera.server", "") + "/tenor.example/media/";
        StringBuilder out = new StringBuilder("{\"next\":\"0\",\"results\":[");
        for (int i = 0; i < gifs.size() && i < limit; i++) {
            File gif = gifs.get(i);
            String id = gif.getName().substring(0, gif.getName().length() - 4);
            int[] dims = dims(gif);
            String media = "{\"url\":\"" + base + gif.getName() + "\",\"preview\":\"" + base + gif.getName()
                    + "\",\"dims\":[" + dims[0] + "," + dims[1] + "],\"size\":" + gif.length() + "}";
            StringBuilder tags = new StringBuilder();
            for (String tag : tags(gif)) {
                tags.append(tags.length() == 0 ? "" : ",").append('"').append(tag).append('"');
            }
            out.append(i == 0 ? "" : ",").append("{\"id\":\"").append(id).append("\",\"title\":\"").append(id)
                    .append("\",\"itemurl\":\"").append(base).append(gif.getName()).append("\",\"tags\":[").append(tags)
                    .append("],\"media\":[{\"tinygif\":").append(media).append(",\"mediumgif\":").append(media).append("}]}");
        }
        return out.append("]}").toString();
    }

    /** Width and height from the GIF's logical screen descriptor. */
    private static int[] dims(File gif) {
        try {
            byte[] head = java.nio.file.Files.readAllBytes(gif.toPath());
            return new int[]{(head[6] & 0xff) | (head[7] & 0xff) << 8, (head[8] & 0xff) | (head[9] & 0xff) << 8};
        } catch (IOException e) {
            return new int[]{1, 1};
        }
    }

    private static int limit(Map<String, String> params) {
        try {
            return Integer.parseInt(params.get("limit"));
        } catch (NumberFormatException e) {
            return 20;
        }
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.US);
    }

    private static Map<String, String> params(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static StandInServer.Answer json(String text) throws UnsupportedEncodingException {
        return new StandInServer.Answer(200, "application/json", text.getBytes("UTF-8"));
    }
}
