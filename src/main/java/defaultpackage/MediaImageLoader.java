package defaultpackage;

public class MediaImageLoader {
}
