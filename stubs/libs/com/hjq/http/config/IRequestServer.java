// Stand-in for EasyHttp (com.hjq.http), written from its callers: a small working replacement of the called members.
package com.hjq.http.config;

/** The host that request paths are joined to. */
public interface IRequestServer {

    String getHost();
}
