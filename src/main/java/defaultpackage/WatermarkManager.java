/*
 * Builds the list of watermarks the editor offers, tracks which one is selected, and renders a
 * watermark to a Bitmap. The constructor fills the list once from parallel resource and size
 * tables. Position 1 is a CustomTextWatermark whose caption is restored from Preferences, and
 * right after it come optional social entries for a Messenger code file and the newest square
 * Snapchat image. The selection is restored by id from default SharedPreferences, and it is
 * written back only by saveSelectedWatermark. updateCustomText resizes the text watermark, stores
 * its text and notifies the listener, and renderWatermark draws the image with any caption below
 * it.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melbera.camera.R;
import com.melbera.camera.ui.image.watermark.CustomTextWatermark;
import com.melbera.camera.ui.image.watermark.Watermark;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for render watermarks, over some base design.
 */

public class WatermarkManager
{
    /**
     * The three tables are parallel and are indexed together by i, with the loop length taken from
     * cutResIds, so all three must keep the same length.
     */
    private static final int cutResIds[] = {
            R.drawable.no_watermark , R.drawable.watermark_cut_2, R.drawable.watermark_cut_1,R.drawable.watermark_cut_3
    };
    private static final int showResIds[] = {R.drawable.no_watermark, R.drawable.watermark_show_2,
            R.drawable.watermark_show_1,R.drawable.watermark_show_3};

    /**
     * Each row is the {width, height} pair for the watermark at the same index.
     */
    private static final int sizeTable[][] = {
            {196, 140}, {196, 95},{196, 147},
            {196, 147}
    };

    /**
     * Both paths are built once at class load and are checked for existence each time the list is
     * built.
     */
    private static final String messengerCodePath;
    private static final String snapchatDir;

    static {
        messengerCodePath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator
                + "Messenger" + File.separator + "messenger-code.jpg";
        snapchatDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "Snapchat";
    }

    private List<Watermark> watermarks;
    private Watermark selectedWatermark;
    private Watermark tempWatermark;
    private Context context;

    public interface WatermarkChangeListener
    {
        void onWatermarkChanged();
    }
    private WatermarkChangeListener listener;

    public WatermarkManager(Context context)
    {
        this.context = context;
        buildWatermarks();
    }

