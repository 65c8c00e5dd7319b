// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from its callers: a small working replacement of the called members.
package com.scwang.smartrefresh.layout.api;

/** A view shown at the top while refreshing. */
public interface RefreshHeader {
}
