// Stand-in for the face services of the app's servers: see the class comment below.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the face services (face-api.example, api.backend.example/face/age,
 * pic.example/service/baby, api.sample.example/predictor/future), which analyse faces and which no
 * served package does. Each answer is computed from the request: the face is taken to fill the
 * middle of the uploaded picture, so its rectangle and landmark points follow the picture's size;
 * result pictures are made from the uploaded picture (greyed, tinted, mirrored or blended). A
 * check answer's key names the picture it was made from, so later requests that send only the key
 * (baby, future) are answered from that picture. Answers follow the form the app reads: code,
 * success, message and data.
 */
public final class FaceService {

    private static final Map<String, BufferedImage> PICTURES = new LinkedHashMap<>();

    private FaceService() {
    }

    /** Registers the handlers with the stand-in server. */
    public static void register() {
        String face = "/face-api.example/face/";
        StandInServer.register(face + "check/v4", new Json() {
            JSONObject answer(JSONObject request) throws Exception {
                return checkAnswer(request);
            }
        });
        StandInServer.register(face + "check", new Json() {
            JSONObject answer(JSONObject request) throws Exception {
                return request.optInt("type") == 1 ? coupleCheckAnswer(request) : checkAnswer(request);
            }
        });
        StandInServer.register(face + "ethnicity", new Json() {
            JSONObject answer(JSONObject request) throws Exception {
                BufferedImage image = picture(request);
                JSONObject data = new JSONObject();
                int[] shares = ethnicityShares(image);
                String[] names = {"asian", "middleEastern", "black", "caucasian", "hispanic", "other"};
                for (int i = 0; i < names.length; i++) {
                    data.put(names[i], shares[i] + "%");
                }
                data.put("apiType", 1);
                data.put("landmark", landmark(image.getWidth(), image.getHeight(), 0, 1));
                return ok(data);
            }
        });
        StandInServer.register(face + "beauty/v2", new Json() {
            JSONObject answer(JSONObject request) throws Exception {
                // The app stacks the two faces: "you" in the top half, the partner in the bottom.
                BufferedImage image = picture(request);
                int fh = image.getHeight() / 2;
                JSONArray faces = new JSONArray();
                for (int half = 0; half < 2; half++) {
                    BufferedImage face = image.getSubimage(0, half * fh, image.getWidth(), fh);
                    JSONObject one = new JSONObject();
                    int seed = (brightness(face, 0) + brightness(face, 1)) / 2;
                    String[] parts = {"face", "smile", "eye", "nose", "mouth", "skin"};
                    for (int i = 0; i < parts.length; i++) {
                        one.put(parts[i], 60 + (seed * (i + 3) + i * 7) % 40);
                    }
                    one.put("x", image.getWidth() / 2);
                    one.put("y", half * fh + fh / 2);
                    JSONObject shape = landmark(image.getWidth(), fh, 0, 1);
                    for (java.util.Iterator<String> keys = shape.keys(); keys.hasNext(); ) {
                        JSONObject point = shape.getJSONObject(keys.next());
                        point.put("y", point.getInt("y") + half * fh);
                    }
                    one.put("face_shape", shape);
                    faces.put(one);
                }
                return ok(null).put("data", faces).put("message", "api-1");
            }
        });
        StandInServer.register(face + "getAgeAndCoordinate", new Json() {
            JSONObject answer(JSONObject request) throws Exception {
                BufferedImage image = picture(request);
                int w = image.getWidth();
                int h = image.getHeight();
                JSONObject one = new JSONObject();
                one.put("age", 18 + brightness(image, 0) % 50);
                one.put("gender", brightness(image, 0) % 2 == 0 ? "male" : "female");
                one.put("face", new JSONObject().put("left", w / 4).put("top", h / 5).put("width", w / 2).put("height", h * 3 / 5));
                return ok(null).put("data", new JSONArray().put(one));
            }
        });
        StandInServer.register(face + "getCameraResourceTemplate/v2", new Json() {
            JSONObject answer(JSONObject request) throws Exception {
                JSONArray templates = new JSONArray();
                String[] genders = {"female", "male", "female", "male"};
                for (int i = 0; i < genders.length; i++) {
                    templates.put(new JSONObject().put("templateId", "t" + (i + 1)).put("name", "Style " + (i + 1))
                            .put("gender", genders[i]).put("url", "https://face-api.example/face/template/t" + (i + 1) + ".jpg"));
                }
                return ok(new JSONObject().put("templates", templates));
            }
        });
        for (int i = 1; i <= 4; i++) {
            final int index = i;
            StandInServer.register(face + "template/t" + i + ".jpg", new StandInServer.Handler() {
                @Override
                public StandInServer.Answer handle(String method, String query, byte[] body) throws IOException {
                    return new StandInServer.Answer(200, "image/jpeg", jpeg(templatePicture(index)));
                }
            });
        }
        StandInServer.register(face + "foreign", new Json() {
            JSONObject answer(JSONObject request) throws Exception {
                BufferedImage image = picture(request);
                String id = request.optString("templateId", "t1");
                int index = Math.max(1, Math.min(4, id.length() > 1 ? id.charAt(id.length() - 1) - '0' : 1));
                return ok(new JSONObject().put("result", base64(blend(image, templatePicture(index)))));
            }
        });
        // The gallery's face swap (FaceSwapApi): templates 1 to 4 of preload module 11000, each
        // with its preview; the result blends the sent picture with the chosen template.
        for (int i = 1; i <= 4; i++) {
            final int index = i;
            StandInServer.register(face + "swap-template/" + i + "_preview.png", new StandInServer.Handler() {
                @Override
                public StandInServer.Answer handle(String method, String query, byte[] body) throws IOException {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(templatePicture(index), "png", out);
                    return new StandInServer.Answer(200, "image/png", out.toByteArray());
                }
            });
        }
        StandInServer.register(face + "swap", new Json() {
            JSONObject answer(JSONObject request) throws Exception {
                BufferedImage image = picture(request);
                int id = Integer.parseInt(request.optString("templateId", "1"));
                BufferedImage template = templatePicture(Math.max(1, Math.min(4, id)));
                return ok(new JSONObject().put("result", base64(blend(image, template)))).put("code", "0");
            }
        });
        StandInServer.register(face + "changeSex", new Json() {
            JSONObject answer(JSONObject request) throws Exception {
                BufferedImage image = picture(request);
                boolean male = "male".equalsIgnoreCase(request.optString("sex"));
                return ok(null).put("data", base64(tint(image, male ? new Color(255, 120, 170) : new Color(90, 140, 255))));
            }
        });
        StandInServer.register(face + "previousLife", new Json() {
            JSONObject answer(JSONObject request) throws Exception {
                BufferedImage image = picture(request);
                String[] lives = {"a sailor", "a painter", "a farmer", "a merchant", "a scholar", "a musician"};
                String life = lives[brightness(image, 0) % lives.length];
                return ok(new JSONObject().put("pic", base64(sepia(image)))
                        .put("description", "In a past life you were " + life + "."));
            }
        });
        StandInServer.register("/api.backend.example/face/age", new Json() {
            JSONObject answer(JSONObject request) throws Exception {
                BufferedImage image = picture(request);
                int age = request.optInt("age", 50);
                float amount = Math.max(0f, Math.min(1f, (age - 20) / 80f));
                return ok(null).put("data", base64(age(image, amount))).put("age", age).put("code", "0");
            }
        });
        StandInServer.register("/pic.example/service/baby", new Json() {
            JSONObject answer(JSONObject request) throws Exception {
                BufferedImage image = picture(request);
                // Asked: 0 boy, 1 girl, 2 either; answered: 1 boy, 0 girl.
                int sex = request.optInt("sex", 2);
                int baby = sex == 0 ? 1 : sex == 1 ? 0 : brightness(image, 0) % 2;
                return ok(new JSONObject().put("sex", baby).put("pic", base64(soften(image))));
            }
        });
        StandInServer.register("/api.sample.example/predictor/future", new Json() {
            JSONObject answer(JSONObject request) throws Exception {
                String birthday = request.optString("birthday", "2000-01-01");
                int seed = Math.abs(birthday.hashCode() + request.optString("key").hashCode());
                int first = 22 + seed % 8;
                String[] jobs = {"Engineer", "Teacher", "Artist", "Doctor", "Chef", "Writer"};
                JSONObject data = new JSONObject();
                data.put("age", first + "," + (first + 3) + "," + (first + 7));
                data.put("baby", String.valueOf(1 + seed % 3));
                data.put("job", jobs[seed % jobs.length]);
                data.put("rich", (50 + seed % 50) + "%");
                data.put("happy", (50 + (seed / 7) % 50) + "%");
                return ok(data);
            }
        });
    }

