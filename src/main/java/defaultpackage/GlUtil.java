package defaultpackage;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtil {
    /** Identity matrix for general use.  Don't modify or life will get weird. */
    public static final float[] IDENTITY_MATRIX = new float[16];
    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    /**
     * Checks for GlError and throws an exception if one is found.
     *
     * @param label Label to use in the exception message.
     */
    public static void checkGlError(String label) {
        int error;
        // Throws on the first error found; any other queued error flags stay for the next check.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String msg = label + ": glError 0x" + Integer.toHexString(error);
            Log.e("GlUtil", msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Creates a new FloatBuffer with the specified float data.
     * <p>
     * The FloatBuffer will have the same float capacity as the array, and its position will be zero.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Allocate a direct ByteBuffer, using 4 bytes per float, and copy coords into it.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        // Native byte order, so GL reads the floats as written.
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        ((Buffer) fb).position(0);
        return fb;
    }
}
