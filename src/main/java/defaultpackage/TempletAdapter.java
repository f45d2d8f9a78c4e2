package defaultpackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melbera.camera.image.collage.templet.Ratio;

import java.util.ArrayList;

/**
 * The template choices of the grid collage: each item draws its template's cells in the current
 * ratio, the selected one highlighted.
 */
public class TempletAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<PolygonGroup> data;
    private Ratio.RATIO ratio;
    private int selected = 0;

    public TempletAdapter(Context context, ArrayList<PolygonGroup> data, Ratio.RATIO ratio) {
        this.context = context;
        this.data = data == null ? new ArrayList<PolygonGroup>() : data;
        this.ratio = ratio;
    }

    public void setData(ArrayList<PolygonGroup> data) {
        this.data = data == null ? new ArrayList<PolygonGroup>() : data;
        selected = 0;
        notifyDataSetChanged();
    }

    public void setRatio(Ratio.RATIO ratio) {
        this.ratio = ratio;
        notifyDataSetChanged();
    }

    public void select(int position, View view) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PolygonGroup getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TempletPreview view = convertView instanceof TempletPreview ? (TempletPreview) convertView : new TempletPreview(context);
        int size = DensityUtils.dpToPx(context, 64.0F);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.set(getItem(position), Ratio.ratios[ratio.ordinal()], position == selected);
        return view;
    }

    static class TempletPreview extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private PolygonGroup templet;
        private float ratio;
        private boolean selected;

        TempletPreview(Context context) {
            super(context);
        }

        void set(PolygonGroup templet, float ratio, boolean selected) {
            this.templet = templet;
            this.ratio = ratio;
            this.selected = selected;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (templet == null) {
                return;
            }
            float pad = getWidth() * 0.1F;
            float w = getWidth() - 2 * pad;
            float h = getHeight() - 2 * pad;
            float cw = ratio >= w / h ? w : h * ratio;
            float ch = ratio >= w / h ? w / ratio : h;
            float left = pad + (w - cw) / 2;
            float top = pad + (h - ch) / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(selected ? 0xFFFF6F61 : Color.LTGRAY);
            for (int i = 0; i < templet.getCount(); i++) {
                Contour contour = templet.getContour(i);
                android.graphics.Path path = new android.graphics.Path();
                for (int j = 0; j < contour.getPointCount(); j++) {
                    PointOffsetCallback p = contour.getPoint(j);
                    float x = left + p.x * cw;
                    float y = top + p.y * ch;
                    if (j == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                path.close();
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            for (int i = 0; i < templet.getCount(); i++) {
                Contour contour = templet.getContour(i);
                for (int j = 0; j < contour.getPointCount(); j++) {
                    PointOffsetCallback p = contour.getPoint(j);
                    PointOffsetCallback q = contour.getPoint((j + 1) % contour.getPointCount());
                    canvas.drawLine(left + p.x * cw, top + p.y * ch, left + q.x * cw, top + q.y * ch, paint);
                }
            }
        }
    }
}
