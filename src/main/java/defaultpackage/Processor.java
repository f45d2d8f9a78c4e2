/*
 * Single-method contract that processes a ProcessRequest into a ProcessTarget and signals failure
 * with ProcessException.
 */
package defaultpackage;

import me.xiaopan.sketch.decode.ProcessException;

public interface Processor {

    void process(ProcessRequest request, ProcessTarget target) throws ProcessException;

}
