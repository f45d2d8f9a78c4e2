// Stand-in for the maker's GL image library (com.ox.gpuimage): a filter that animates per frame.
package com.ox.gpuimage;

public interface IDynamicFilter {
    void setUpdateOn(boolean isUpdateOn);

    boolean isUpdateOn();
}
