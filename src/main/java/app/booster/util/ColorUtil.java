package app.booster.util;

import android.graphics.Color;

public class ColorUtil {

    /**
     * The status bar shows the screen's colour a little darker, so it stands apart from the title
     * bar.
     */
    public static int toStatusBarColor(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) * 9 / 10, Color.green(color) * 9 / 10,
                Color.blue(color) * 9 / 10);
    }
}
