// Stand-in for the app's backend server, which can't be had: the user's messages.
package com.norlenor.carservice.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MessageArea {

    private MessageArea() {
    }

    static void register(Backend b) {
        b.on("getMessageList", true, MessageArea::list);
        b.on("messageReadClick", true, MessageArea::read);
        b.on("messageAllReadClick", true, MessageArea::readAll);
    }

    private static List<State.Message> mine(Backend.Call c) {
        List<State.Message> list = new ArrayList<>();
        for (State.Message m : c.state.messages) if (m.phone.equals(c.user.phone)) list.add(m);
        list.sort(Comparator.comparing((State.Message m) -> m.createTime).reversed());
        return list;
    }

    /** Newest first, page pageNum of pageSize. */
    private static Object list(Backend.Call c) {
        int page = Integer.parseInt(c.param("pageNum"));
        int size = Integer.parseInt(c.param("pageSize"));
        List<State.Message> all = mine(c);
        return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
    }

    private static Object read(Backend.Call c) {
        for (State.Message m : mine(c)) {
            if (String.valueOf(m.id).equals(c.param("id"))) {
                m.read = 1;
                return true;
            }
        }
        throw new Backend.Fail(500, "消息不存在");
    }

    private static Object readAll(Backend.Call c) {
        for (State.Message m : mine(c)) m.read = 1;
        return true;
    }
}
