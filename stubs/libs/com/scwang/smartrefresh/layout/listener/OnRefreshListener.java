// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from its callers: a small working replacement of the called members.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
