package com.misarel.safekb;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int misarel_kb_layout_button = 2131427408;
        public static final int misarel_kb_layout_letter = 2131427410;
        public static final int misarel_kb_layout_dialog = 2131427409;
        public static final int misarel_kb_layout_num = 2131427411;
        public static final int misarel_kb_layout_num_id = 2131427412;
        public static final int misarel_kb_layout_num_pt = 2131427413;
        public static final int misarel_kb_layout_sign = 2131427414;

        private layout() {
        }
    }

    public static final class style {
        public static final int misarel_kb_style_key_skin0 = 2131821638;
        public static final int misarel_kb_style_key_skin0_s0 = 2131821639;
        public static final int misarel_kb_style_key_skin0_s1 = 2131821640;
        public static final int misarel_kb_style_key_skin0_s2 = 2131821641;
        public static final int misarel_kb_style_key_skin0_s3 = 2131821642;
        public static final int misarel_kb_style_key_skin1 = 2131821643;
        public static final int misarel_kb_style_key_skin1_s0 = 2131821644;
        public static final int misarel_kb_style_key_skin1_s1 = 2131821645;

        private style() {
        }
    }

    public static final class color {
        public static final int misarel_kb_color_blue = 2131034151;

        private color() {
        }
    }

    public static final class id {
        public static final int framelayout = 2131231172;
        public static final int misarel_kb_id_key_switch_shift = 2131230877;
        public static final int misarel_kb_id_key_switch_kb_sign = 2131230876;
        public static final int misarel_kb_id_key_switch_kb_letter = 2131230875;
        public static final int misarel_kb_id_key_ok = 2131230874;
        public static final int misarel_kb_id_key_delete = 2131230873;
        public static final int misarel_kb_id_group_4 = 2131230872;
        public static final int misarel_kb_id_group_3 = 2131230871;
        public static final int misarel_kb_id_group_2 = 2131230870;
        public static final int misarel_kb_id_group_1 = 2131230869;
        public static final int misarel_kb_id_dialog_titlebar = 2131230868;
        public static final int misarel_kb_id_dialog_title = 2131230867;
        public static final int misarel_kb_id_dialog_subtitle = 2131230866;
        public static final int misarel_kb_id_dialog_hide = 2131230865;
        public static final int misarel_kb_id_dialog_frame = 2131230864;

        private id() {
        }
    }

    public static final class drawable {
        public static final int misarel_kb_img_key_shift_checked = 2131165318;
        public static final int misarel_kb_img_dialog_icon = 2131165313;
        public static final int misarel_kb_img_dialog_hide_normal = 2131165312;
        public static final int misarel_kb_img_bg_pop_right = 2131165311;
        public static final int misarel_kb_img_bg_pop_left = 2131165310;
        public static final int misarel_kb_img_bg_pop_center = 2131165309;
        public static final int misarel_kb_draw_key_skin1_bg1 = 2131165308;
        public static final int misarel_kb_draw_key_skin1_bg0 = 2131165307;
        public static final int misarel_kb_draw_key_skin0_bg3 = 2131165306;
        public static final int misarel_kb_draw_key_skin0_bg2 = 2131165305;
        public static final int misarel_kb_draw_key_skin0_bg1 = 2131165304;
        public static final int misarel_kb_draw_key_skin0_bg0 = 2131165303;
        public static final int misarel_kb_draw_key_shift = 2131165302;
        public static final int misarel_kb_img_key_shift_normal = 2131165319;
        public static final int misarel_kb_img_key_del_normal = 2131165317;
        public static final int misarel_kb_img_key_bg2_normal = 2131165316;
        public static final int misarel_kb_img_key_bg1_normal = 2131165315;
        public static final int misarel_kb_img_key_bg0_normal = 2131165314;

        private drawable() {
        }
    }

    public static final class raw {
        public static final int misarel_kb_voice_key_press = 2131689472;

        private raw() {
        }
    }
}
