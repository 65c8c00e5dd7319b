/*
 * Empty callbacks for car park search, nearby lists, detail and saved parks; any a screen does not
 * override does nothing.
 */
package com.norlenor.carservice.viewadapter;

import com.norlenor.carservice.base.BaseViewAdapter;
import com.norlenor.carservice.ben.CollectListBean;
import com.norlenor.carservice.ben.PartDetailBean;
import com.norlenor.carservice.ben.PartListBean;

import java.util.List;

/**
 * Callbacks of PartPresenter (car parks of the map).
 */
public class PartViewAdapter extends BaseViewAdapter {

    public void searchSucc(List<PartListBean> list) {
    }

    public void getNearByPartSucc(List<PartListBean> list) {
    }

    public void getPartDetailSucc(PartDetailBean bean) {
    }

    public void getPartNearByPartSucc(List<PartListBean> list) {
    }

    /**
     * collectSucc and removeSucc report success only, with no data.
     */
    public void collectSucc() {
    }

    public void removeSucc() {
    }

    public void getMyCollectSucc(List<CollectListBean> list) {
    }
}
