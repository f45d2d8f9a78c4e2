package defaultpackage;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * How a throwable's trace is printed.
 */
abstract class ThrowablePrintStrategy {
    public abstract void printTrace(Throwable throwable, PrintStream stream);

    public abstract void printTrace(Throwable throwable, PrintWriter writer);
}
