package defaultpackage;

public class ListItem {
}
