/*
 * Loads one of several bundled font assets, chosen by an int type code, and applies it to a view
 * that is a TextView. setTypeface first tries the .ttf file for the type. If anything in that
 * attempt throws, including a missing asset, the catch repeats the same choice with the .otf file
 * of the same base name. A failure on that second pass is swallowed, so the view keeps its current
 * typeface. Every call reads the asset afresh through MainActivity.getInstance(), so that instance
 * must exist before the first call.
 */
package org.welletra.brainland.utils;

import android.graphics.Typeface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.welletra.brainland.activity.MainActivity;

public class FontSystem {

    /**
     * Type codes that callers pass to setTypeface; only these five values select a font, and
     * TYPE_UC_ZAPIS and TYPE_ZAGOLOVOK_TEXT load the same file.
     */
    public static final int TYPE_FONT_TEXT = 1;
    public static final int TYPE_MEL = 2;
    public static final int TYPE_TIME = 3;
    public static final int TYPE_UC_ZAPIS = 5;
    public static final int TYPE_ZAGOLOVOK_TEXT = 45;

    public static void setTypeface(View view, int type_font) {
        if (view != null) {
            // Stays null when type_font matches no case, and that null is then passed to
            // setTypeface.
            Typeface tf = null;
            try {
                switch (type_font) {
                    case TYPE_FONT_TEXT:
                        tf = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/presentscriptnormal.ttf");
                        break;
                    case TYPE_MEL:
                        tf = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/erarer.ttf");
                        break;
                    case TYPE_TIME:
                        tf = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/dseraser2.ttf");
                        break;
                    case TYPE_UC_ZAPIS:
                        tf = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/kuritza.ttf");
                        break;
                    case TYPE_ZAGOLOVOK_TEXT:
                        tf = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/kuritza.ttf");
                        break;
                }
                // Reached only after the asset has loaded, so a missing .ttf jumps to the catch
                // before the view is touched.
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(tf);
                } else if (view instanceof RadioButton) {
                    ((RadioButton) view).setTypeface(tf);
                }
            }
            catch (Exception e){
                // Fallback pass: the same switch with .otf names in place of .ttf; an exception
                // here is ignored.
                try {
                    switch (type_font) {
                        case TYPE_FONT_TEXT:
                            tf = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/presentscriptnormal.otf");
                            break;
                        case TYPE_MEL:
                            tf = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/erarer.otf");
                            break;
                        case TYPE_TIME:
                            tf = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/dseraser2.otf");
                            break;
                        case TYPE_UC_ZAPIS:
                            tf = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/kuritza.otf");
                            break;
                        case TYPE_ZAGOLOVOK_TEXT:
                            tf = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/kuritza.otf");
                            break;
                    }
                    if (view instanceof TextView) {
                        ((TextView) view).setTypeface(tf);
                    } else if (view instanceof RadioButton) {
                        ((RadioButton) view).setTypeface(tf);
                    }
                }
                catch (Exception e2){

                }
            }
        }
    }
}
