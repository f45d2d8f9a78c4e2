package defaultpackage;

public class AppInitializer {
}