    private void buildWatermarks()
    {
        watermarks = new ArrayList<>();
        for (int i = 0; i < cutResIds.length; i++)
        {
            // Index 1 becomes the text watermark. Its size without text starts equal to the table
            // size, so updateCustomText can grow the watermark from that size.
            if (i==1){
                Watermark watermark = new CustomTextWatermark();
                watermark.setDemoResId(showResIds[i]);
                watermark.setResId(cutResIds[i]);
                watermark.setType(Watermark.TYPE_NORMAL);
                watermark.setWidth(sizeTable[i][0]);
                watermark.setHeight(sizeTable[i][1]);
                ((CustomTextWatermark)watermark).setWidthExcludeText(sizeTable[i][0]);
                ((CustomTextWatermark)watermark).setHeightExcludeText(sizeTable[i][1]);
                watermark.setStatisticName("picview_editor_watermark_watermark_basic_" + (i + 1));
                watermark.generateId();
                ((CustomTextWatermark)watermark).setFontSize(45);
                ((CustomTextWatermark)watermark).setFontPath("fonts/Amatic-Bold.ttf");
                // The caption key contains the watermark id, so generateId must run before this
                // lookup.
                String customText = Preferences.getInstance().getString("WATER_MARK_CUSTOM_TEXT_KEY"+watermark.getId(), "");
                // Runs even when the caption is empty, setting the size and writing the text back
                // to Preferences. listener is still null during construction, so no notification
                // fires here.
                updateCustomText((CustomTextWatermark)watermark,customText);
                watermarks.add(watermark);
                // Social entries are inserted right after the text watermark, which shifts the
                // list positions of the later built-in entries by one or two.
                if (StorageUtils.fileExists(messengerCodePath)) {
                    String statisticName = "picview_editor_watermark_watermark_sns_messenger";
                    watermark = new Watermark();
                    watermark.setDemoResId(R.drawable.watermark_show_message);
                    watermark.setWidth(196);
                    watermark.setHeight(196);
                    watermark.setType(Watermark.TYPE_SOCIAL);
                    watermark.setFilePath(messengerCodePath);
                    watermark.setStatisticName(statisticName);
                    watermark.generateId();
                    watermarks.add(watermark);
                }
                if (StorageUtils.fileExists(snapchatDir)) {
                    // last holds the newest modification time seen so far, and index stays -1 when
                    // no file qualifies.
                    long last = 0;
                    File dir = new File(snapchatDir);
                    if (dir.isDirectory()) {
                        File[] files = dir.listFiles();
                        if (files != null) {
                            int index = -1;
                            String name = null;
                            File file = null;
                            String statisticName = "picview_editor_watermark_watermark_sns_snapchat";
                            for (int j = 0; j < files.length; j++) {
                                file = files[j];
                                if (file == null) {
                                    continue;
                                }
                                name = file.getName();
                                if (TextUtils.isEmpty(name)) {
                                    continue;
                                }
                                if (name.startsWith("Snapchat-") && name.endsWith(".jpg")) {
                                    String width = null;
                                    String height = null;
                                    // If EXIF reading fails, both values stay null and the square
                                    // check below skips the file.
                                    try {
                                        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                                        width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                                        height = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // only square snapcodes qualify
                                    if (TextUtils.isEmpty(height) || !TextUtils.equals(width, height)) {
                                        continue;
                                    }
                                    long lastModified = file.lastModified();
                                    // The strict comparison keeps the earlier file when two share
                                    // a time, and a file reporting time 0 can never be chosen.
                                    if (lastModified > last) {
                                        last = lastModified;
                                        index = j;
                                    }
                                }
                            }

                            if (index != -1) {
                                watermark = new Watermark();
                                watermark.setWidth(196);
                                watermark.setHeight(196);
                                watermark.setDemoResId(R.drawable.watermark_show_snapchat);
                                watermark.setType(Watermark.TYPE_SOCIAL);
                                watermark.setFilePath(files[index].getAbsolutePath());
                                watermark.setStatisticName(statisticName);
                                watermark.generateId();
                                watermarks.add(watermark);
                            }
                        }
                    }
                }
                // Skips the generic build below, which would otherwise add a second entry for
                // index 1.
                continue;
            }
            Watermark watermark = new Watermark();
            watermark.setDemoResId(showResIds[i]);
            watermark.setResId(cutResIds[i]);
            watermark.setType(Watermark.TYPE_NORMAL);
            watermark.setWidth(sizeTable[i][0]);
            watermark.setHeight(sizeTable[i][1]);
            watermark.setStatisticName("picview_editor_watermark_watermark_basic_" + (i + 1));
            watermark.generateId();
            watermarks.add(watermark);
        }

        selectedWatermark = loadSavedWatermark();
        if (selectedWatermark == null)
        {
            // Falls back to position 1, which is always the text watermark because social entries
            // are only added after it.
            selectedWatermark = watermarks.get(1);
        }
    }

    private Watermark loadSavedWatermark()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is a drawable resource id, so it matches only if some generated id equals
        // it. Otherwise null comes back and the caller falls back to position 1.
        int id = sharedPreferences.getInt("pref_watermark_id", R.drawable.watermark_cut_2);
        for (Watermark watermark : watermarks)
        {
            if (watermark.getId() == id)
            {
                return watermark;
            }
        }
        return null;
    }

