package defaultpackage;

public class AppContextProvider {
}
