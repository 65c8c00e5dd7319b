package com.umeng.message.push;

public final class R {

    private R() {

    }

    public static final class drawable {
        public static final int umeng_union_close = 2131231149;
        public static final int umeng_union_close2 = 2131231150;
        public static final int umeng_union_floating_admark = 2131231151;
        public static final int umeng_union_floating_close = 2131231152;
        public static final int umeng_union_mark = 2131231153;
        public static final int umeng_union_mark2 = 2131231154;


        private drawable() {

        }

    }

    public static final class layout {

        public static final int upush_bar_image_notification = 2131493255;
        public static final int upush_notification_banner = 2131493257;

        public static final int umeng_floataction_layout = 2131493254;

        private layout() {

        }

    }

    public static final class id {
        public static final int notification_bar_image = 2131296984;
        public static final int u_push_notification_banner_image = 2131297597;
        // 标题内容
        public static final int u_push_notification_title = 2131297600;
        // 文本内容
        public static final int u_push_notification_content = 2131297598;
        // 图标
        public static final int u_push_notification_icon = 2131297599;
        // 整个顶层View
        public static final int u_push_notification_top = 2131297601;

        public static final int umeng_ad_close = 2131297605;
        public static final int umeng_ad_floataction_layout = 2131297606;
        public static final int umeng_ad_img = 2131297607;
        public static final int umeng_ad_mark = 2131297608;

        private id() {

        }

    }

    public static final class string {
        public static final int app_name = 2131820601;

        private string() {

        }

    }

}
