/*
 * Groups small configuration holders. BaseConfig keeps a boxed Boolean, which may be null, and an
 * int code; FlaggedConfig adds an enabled flag; IntConfig keeps only a level.
 */
package defaultpackage;

class ConfigHolder2 {

    static abstract class BaseConfig extends BaseBooleanAdapter {
        protected final Boolean value;
        protected final int code;

        protected BaseConfig(Boolean value, int code) {
            this.value = value;
            this.code = code;
        }
    }

    static class FlaggedConfig extends BaseConfig {
        private final boolean enabled;

        FlaggedConfig(Boolean value, int code, boolean enabled) {
            super(value, code);
            this.enabled = enabled;
        }
    }

    static class Config extends BaseConfig {
        Config(Boolean value, int code) {
            super(value, code);
        }
    }

    static class IntConfig extends BaseIntAdapter {
        private final int level;

        IntConfig(int level) {
            this.level = level;
        }
    }
}
