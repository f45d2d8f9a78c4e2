/*
 * Reader yielding T values through read; Factory creates one from a T and reports its type.
 */
package defaultpackage;

import java.io.IOException;

public interface Reader2<T> {

    public interface Factory<T> {
        Reader2<T> create(T t);

        Class<T> getType();
    }

    void close();

    T read() throws IOException;
}
