// Stand-in for RxPermissions 3 (com.tbruyelle.rxpermissions3), written from its callers: a small working replacement of the called members.
package com.tbruyelle.rxpermissions3;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