    /** A JSON request answered with JSON; a request without a usable picture answers code 2. */
    private abstract static class Json implements StandInServer.Handler {
        abstract JSONObject answer(JSONObject request) throws Exception;

        @Override
        public StandInServer.Answer handle(String method, String query, byte[] body) throws IOException {
            JSONObject result;
            try {
                result = answer(new JSONObject(body.length == 0 ? "{}" : new String(body, "UTF-8")));
            } catch (Exception e) {
                result = new JSONObject();
                try {
                    result.put("code", 2).put("success", false).put("message", String.valueOf(e.getMessage()));
                } catch (JSONException ignored) {
                }
            }
            return new StandInServer.Answer(200, "application/json", result.toString().getBytes("UTF-8"));
        }
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject().put("code", 1).put("success", true).put("message", "ok");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    /** The v4 check form: one face with attributes and landmark. */
    private static JSONObject checkAnswer(JSONObject request) throws Exception {
        BufferedImage image = picture(request);
        int w = image.getWidth();
        int h = image.getHeight();
        int seed = brightness(image, 0);
        JSONObject one = new JSONObject();
        one.put("attributes", new JSONObject()
                .put("gender", new JSONObject().put("value", seed % 2 == 0 ? "Male" : "Female"))
                .put("ethnicity", new JSONObject().put("value", new String[]{"ASIAN", "WHITE", "BLACK", "INDIA"}[seed % 4]))
                .put("age", new JSONObject().put("value", 18 + seed % 50))
                .put("headpose", new JSONObject().put("yaw_angle", 0).put("pitch_angle", 0).put("roll_angle", 0)));
        one.put("face_rectangle", new JSONObject().put("left", w / 4).put("top", h / 5).put("width", w / 2).put("height", h * 3 / 5));
        one.put("landmark", landmark(w, h, 0, 1));
        JSONObject result = new JSONObject().put("faces", new JSONArray().put(one))
                .put("image_width", w).put("image_height", h);
        return ok(new JSONObject().put("result", result).put("key", keep(image)).put("request_id", keep(image)));
    }

