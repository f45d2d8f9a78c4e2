package defaultpackage;

public class GestureContainer {
}
