// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from its callers: a small working replacement of the called members.
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as its header and footer creators and listeners see it. */
public interface RefreshLayout {

    /** Colours for header and footer: background first, then foreground. */
    RefreshLayout setPrimaryColorsId(int... primaryColorIds);
}
