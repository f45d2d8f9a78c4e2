package defaultpackage;

/**
 * Posted by MuscleStickerView when the selected sticker's close icon is tapped; the editor then
 * removes the sticker of the current muscle bar.
 */
public class FlipStickerEvent {
}
