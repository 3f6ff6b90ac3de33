package app.booster.util;

import com.booster.ramcleaner.ddjs.R;

/**
 * Attribute sets the custom views read. Each array is the declare-styleable of the same name in
 * res/values/config.xml, so the indices follow the declared order.
 */
public class Styleables {

    public static class Attrs {
        /** 0 autoFit, 1 minTextSize, 2 maxTextSize, 3 fontType, 4 forceFont */
        public static final int[] FontTextView = R.styleable.FontTextView;
    }
}
