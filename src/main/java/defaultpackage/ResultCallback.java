/*
 * Single-method callback that is handed a ResultData through onResult.
 */
package defaultpackage;

public interface ResultCallback {

    void onResult(ResultData resultData);
}
