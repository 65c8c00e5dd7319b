// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from its callers: a small working replacement of the called members.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/** A dialog with the custom layout; its first DatePicker (one is added if the layout has none) picks the date. */
public class TimePickerView {
    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final View root;
    private final DatePicker picker;

    /**
     * The date is always picked with an Android DatePicker inside a plain Dialog here, while
     * Android-PickerView draws its own wheels and only uses a dialog when isDialog(true) was set.
     */
    public TimePickerView(TimePickerBuilder b) {
        builder = b;
        dialog = new Dialog(b.context);
        LinearLayout box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        root = b.layoutRes != 0 ? LayoutInflater.from(b.context).inflate(b.layoutRes, box, false) : box;
        DatePicker found = find(root);
        if (found == null) {
            found = new DatePicker(b.context);
            if (root != box) box.addView(root);
            box.addView(found);
        }
        picker = found;
        if (b.start != null) picker.setMinDate(b.start.getTimeInMillis());
        if (b.end != null) picker.setMaxDate(b.end.getTimeInMillis());
        Calendar c = b.date != null ? b.date : Calendar.getInstance();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setContentView(box.getChildCount() > 0 ? box : root);
        if (b.customListener != null) b.customListener.customLayout(root);
    }

    private static DatePicker find(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                DatePicker d = find(g.getChildAt(i));
                if (d != null) return d;
            }
        }
        return null;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Hands the chosen date to the listener. */
    public void returnData() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Only year, month and day are set after clear(), so the result is at midnight; the
        // library's wheels can also give hour, minute and second.
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        if (builder.listener != null) builder.listener.onTimeSelect(c.getTime(), root);
    }
}
