// Stand-in for XPopup (com.lxj.xpopup): a small working replacement of the called members.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignores its argument and returns the builder unchanged, as do the next five setters; in
         * XPopup these settings (shadow, watched and anchor views, animation, outside touch, drag)
         * are stored and applied to the popup that is built.
         */
        public Builder hasShadowBg(boolean b) {
            return this;
        }

        public Builder watchView(View v) {
            return this;
        }

        public Builder atView(View v) {
            return this;
        }

        public Builder popupAnimation(PopupAnimation a) {
            return this;
        }

        public Builder dismissOnTouchOutside(boolean b) {
            return this;
        }

        public Builder enableDrag(boolean b) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            return popup;
        }

        /** A list of texts; a tap hands its position and text to the listener and closes the list. */
        public BasePopupView asAttachList(String[] texts, int[] icons, final OnSelectListener listener) {
            // The icons and the anchor view are ignored here, and the list shows in a plain dialog
            // rather than attached beside a view as in XPopup.
            final BasePopupView popup = new BasePopupView(context);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < texts.length; i++) {
                final int position = i;
                final TextView item = new TextView(context);
                item.setText(texts[i]);
                item.setPadding(40, 30, 40, 30);
                item.setOnClickListener(v -> {
                    popup.dismiss();
                    if (listener != null) listener.onSelect(position, texts[position]);
                });
                list.addView(item);
            }
            popup.addView(list);
            return popup;
        }
    }
}
