/*
 * The panel layout holds three text views whose ids ITEMS lists. onCreate wires each one to report
 * its index in ITEMS and its current text, so reordering ITEMS changes the positions the listener
 * receives.
 */
package com.norlenor.carservice.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.norlenor.carservice.R;

/**
 * Map layer panel sliding in from the right: picking a layer tells the listener its position and
 * name, then closes the panel.
 */
public class MapPopView extends BasePopupView {

    private static final int[] ITEMS = {R.id.tvLayerNormal, R.id.tvLayerSatellite, R.id.tvLayerNight};
    private final OnSelectListener listener;

    public MapPopView(@NonNull Context context, String type, OnSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_map_layer;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        for (int i = 0; i < ITEMS.length; i++) {
            // An effectively final copy, so each lambda captures its own index.
            int position = i;
            android.widget.TextView item = findViewById(ITEMS[i]);
            item.setOnClickListener((View v) -> {
                // The text is read at click time, so it reflects any change made to the view after
                // onCreate.
                listener.onSelect(position, item.getText().toString());
                // The listener runs before the panel starts closing.
                dismiss();
            });
        }
    }
}
