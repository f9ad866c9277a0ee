package com.umeng.message.push;

public final class R {
	private R() {
	}

	public static final class color {
        public static final int upush_notification_content_color = 0x7f0601c1;
        public static final int upush_notification_title_color = 0x7f0601c2;

        private color() {
        }
    }

	public static final class drawable {
        public static final int umeng_p_btn_blue = 0x7f080333;
        public static final int umeng_p_fb_close = 0x7f080334;
        public static final int umeng_p_fb_mark = 0x7f080335;
        public static final int umeng_p_fi_close = 0x7f080336;
        public static final int umeng_p_fi_mark = 0x7f080337;
        public static final int umeng_p_interstitial_mark = 0x7f080338;
        public static final int umeng_p_sound_off = 0x7f080339;
        public static final int umeng_p_sound_on = 0x7f08033a;

        private drawable() {
        }
    }

	public static final class id {
        public static final int um_interstitial_bottom = 0x7f090652;
        public static final int um_interstitial_btn_detail = 0x7f090653;
        public static final int um_interstitial_content = 0x7f090654;
        public static final int um_interstitial_frame = 0x7f090655;
        public static final int um_interstitial_iv_close = 0x7f090656;
        public static final int um_interstitial_iv_logo = 0x7f090657;
        public static final int um_interstitial_mark = 0x7f090658;
        public static final int um_interstitial_tv_content = 0x7f090659;
        public static final int um_interstitial_tv_title = 0x7f09065a;
        public static final int umeng_fi_close = 0x7f09065b;
        public static final int umeng_fi_img = 0x7f09065c;
        public static final int umeng_fi_mark = 0x7f09065d;
        public static final int upush_notification_app_name = 0x7f090663;
        public static final int upush_notification_banner = 0x7f090664;
        public static final int upush_notification_content = 0x7f090665;
        public static final int upush_notification_content_layout = 0x7f090666;
        public static final int upush_notification_date = 0x7f090667;
        public static final int upush_notification_large_iv = 0x7f090668;
        public static final int upush_notification_shade_iv = 0x7f090669;
        public static final int upush_notification_small_icon = 0x7f09066a;
        public static final int upush_notification_title = 0x7f09066b;
        public static final int upush_notification_top_layout = 0x7f09066c;

        private id() {
        }
    }

	public static final class layout {
        public static final int umeng_p_fi_layout = 0x7f0c01ec;
        public static final int umeng_p_interstitial_btm_layout = 0x7f0c01ed;
        public static final int umeng_p_interstitial_layout = 0x7f0c01ee;
        public static final int upush_notification_banner_layout = 0x7f0c01ef;
        public static final int upush_notification_shade_layout = 0x7f0c01f0;

        private layout() {
        }
    }

	public static final class string {
        public static final int umeng_p_btn_detail = 0x7f0e0470;

        private string() {
        }
    }
}
