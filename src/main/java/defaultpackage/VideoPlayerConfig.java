package defaultpackage;

/**
 * Playback settings of a VideoPlayer. Callers use the defaults: normal speed, frames shown at
 * their presentation times.
 */
public class VideoPlayerConfig {
}
