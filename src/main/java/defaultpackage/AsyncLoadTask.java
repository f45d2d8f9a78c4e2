/*
 * Background task yielding a ParserContext; cancelTask calls cancel(true), allowing thread
 * interruption.
 */
package defaultpackage;

import android.os.AsyncTask;

public abstract class AsyncLoadTask<Params> extends AsyncTask<Params, Void, ParserContext> implements TaskCancelable {

	@Override
	public void cancelTask() {
		cancel(true);
	}
}
