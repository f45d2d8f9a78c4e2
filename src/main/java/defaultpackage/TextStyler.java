package defaultpackage;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's text looks: regular, medium titles, light and bold faces, and text shadows over
 * pictures.
 */
public class TextStyler {
    public static Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
    public static Typeface boldTypeface = Typeface.create("sans-serif", Typeface.BOLD);
    public static Typeface selectedTypeface = boldTypeface;
    private static final Typeface titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    private static final Typeface lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

    private static void setFace(Typeface face, TextView... views) {
        if (views == null) {
            return;
        }
        for (TextView view : views) {
            if (view != null) {
                view.setTypeface(face);
            }
        }
    }

    public static void applyStyle(TextView... views) {
        setFace(typeface, views);
    }

    public static void apply(TextView... views) {
        setFace(typeface, views);
    }

    public static void applyStyle(Dialog dialog) {
        styleDialog(dialog);
    }

    public static void applyTypeface(TextView... views) {
        setFace(typeface, views);
    }

    public static void applyFont(TextView... views) {
        setFace(typeface, views);
    }

    public static void applyTextStyle(TextView... views) {
        setFace(typeface, views);
    }

    public static void applyTextStyles(TextView... views) {
        setFace(typeface, views);
    }

    public static void styleTexts(TextView... views) {
        setFace(typeface, views);
    }

    public static void style(TextView... views) {
        setFace(typeface, views);
    }

    public static void styleContent(TextView... views) {
        setFace(typeface, views);
    }

    public static void applyContentFont(TextView... views) {
        setFace(typeface, views);
    }

    public static void applyDescStyle(TextView... views) {
        setFace(typeface, views);
    }

    public static void applySecondaryStyle(TextView... views) {
        setFace(typeface, views);
    }

    public static void applyTipStyle(TextView... views) {
        setFace(typeface, views);
    }

    public static void applyTitleStyle(TextView... views) {
        setFace(titleTypeface, views);
    }

    public static void applyTitleFont(TextView... views) {
        setFace(titleTypeface, views);
    }

    public static void styleTitle(TextView... views) {
        setFace(titleTypeface, views);
    }

    public static void styleTitles(TextView... views) {
        setFace(titleTypeface, views);
    }

    public static void styleFeatureTitle(TextView... views) {
        setFace(titleTypeface, views);
    }

    public static void styleBannerTitle(TextView... views) {
        setFace(titleTypeface, views);
    }

    public static void applyBannerStyle(TextView... views) {
        setFace(titleTypeface, views);
    }

    public static void applyCategoryStyle(TextView... views) {
        setFace(titleTypeface, views);
    }

    public static void applyPrimaryStyle(TextView... views) {
        setFace(titleTypeface, views);
    }

    public static void applyMainStyle(TextView... views) {
        setFace(titleTypeface, views);
    }

    public static void styleButton(TextView... views) {
        setFace(titleTypeface, views);
    }

    public static void applyButtonStyle(TextView... views) {
        setFace(titleTypeface, views);
    }

    public static void applyEmphasis(TextView... views) {
        setFace(boldTypeface, views);
    }

    public static void applyLightStyle(TextView... views) {
        setFace(lightTypeface, views);
    }

    public static void applyShadow(TextView... views) {
        for (TextView view : views) {
            if (view != null) {
                view.setShadowLayer(2f, 0f, 1f, 0x66000000);
            }
        }
    }

    public static void applyStrongShadow(TextView... views) {
        for (TextView view : views) {
            if (view != null) {
                view.setShadowLayer(4f, 0f, 1f, Color.BLACK);
            }
        }
    }

    /**
     * Sets the regular face on every text in a shown dialog's window.
     */
    public static void styleDialog(Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            styleTree(dialog.getWindow().getDecorView());
        }
    }

    public static void applyDialogStyle(Dialog dialog) {
        styleDialog(dialog);
    }

    public static void applyDialogFont(Dialog dialog) {
        styleDialog(dialog);
    }

    private static void styleTree(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                styleTree(group.getChildAt(i));
            }
        }
    }
}
