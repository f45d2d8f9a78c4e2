package defaultpackage;

public class FlipStickerEvent {
}