    public void saveSelectedWatermark()
    {
        // selectedWatermark must be non-null here, since setSelectedWatermark accepts any value.
        int selectedId = selectedWatermark.getId();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                "pref_watermark_id", selectedId).apply();

    }
    public List<Watermark> getWatermarks()
    {
        return watermarks;
    }

    public boolean isNoWatermark( Watermark watermark){
        // A null watermark counts as no watermark, as does the entry that uses the no_watermark
        // drawable.
        if (watermark == null){
            return true;
        }
        return  watermark.getResId() == R.drawable.no_watermark;
    }
    public boolean hasWatermark()
    {
        return !isNoWatermark(selectedWatermark);
    }

    public Watermark getSelectedWatermark()
    {
        return selectedWatermark;
    }

    public void setSelectedWatermark(Watermark watermark)
    {
        this.selectedWatermark = watermark;
    }

    public Watermark getTempWatermark()
    {
        return tempWatermark;
    }

    public void setTempWatermark(Watermark tempWatermark)
    {
        this.tempWatermark = tempWatermark;
    }

    public Bitmap renderWatermark(Watermark watermark) {
        if (watermark == null) {
            return null;
        }
        Bitmap bitmap = null;
        // Resource-backed entries decode their cut image. File-backed social entries decode
        // downsampled toward their width and height, and a missing file leaves the bitmap null.
        if (watermark.getResId() != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), watermark.getResId());
        } else {
            if (StorageUtils.fileExists(watermark.getFilePath())) {
                bitmap = BitmapUtils2.decodeSampledFile(watermark.getFilePath(), watermark.getWidth(), watermark.getHeight());
            }
        }
        if (bitmap == null) {
            return null;
        }
        if(watermark instanceof CustomTextWatermark){
            CustomTextWatermark customTextWatermark = (CustomTextWatermark)watermark;
            if(!TextUtils.isEmpty(customTextWatermark.getCustomText())) {
                // Scales from design size to decoded pixels. widthExcludeText 196 with a decoded
                // width of 392 gives a scale of 2, so a watermark width of 216 becomes a drawWidth
                // of 432.
                float watermarkScale = (float)((bitmap.getWidth()*1.0)/customTextWatermark.getWidthExcludeText() );
                int drawWidth = (int) (watermarkScale * watermark.getWidth());
                int drawHeight = (int) (watermarkScale* watermark.getHeight());
                Bitmap newWatermark = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newWatermark);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setTypeface(Typeface.createFromAsset(context.getAssets(), customTextWatermark.getFontPath()));
                p.setTextSize(customTextWatermark.getFontSize()*watermarkScale);
                p.setColor(0xFFFFFFFF);
                p.setShadowLayer(DensityUtils.dpToPx(AppContext.getContext(),2.0f),0,2.0f,0x80000000);

                // The image is centred horizontally at the top, and the caption goes in the band
                // below it.
                canvas.drawBitmap(bitmap, (drawWidth-bitmap.getWidth())/2, 0, p);

                Paint.FontMetrics fm = p.getFontMetrics();
                int textWidth = (int) p.measureText(customTextWatermark.getCustomText());
                // Puts the baseline so the glyphs centre on the middle of the band between the
                // image bottom and drawHeight. Image height 100 and drawHeight 160 give a band
                // middle of 130, and the line below then raises the text by a further 2 dp.
                float textDrawY = (bitmap.getHeight()+(drawHeight-bitmap.getHeight())/2)+(Math.abs(fm.ascent)-fm.descent)/2.0f;
                canvas.drawText(customTextWatermark.getCustomText(), (drawWidth-textWidth)/2, textDrawY-DensityUtils.dpToPx(AppContext.getContext(),2.0f), p);

                return newWatermark;
            }
        }
        return bitmap;
    }

    /**
     * Empty text restores the size without text. Otherwise the width becomes the wider of image
     * and text plus a tenth of the image width, and the height adds one text line. For example,
     * 196 and a text width of 300 give 300 + 19 = 319.
     */
    public void updateCustomText(CustomTextWatermark customTextWatermark , String text){
        if(customTextWatermark==null){
            return;
        }
        if(TextUtils.isEmpty(text)){
            customTextWatermark.setWidth(customTextWatermark.getWidthExcludeText());
            customTextWatermark.setHeight(customTextWatermark.getHeightExcludeText());
        }else{
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setTypeface(Typeface.createFromAsset(context.getAssets(), customTextWatermark.getFontPath()));
            p.setTextSize(customTextWatermark.getFontSize());
            int textWidth = (int)p.measureText(text);
            int textHeight = measureFontHeight(p);

            // A stored size of 0 is treated as unset, so the current size is taken instead. This
            // must happen before width and height are overwritten below.
            int heightExcludeText = customTextWatermark.getHeightExcludeText()==0?customTextWatermark.getHeight():customTextWatermark.getHeightExcludeText();
            int widthExcludeText = customTextWatermark.getWidthExcludeText()==0?customTextWatermark.getWidth():customTextWatermark.getWidthExcludeText();
            customTextWatermark.setHeightExcludeText(heightExcludeText);
            customTextWatermark.setWidthExcludeText(widthExcludeText);
            int diff = widthExcludeText/10;
            customTextWatermark.setWidth(Math.max(widthExcludeText,textWidth)+diff);
            customTextWatermark.setHeight(textHeight+heightExcludeText);
        }
        customTextWatermark.setCustomText(text);
        // Saved under the id-based key even when empty, which replaces any earlier caption.
        Preferences.getInstance().putString("WATER_MARK_CUSTOM_TEXT_KEY" + customTextWatermark.getId(), text);

        if(listener!=null){
            listener.onWatermarkChanged();
        }
    }

    private int measureFontHeight(Paint p) {
        if (p == null) {
            return 0;
        }
        final Paint.FontMetrics fm = p.getFontMetrics();
        // bottom minus top spans the font's full extent, rounded up to whole pixels.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    public void setListener(WatermarkChangeListener listener) {
        this.listener = listener;
    }
}
