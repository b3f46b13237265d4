/*
 * Sets a label for a named sun phase and picks its colour from the words the name contains. A name
 * containing both 金 and 民, or containing 蓝, is replaced by a two-part HTML line instead of being
 * shown as given. Any other name is shown as it is, in a single colour.
 */
package com.zaldanor.riset.HUAWEI.MyView.SunView;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaldanor.riset.HUAWEI.MyTool;
import com.zaldanor.riset.HUAWEI.R;

public class MVSunName extends AppCompatTextView {

    public MVSunName(Context context) {
        super(context);
        init();
    }

    public MVSunName(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public MVSunName(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    private Resources mResources;

    private void init() {
        mResources = getResources();
    }

    /**
     * The checks run in order and the first match wins, so a name with both 金 and 蓝 takes the 金
     * path. The 航 海 and 天 文 checks include the space, so a name without it falls through to the 夜
     * check or to the default text colour. A null name throws on the first contains call.
     */
    public void setName(String name, Context context) {
        if (name.contains("金")) {
            if (name.contains("民")) {
                // The first part picks the dawn or dusk civil label by whether the name has 曙 and
                // is coloured sun_1; the second part is a fixed label in sun_gold. The result of
                // get16Color goes straight into each font colour attribute.
                StringBuilder builder = new StringBuilder();
                builder.append("<font color='");
                builder.append(MyTool.get16Color(context, R.color.sun_1));
                builder.append("'>");
                builder.append(name.contains("曙") ? "民用曙光" : "民用暮光");
                builder.append("</font>&nbsp;&nbsp;<font color='");
                builder.append(MyTool.get16Color(context, R.color.sun_gold));
                builder.append("'>黄金时段</font>");
                setText(Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_COMPACT));
                // Returning here skips setText(name) below and leaves the text colour as it was.
                return;
            } else {
                setTextColor(mResources.getColor(R.color.sun_gold, null));
            }
        } else if (name.contains("蓝")) {
            StringBuilder builder = new StringBuilder();
            builder.append("<font color='");
            builder.append(MyTool.get16Color(context, R.color.sun_1));
            builder.append("'>");
            builder.append(name.contains("曙") ? "民用曙光" : "民用暮光");
            builder.append("</font>&nbsp;&nbsp;<font color='");
            builder.append(MyTool.get16Color(context, R.color.sun_blue));
            builder.append("'>蓝调时段</font>");
            setText(Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_COMPACT));
            return;
        } else {
            if (name.contains("航 海")) {
                setTextColor(mResources.getColor(R.color.sun_2, null));
            } else if (name.contains("天 文")) {
                setTextColor(mResources.getColor(R.color.sun_3, null));
            } else if (name.contains("夜")) {
                setTextColor(mResources.getColor(R.color.sun_sleep, null));
            } else {
                setTextColor(mResources.getColor(R.color.text, null));
            }
        }
        setText(name);
    }
}
