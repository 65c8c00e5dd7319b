/*
 * Empty callbacks for the message list and one message's detail; whichever a screen does not
 * override does nothing.
 */
package com.norlenor.carservice.viewadapter;

import com.norlenor.carservice.base.BaseViewAdapter;
import com.norlenor.carservice.ben.MessageListBean;

import java.util.List;

/**
 * Callbacks of MessagePresenter.
 */
public class MessageViewAdapter extends BaseViewAdapter {

    public void getMessageListSucc(List<MessageListBean> list) {
    }

    public void getMessageDetailSucc(MessageListBean bean) {
    }
}
