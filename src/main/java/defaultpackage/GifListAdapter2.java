package defaultpackage;

public class GifListAdapter2 {
}
