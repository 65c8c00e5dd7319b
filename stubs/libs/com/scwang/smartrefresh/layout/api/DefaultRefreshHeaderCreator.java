// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from its callers: a small working replacement of the called members.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
