package io.github.kamaravichow.shelftabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for shelftabs' TabView (io.github.kamaravichow shelftabs, served by no registry): one
 * tab of a VerticalTabLayout, showing its title; the selected tab is bold and dark.
 */
public class TabView extends AppCompatTextView {

    public TabView(Context context, TabTitle title) {
        super(context);
        setText(title.content);
        // The size is read as pixels of a 3x (xxhdpi) screen, where the callers' sizes are normal text.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, title.textSize / 3f);
        setGravity(Gravity.CENTER);
        setPadding(16, 32, 16, 32);
        setChecked(false);
    }

    void setChecked(boolean checked) {
        setSelected(checked);
        setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
        setTextColor(checked ? Color.BLACK : Color.GRAY);
    }

    /** A tab's title text and size. */
    public static class TabTitle {
        private final String content;
        private final int textSize;

        private TabTitle(String content, int textSize) {
            this.content = content;
            this.textSize = textSize;
        }

        public static class Builder {
            private String content = "";
            private int textSize = 32;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextSize(int textSize) {
                this.textSize = textSize;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(content, textSize);
            }
        }
    }

    /** A tab's badge; the app shows none. */
    public static class TabBadge {
    }

    /** A tab's icon; the app shows none. */
    public static class TabIcon {
    }
}
