package com.melbera.camera.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorProbeTest {
    static Uri photo() throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 60));
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "p.jpg");
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
        return Uri.fromFile(f);
    }

    @Test
    public void home() throws Exception {
        standin.StandInServer.start();
        TestMedia.install();
        TestMedia.addPhoto("a", Color.rgb(60, 120, 200));
        Activity home = AppStart.launch();
        System.out.println("PROBE top " + home);
        home.findViewById(R.id.btn_privacy_check).performClick();
        home = AppStart.follow(shadowOf(home).getNextStartedActivity());
        System.out.println("PROBE top2 " + home);
        View edit = home.findViewById(R.id.tv_edit);
        System.out.println("PROBE tv_edit " + edit);
        edit.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        System.out.println("PROBE next " + next);
        Activity g = AppStart.follow(next);
        System.out.println("PROBE gallery " + g);
        java.util.List<View> cells = new java.util.ArrayList<>();
        find(g.getWindow().getDecorView(), com.melbera.camera.gallery.common.GalleryCellItem.class, cells);
        System.out.println("PROBE cells " + cells.size());
        cells.get(0).performClick();
        AppStart.settle();
        Intent e = shadowOf(g).getNextStartedActivity();
        System.out.println("PROBE edit intent " + e);
        Activity ed = AppStart.follow(e);
        System.out.println("PROBE editor " + ed);
        dump(ed.getWindow().getDecorView(), "");
    }

    static void find(View v, Class<?> c, java.util.List<View> out) {
        if (c.isInstance(v) && v.isShown()) out.add(v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) find(((android.view.ViewGroup) v).getChildAt(i), c, out);
    }
    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println("DUMP" + ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void editor() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class);
        i.setAction("com.melbera.camera.action.IAMGE_EDIT_AND_SHARE");
        i.setData(photo());
        Activity a = Robolectric.buildActivity(ImageEditActivity.class, i).setup().get();
        AppStart.settle();
        System.out.println("PROBE editor " + a + " ready " + ((ImageEditActivity) a).isEditorReady());
    }
}
