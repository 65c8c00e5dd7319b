package com.norlenor.carservice.inner;

/**
 * Asks the list's owner for a string about an item (the search keyword a row highlights).
 */
public interface IOnItemStrDate<T> {

    String getStrKey(T t);
}
