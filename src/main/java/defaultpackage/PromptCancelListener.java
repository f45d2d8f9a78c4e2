/*
 * Dialog button listener that cancels a WebView JavaScript prompt.
 */
package defaultpackage;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class PromptCancelListener implements DialogInterface.OnClickListener {
    private JsPromptResult promptResult;

    public PromptCancelListener(JsPromptResult jsPromptResult) {
        this.promptResult = jsPromptResult;
    }

    @Override
    @Instrumented
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The click is reported to VdsAgent first. Cancelling the JsPromptResult then ends the
        // prompt without a value, so the page's prompt() call returns null.
        VdsAgent.onClick(this, dialogInterface, i);
        this.promptResult.cancel();
    }
}
