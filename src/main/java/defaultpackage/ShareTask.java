package defaultpackage;

import android.content.Context;
import android.content.Intent;

/**
 * Offers the app's store page to share, for the item with this id.
 */
public class ShareTask extends DownloadTask3 {

    public ShareTask(String id, int jsonType) {
        super(id, jsonType);
    }

    @Override
    public void run() {
        Context context = AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
