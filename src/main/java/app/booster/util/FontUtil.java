package app.booster.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.master.booster.BoostApplication;

import java.util.Locale;

/**
 * The app's fonts from assets, by the fontType of FontTextView: 1 number.ttf, 3 FjallaOne-Regular.ttf.
 * Both hold Latin letters only.
 */
public class FontUtil {

    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_FJALLA_ONE = 3;

    private static final SparseArray<Typeface> typefaces = new SparseArray<Typeface>();

    /**
     * True when the language of the current locale is written in Latin letters, judged by its name
     * in that language ("français" yes, "русский" no).
     */
    public static boolean isSupported(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String name = locale.getDisplayLanguage(locale);
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) >= 0x250) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null for an unknown type, so the view keeps its typeface.
     */
    public static synchronized Typeface getTypeface(int fontType) {
        String asset = fontType == TYPE_NUMBER ? "number.ttf" : fontType == TYPE_FJALLA_ONE ? "FjallaOne-Regular.ttf" : null;
        if (asset == null) {
            return null;
        }
        Typeface tf = typefaces.get(fontType);
        if (tf == null) {
            tf = Typeface.createFromAsset(BoostApplication.getInstance().getAssets(), asset);
            typefaces.put(fontType, tf);
        }
        return tf;
    }
}
