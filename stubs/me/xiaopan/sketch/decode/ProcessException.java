// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package me.xiaopan.sketch.decode;

public class ProcessException extends Exception {
    public ProcessException(String message) {
        super(message);
    }
}
