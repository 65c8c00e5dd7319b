// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from its callers: a small working replacement of the called members.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** A spinning circle. */
public class MaterialHeader extends ProgressBar implements RefreshHeader {

    public MaterialHeader(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
