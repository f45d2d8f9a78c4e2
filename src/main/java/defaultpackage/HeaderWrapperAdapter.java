package defaultpackage;

public class HeaderWrapperAdapter {
}
