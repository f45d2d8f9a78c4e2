package defaultpackage;

public class CommonParamsInjector {
}
