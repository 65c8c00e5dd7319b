// Stand-in for EasyHttp (com.hjq.http), written from its callers: a small working replacement of the called members.
package com.hjq.http.config;

/** A request: its path, and its instance fields as parameters. */
public interface IRequestApi {

    String getApi();
}
