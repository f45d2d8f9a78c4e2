package com.melbera.camera.gif.bean;

import java.util.List;

/**
 * A Tenor reply that is a list of words, such as search suggestions.
 */
public class TenorResponseStrings extends BaseResponse {

    private List<String> results;

    public List<String> getResults() {
        return results;
    }
}
