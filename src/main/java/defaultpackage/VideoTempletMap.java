package defaultpackage;

public class VideoTempletMap {
}
