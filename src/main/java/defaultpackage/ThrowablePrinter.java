/*
 * Prints a throwable's stack trace to a stream or writer, and then prints the trace of each
 * suppressed throwable recorded for it in a SuppressedThrowableMap, each one prefixed with
 * "Suppressed: ".
 */
package defaultpackage;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.List;

public final class ThrowablePrinter extends ThrowablePrintStrategy {

    private final SuppressedThrowableMap suppressedExtractor = new SuppressedThrowableMap();

    @Override
    public final void printTrace(Throwable throwable, PrintStream stream) {
        throwable.printStackTrace(stream);

        List<Throwable> suppressed = suppressedExtractor.get(throwable, false);
        // A null lookup means nothing was recorded, so only the throwable's own trace is printed.
        if (suppressed == null) {
            return;
        }

        // The loop holds the list's lock for the whole time it iterates.
        synchronized (suppressed) {
            for (Throwable t : suppressed) {
                stream.print("Suppressed: ");
                t.printStackTrace(stream);
            }
        }
    }

    @Override
    public final void printTrace(Throwable throwable, PrintWriter writer) {
        throwable.printStackTrace(writer);

        List<Throwable> suppressed = suppressedExtractor.get(throwable, false);
        if (suppressed == null) {
            return;
        }

        synchronized (suppressed) {
            for (Throwable t : suppressed) {
                writer.print("Suppressed: ");
                t.printStackTrace(writer);
            }
        }
    }
}
