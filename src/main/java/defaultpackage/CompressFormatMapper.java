package defaultpackage;

public class CompressFormatMapper {
}
