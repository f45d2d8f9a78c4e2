package defaultpackage;

public interface Converter<I, O> {


}
