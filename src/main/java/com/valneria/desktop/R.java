package com.valneria.desktop;

public final class R {

    public static final class id {
        private id() {
        }

        public static final int title = 2131297021;
        public static final int back_img = 2131296319;
        public static final int dialog_desc = 2131296423;
        public static final int btn_yes = 2131296346;
        public static final int btn_no = 2131296344;
        public static final int policy_tv = 2131296868;
        public static final int data_img = 2131296404;
        public static final int data_title_tv = 2131296407;
        public static final int data_parent = 2131296405;
        public static final int data_title_line = 2131296406;
        public static final int how_af_use_data = 2131296536;
        public static final int how_facebook_use_data = 2131296537;
        public static final int how_google_use_data = 2131296538;
        public static final int how_mopub_use_data = 2131296539;
        public static final int how_own_use_data = 2131296540;
        public static final int permission_img = 2131296858;
        public static final int root_view = 2131296905;
    }

    public static final class dimen {
        public static final int gdpr_privacy_items_title_h = 2131165738;
        public static final int gdpr_privacy_item_h = 2131165737;
        public static final int setting_switch_bg_w = 2131165833;
        public static final int setting_switch_bg_stroke = 2131165832;
        public static final int setting_switch_bg_radius = 2131165831;
        public static final int setting_switch_thumb_w_h = 2131165835;
        public static final int setting_switch_thumb_stroke = 2131165834;

        private dimen() {
        }
    }

    public static final class layout {
        private layout() {
        }

        public static final int layout_title = 2131493009;
        public static final int layout_dialog_gdpr = 2131492998;
        public static final int layout_dialog_gdpr_tip = 2131492999;
        public static final int layout_dialog_gdpr_waring = 2131493000;
        public static final int layout_privacy = 2131493001;
        public static final int layout_privacy_fullscreen = 2131493002;
    }

    public static final class string {
        private string() {
        }

        public static final int gdpr_allow = 2131689644;
        public static final int gdpr_allow_permission = 2131689646;
        public static final int gdpr_allow_data = 2131689645;
        public static final int gdpr_data_center = 2131689650;
        public static final int gdpr_cancel = 2131689647;
        public static final int gdpr_privacy_statement = 2131689668;
        public static final int gdpr_how_mopub_use_data = 2131689655;
        public static final int gdpr_how_af_use_data = 2131689652;
        public static final int gdpr_how_own_use_data = 2131689657;
        public static final int gdpr_mopub = 2131689658;
        public static final int gdpr_mopub_policy = 2131689659;
        public static final int gdpr_own_policy = 2131689663;
        public static final int gdpr_other_policy = 2131689662;
        public static final int gdpr_not_allow_anyway = 2131689661;
        public static final int gdpr_pemissino_tip = 2131689665;
        public static final int gdpr_data_tip = 2131689651;
        public static final int gdpr_how_google_use_data = 2131689654;
        public static final int gdpr_partners = 2131689664;
        public static final int gdpr_how_facebook_use_data = 2131689653;
        public static final int gdpr_how_other_use_data = 2131689656;
        public static final int gdpr_caution = 2131689648;
        public static final int gdpr_not_allow = 2131689660;
        public static final int gdpr_policy_date = 2131689666;
        public static final int gdpr_sure = 2131689669;
        public static final int gdpr_privacy_policy = 2131689667;
        public static final int gdpr_caution_tip = 2131689649;
        public static final int app_name = 2131689522;
        public static final int gdpr_use_date = 2131689670;
    }

    public static final class style {
        private style() {
        }

        public static final int TransparentDialog = 2131755401;
        public static final int fontFamily_Roboto = 2131755527;
        public static final int dialog_root = 2131755526;
        public static final int gdpr_privacy_item_switch = 2131755529;
        public static final int gdpr_privacy_items_title = 2131755531;
        public static final int gdpr_privacy_item = 2131755528;
        public static final int gdpr_privacy_item_tx = 2131755530;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int gdpr_no_selector = 2131230916;
        public static final int gdpr_background_dialog = 2131230915;
        public static final int gdpr_yes_selector = 2131230918;
        public static final int ico_gdpr_back = 2131230971;
        public static final int gdpr_policy_bg = 2131230917;
        public static final int ico_gdpr_warnning = 2131230972;
        public static final int settings_slider_selector = 2131231370;
        public static final int dialog_bg = 2131230905;
        public static final int settings_slider_on = 2131231369;
        public static final int settings_slider_off = 2131231368;
    }

    public static final class color {
        private color() {
        }

        public static final int gdpr_yes_bg_sel = 2131099792;
        public static final int gdpr_title_c = 2131099791;
        public static final int gdpr_text_bg_c = 2131099789;
        public static final int gdpr_text_c = 2131099790;
        public static final int gdpr_yes_bg_unsel = 2131099793;
        public static final int gdpr_no_bg_sel = 2131099785;
        public static final int gdpr_privacy_text_link_color = 2131099788;
        public static final int gdpr_yes_t_c = 2131099794;
        public static final int gdpr_no_t_c = 2131099787;
        public static final int gdpr_no_bg_unsel = 2131099786;
        public static final int setting_switch_thumb_off = 2131099940;
        public static final int setting_switch_thumb_on = 2131099941;
        public static final int setting_switch_thumb_stroke = 2131099942;
        public static final int setting_switch_track_on = 2131099943;
    }
}
