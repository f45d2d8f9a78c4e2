package defaultpackage;

public class CollageTempletMap {
}
