package com.obvirio.wallet;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131034155;

        private color() {
        }

        public static final int white = 2131035038;
    }

    public static final class drawable {
        public static final int pay_shape_loading_dialog = 2131165476;
        public static final int pay_text_stroke_shape = 2131165484;

        private drawable() {
        }
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static final int ic_launcher = 2131558474;
        public static final int ic_launcher_round = 2131558475;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755155;
    }

    public static final class layout {
        public static final int pay_dialog_verify_pwd = 2131427584;
        public static final int pay_keyboard = 2131427585;
        public static final int pay_keyboard_header = 2131427586;
        public static final int pay_password_layout = 2131427588;
        public static final int pay_wallet_dialog_loading = 2131427600;

        private layout() {
        }
    }

    public static final class anim {
        public static final int pay_rotate_loading = 2130772005;

        private anim() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131951618;

        private xml() {
        }
    }

    public static final class id {
        public static final int bbpwd = 2131230885;
        public static final int bbpwd_ll = 2131230886;
        public static final int dialog_ll_amount = 2131231071;
        public static final int dialog_paypwd_forget_tv = 2131231073;
        public static final int dialog_paypwd_pgv = 2131231074;
        public static final int dialog_paypwd_tips_tv = 2131231075;
        public static final int dialog_tv_amount = 2131231083;
        public static final int dialog_tv_store = 2131231085;
        public static final int edit_view = 2131231120;
        public static final int five_pwd_tv = 2131231156;
        public static final int four_pwd_tv = 2131231168;
        public static final int one_pwd_tv = 2131231553;
        public static final int progress_bar = 2131231636;
        public static final int six_pwd_tv = 2131231885;
        public static final int three_pwd_tv = 2131231977;
        public static final int topView = 2131231997;
        public static final int tv_loading_message = 2131232054;
        public static final int two_pwd_tv = 2131232110;

        private id() {
        }
    }

}
