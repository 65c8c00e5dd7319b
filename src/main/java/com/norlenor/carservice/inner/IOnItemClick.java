package com.norlenor.carservice.inner;

/**
 * Row click of a list: position, a kind of click chosen by the adapter, and the row's item.
 */
public interface IOnItemClick<T> {

    void onItemClick(int position, int type, T t);
}
