package defaultpackage;

public class DeleteStickerEvent {
}