    /**
     * The older check form for a couple picture (type 1): two faces, "you" filling the top half
     * and the partner the bottom half, each with its rectangle and point arrays.
     */
    private static JSONObject coupleCheckAnswer(JSONObject request) throws Exception {
        BufferedImage image = picture(request);
        int w = image.getWidth();
        int h = image.getHeight();
        JSONArray faces = new JSONArray();
        for (int half = 0; half < 2; half++) {
            int top = half * h / 2;
            int fh = h / 2;
            JSONObject shape = new JSONObject()
                    .put("face_profile", ring(w, fh, top, 0.5, 0.5, 0.4, 0.4, Math.PI, 0, 19))
                    .put("left_eye", ring(w, fh, top, 0.36, 0.42, 0.07, 0.03, 0, 2 * Math.PI, 8))
                    .put("right_eye", ring(w, fh, top, 0.64, 0.42, 0.07, 0.03, 0, 2 * Math.PI, 8))
                    .put("left_eyebrow", ring(w, fh, top, 0.36, 0.36, 0.08, 0.02, Math.PI, 2 * Math.PI, 5))
                    .put("right_eyebrow", ring(w, fh, top, 0.64, 0.36, 0.08, 0.02, Math.PI, 2 * Math.PI, 5))
                    .put("nose", ring(w, fh, top, 0.5, 0.55, 0.05, 0.08, 0, Math.PI, 5))
                    .put("mouth", ring(w, fh, top, 0.5, 0.72, 0.1, 0.04, 0, 2 * Math.PI, 12))
                    .put("pupil", ring(w, fh, top, 0.5, 0.42, 0.14, 0, 0, Math.PI, 2));
            faces.put(new JSONObject().put("x", w / 4).put("y", top + fh / 5).put("width", w / 2).put("height", fh * 3 / 5)
                    .put("age", 18 + brightness(image, 0) % 50).put("gender", half).put("face_shape", shape));
        }
        JSONObject result = new JSONObject().put("face", faces).put("image_width", w).put("image_height", h);
        return ok(new JSONObject().put("result", result).put("key", keep(image)));
    }

