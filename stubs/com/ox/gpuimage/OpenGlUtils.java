// Stand-in for the maker's GL image library (com.ox.gpuimage): shader program helper.
package com.ox.gpuimage;

public class OpenGlUtils {
    /** The stand-in renderer compiles no shaders; 0 is GL's "no program". */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        return 0;
    }
}
