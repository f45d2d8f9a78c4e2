package defaultpackage;

public class SectionHeader2 {
}
