package defaultpackage;

import java.util.Comparator;

/**
 * Orders the keys of a signed request in natural string order, so the signature does not depend
 * on the order the fields were put in.
 */
public class SignKeyComparator implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
