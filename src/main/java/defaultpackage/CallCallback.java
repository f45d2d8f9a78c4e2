/*
 * Callback pair for a Call's outcome: onSuccess receives the Response, and onFailure receives the
 * Throwable.
 */
package defaultpackage;

public interface CallCallback<T> {


    void onSuccess(Call<T> call, Response<T> response);


    void onFailure(Call<T> call, Throwable throwable);
}
