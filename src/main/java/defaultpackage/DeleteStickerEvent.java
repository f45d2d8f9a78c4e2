package defaultpackage;

/**
 * Posted by MuscleStickerView when the selected sticker's setting icon is tapped; the editor then
 * shows the muscle adjust bar.
 */
public class DeleteStickerEvent {
}
