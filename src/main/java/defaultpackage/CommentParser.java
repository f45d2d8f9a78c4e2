/*
 * Parses a JSON object into CommentData: parse delegates to parseData, which a subclass can
 * override, and fromJson fills a new instance through parseFields.
 */
package defaultpackage;

import org.json.JSONObject;

public class CommentParser extends StrategyConfig {
    @Override
    protected Data parse(JSONObject json) {
        return parseData(json);
    }

    protected CommentData parseData(JSONObject json) {
        return CommentData.fromJson(json);
    }

    public static class CommentData extends Data {
        private String fakeValue;
        private String realValue;
        private int starCount;

        public String getFakeValue() {
            return this.fakeValue;
        }

        @Override
        protected void parseFields(JSONObject json) {
            // The base fields are read first, before the comment-specific keys.
            super.parseFields(json);
            this.realValue = json.optString("com_real", "1");
            this.fakeValue = json.optString("com_fake", "1");
            // Missing keys fall back to defaults, so an empty object gives fake and real values of
            // "1" and a star count of 4.
            this.starCount = json.optInt("com_star", 4);
        }

        public int getStarCount() {
            return this.starCount;
        }

        public static CommentData fromJson(JSONObject json) {
            CommentData data = new CommentData();
            data.parseFields(json);
            return data;
        }
    }
}