    /** n points on part of an ellipse (centre and radii as shares of a w x fh face part at top), from angle a to b. */
    private static JSONArray ring(int w, int fh, int top, double cx, double cy, double rx, double ry, double a, double b, int n)
            throws JSONException {
        JSONArray points = new JSONArray();
        for (int i = 0; i < n; i++) {
            double t = a + (b - a) * i / (n - 1);
            points.put(new JSONObject().put("x", (int) Math.round((cx + rx * Math.cos(t)) * w))
                    .put("y", top + (int) Math.round((cy + ry * Math.sin(t)) * fh)));
        }
        return points;
    }

    /**
     * The picture of a request: its "pic" (Base64 JPEG or PNG), else the one a known "key" names,
     * else the last one kept.
     */
    private static BufferedImage picture(JSONObject request) throws IOException {
        String pic = request.optString("pic", "");
        if (!pic.isEmpty()) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(pic)));
            if (image != null) {
                return image;
            }
        }
        synchronized (PICTURES) {
            BufferedImage known = PICTURES.get(request.optString("key"));
            if (known != null) {
                return known;
            }
            if (!PICTURES.isEmpty()) {
                return PICTURES.values().toArray(new BufferedImage[0])[PICTURES.size() - 1];
            }
        }
        throw new IOException("no picture in the request");
    }

    private static String keep(BufferedImage image) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(jpeg(image));
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                key.append(String.format("%02x", digest[i]));
            }
            synchronized (PICTURES) {
                PICTURES.put(key.toString(), image);
            }
            return key.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * Landmark points of a face filling the middle of a w x h picture (of one of `parts` side by
     * side parts): every key the app reads, each an object with x and y.
     */
    private static JSONObject landmark(int w, int h, int part, int parts) throws JSONException {
        double left = (double) w * part / parts;
        double fw = (double) w / parts;
        JSONObject points = new JSONObject();
        Map<String, double[]> at = new LinkedHashMap<>();
        at.put("contour_chin", new double[]{0.5, 0.85});
        for (int i = 1; i <= 16; i++) {
            double t = i / 17.0;
            at.put("contour_left" + i, new double[]{0.25 + 0.22 * t * t, 0.35 + 0.5 * t});
            at.put("contour_right" + i, new double[]{0.75 - 0.22 * t * t, 0.35 + 0.5 * t});
        }
        String[] eyeParts = {"bottom", "center", "left_corner", "lower_left_quarter", "lower_right_quarter", "pupil",
                "right_corner", "top", "upper_left_quarter", "upper_right_quarter"};
        double[][] eyeOffsets = {{0, 0.02}, {0, 0}, {-0.06, 0}, {-0.03, 0.015}, {0.03, 0.015}, {0, 0},
                {0.06, 0}, {0, -0.02}, {-0.03, -0.015}, {0.03, -0.015}};
        String[] browParts = {"left_corner", "lower_left_quarter", "lower_middle", "lower_right_corner", "lower_right_quarter",
                "upper_left_quarter", "upper_middle", "upper_right_corner", "upper_right_quarter", "right_corner",
                "lower_left_corner", "upper_left_corner"};
        for (int side = 0; side < 2; side++) {
            String name = side == 0 ? "left" : "right";
            double cx = side == 0 ? 0.38 : 0.62;
            for (int i = 0; i < eyeParts.length; i++) {
                at.put(name + "_eye_" + eyeParts[i], new double[]{cx + eyeOffsets[i][0], 0.42 + eyeOffsets[i][1]});
            }
            for (int i = 0; i < browParts.length; i++) {
                double dx = (i % 5 - 2) * 0.03;
                at.put(name + "_eyebrow_" + browParts[i], new double[]{cx + dx, browParts[i].startsWith("upper") ? 0.34 : 0.36});
            }
            for (int i = 1; i <= 5; i++) {
                at.put("nose_" + name + "_contour" + i, new double[]{0.5 + (side == 0 ? -1 : 1) * 0.01 * i, 0.45 + 0.025 * i});
            }
            for (int i = 1; i <= 4; i++) {
                at.put("mouth_upper_lip_" + name + "_contour" + i, new double[]{0.5 + (side == 0 ? -1 : 1) * 0.02 * i, 0.69});
                at.put("mouth_lower_lip_" + name + "_contour" + i, new double[]{0.5 + (side == 0 ? -1 : 1) * 0.02 * i, 0.74});
            }
        }
        at.put("nose_bridge1", new double[]{0.5, 0.45});
        at.put("nose_bridge2", new double[]{0.5, 0.5});
        at.put("nose_bridge3", new double[]{0.5, 0.55});
        at.put("nose_middle_contour", new double[]{0.5, 0.6});
        at.put("nose_tip", new double[]{0.5, 0.58});
        at.put("mouth_left_corner", new double[]{0.41, 0.71});
        at.put("mouth_right_corner", new double[]{0.59, 0.71});
        at.put("mouth_upper_lip_top", new double[]{0.5, 0.68});
        at.put("mouth_upper_lip_bottom", new double[]{0.5, 0.705});
        at.put("mouth_lower_lip_top", new double[]{0.5, 0.715});
        at.put("mouth_lower_lip_bottom", new double[]{0.5, 0.76});
        for (Map.Entry<String, double[]> e : at.entrySet()) {
            points.put(e.getKey(), new JSONObject().put("x", (int) Math.round(left + e.getValue()[0] * fw))
                    .put("y", (int) Math.round(e.getValue()[1] * h)));
        }
        return points;
    }

    /** Average brightness (0-255) of the left (0) or right (1) half of the picture. */
    private static int brightness(BufferedImage image, int half) {
        long sum = 0;
        int count = 0;
        int w = image.getWidth();
        for (int y = 0; y < image.getHeight(); y += 4) {
            for (int x = half * w / 2; x < (half + 1) * w / 2; x += 4) {
                int rgb = image.getRGB(x, y);
                sum += ((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255);
                count += 3;
            }
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    /** Shares of six groups summing to 100, from the picture's average colour. */
    private static int[] ethnicityShares(BufferedImage image) {
        long r = 0, g = 0, b = 0;
        for (int y = 0; y < image.getHeight(); y += 4) {
            for (int x = 0; x < image.getWidth(); x += 4) {
                int rgb = image.getRGB(x, y);
                r += (rgb >> 16) & 255;
                g += (rgb >> 8) & 255;
                b += rgb & 255;
            }
        }
        long total = Math.max(1, r + g + b);
        int[] shares = new int[6];
        shares[0] = (int) (40 * r / total);
        shares[1] = (int) (40 * g / total);
        shares[2] = (int) (40 * b / total);
        shares[3] = 20;
        shares[4] = 10;
        shares[5] = 100 - shares[0] - shares[1] - shares[2] - shares[3] - shares[4];
        return shares;
    }

    private interface PixelOp {
        int apply(int r, int g, int b, int x, int y);
    }

    private static BufferedImage map(BufferedImage image, PixelOp op) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                out.setRGB(x, y, op.apply((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, x, y));
            }
        }
        return out;
    }

    private static int rgb(double r, double g, double b) {
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    /** Greys and darkens the picture by amount (0 young to 1 old). */
    private static BufferedImage age(BufferedImage image, final float amount) {
        return map(image, new PixelOp() {
            public int apply(int r, int g, int b, int x, int y) {
                double grey = 0.3 * r + 0.59 * g + 0.11 * b;
                double k = 1 - 0.25 * amount;
                return rgb(k * (r + (grey - r) * amount), k * (g + (grey - g) * amount), k * (b + (grey - b) * amount));
            }
        });
    }

    private static BufferedImage sepia(BufferedImage image) {
        return map(image, new PixelOp() {
            public int apply(int r, int g, int b, int x, int y) {
                return rgb(0.393 * r + 0.769 * g + 0.189 * b, 0.349 * r + 0.686 * g + 0.168 * b, 0.272 * r + 0.534 * g + 0.131 * b);
            }
        });
    }

    private static BufferedImage tint(BufferedImage image, final Color color) {
        return map(image, new PixelOp() {
            public int apply(int r, int g, int b, int x, int y) {
                return rgb(0.7 * r + 0.3 * color.getRed(), 0.7 * g + 0.3 * color.getGreen(), 0.7 * b + 0.3 * color.getBlue());
            }
        });
    }

    /** A lighter, mirrored copy. */
    private static BufferedImage soften(final BufferedImage image) {
        final int w = image.getWidth();
        return map(image, new PixelOp() {
            public int apply(int r, int g, int b, int x, int y) {
                int m = image.getRGB(w - 1 - x, y);
                return rgb(40 + 0.8 * ((m >> 16) & 255), 40 + 0.8 * ((m >> 8) & 255), 40 + 0.8 * (m & 255));
            }
        });
    }

    /** The picture over a template, half and half. */
    private static BufferedImage blend(BufferedImage image, BufferedImage template) {
        BufferedImage scaled = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.drawImage(template, 0, 0, image.getWidth(), image.getHeight(), null);
        g.dispose();
        final BufferedImage back = scaled;
        return map(image, new PixelOp() {
            public int apply(int r, int g1, int b, int x, int y) {
                int t = back.getRGB(x, y);
                return rgb((r + ((t >> 16) & 255)) / 2.0, (g1 + ((t >> 8) & 255)) / 2.0, (b + (t & 255)) / 2.0);
            }
        });
    }

    /** Template n: a diagonal gradient in its own colours. */
    private static BufferedImage templatePicture(int n) {
        int size = 240;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Color a = Color.getHSBColor(n / 4f, 0.6f, 0.9f);
        Color b = Color.getHSBColor(n / 4f + 0.3f, 0.5f, 0.5f);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                double t = (x + y) / (2.0 * size);
                image.setRGB(x, y, rgb(a.getRed() + (b.getRed() - a.getRed()) * t, a.getGreen() + (b.getGreen() - a.getGreen()) * t,
                        a.getBlue() + (b.getBlue() - a.getBlue()) * t));
            }
        }
        return image;
    }

    private static byte[] jpeg(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static String base64(BufferedImage image) throws IOException {
        return Base64.getEncoder().encodeToString(jpeg(image));
    }
}
