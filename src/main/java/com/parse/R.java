package com.parse;

public final class R {

    public static final class attr {
        public static final int font = 2130968822;
        public static final int fontProviderAuthority = 2130968824;
        public static final int fontProviderCerts = 2130968825;
        public static final int fontProviderFetchStrategy = 2130968826;
        public static final int fontProviderFetchTimeout = 2130968827;
        public static final int fontProviderPackage = 2130968828;
        public static final int fontProviderQuery = 2130968829;
        public static final int fontStyle = 2130968830;
        public static final int fontWeight = 2130968832;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099787;
        public static final int notification_icon_bg_color = 2131099788;
        public static final int ripple_material_light = 2131099801;
        public static final int secondary_text_default_material_light = 2131099804;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165280;
        public static final int compat_button_inset_vertical_material = 2131165281;
        public static final int compat_button_padding_horizontal_material = 2131165282;
        public static final int compat_button_padding_vertical_material = 2131165283;
        public static final int compat_control_corner_material = 2131165284;
        public static final int notification_action_icon_size = 2131165415;
        public static final int notification_action_text_size = 2131165416;
        public static final int notification_big_circle_margin = 2131165417;
        public static final int notification_content_margin_start = 2131165418;
        public static final int notification_large_icon_height = 2131165419;
        public static final int notification_large_icon_width = 2131165420;
        public static final int notification_main_column_padding_top = 2131165421;
        public static final int notification_media_narrow_margin = 2131165422;
        public static final int notification_right_icon_size = 2131165423;
        public static final int notification_right_side_padding_top = 2131165424;
        public static final int notification_small_icon_background_padding = 2131165425;
        public static final int notification_small_icon_size_as_large = 2131165426;
        public static final int notification_subtext_size = 2131165427;
        public static final int notification_top_pad = 2131165428;
        public static final int notification_top_pad_large_text = 2131165429;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230883;
        public static final int notification_bg = 2131230884;
        public static final int notification_bg_low = 2131230885;
        public static final int notification_bg_low_normal = 2131230886;
        public static final int notification_bg_low_pressed = 2131230887;
        public static final int notification_bg_normal = 2131230888;
        public static final int notification_bg_normal_pressed = 2131230889;
        public static final int notification_icon_background = 2131230890;
        public static final int notification_template_icon_bg = 2131230891;
        public static final int notification_template_icon_low_bg = 2131230892;
        public static final int notification_tile_bg = 2131230893;
        public static final int notify_panel_notification_icon_bg = 2131230894;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131361809;
        public static final int action_divider = 2131361811;
        public static final int action_image = 2131361812;
        public static final int action_text = 2131361818;
        public static final int actions = 2131361819;
        public static final int async = 2131361832;
        public static final int blocking = 2131361839;
        public static final int chronometer = 2131361916;
        public static final int forever = 2131361968;
        public static final int icon = 2131361992;
        public static final int icon_group = 2131361994;
        public static final int info = 2131362000;
        public static final int italic = 2131362008;
        public static final int line1 = 2131362015;
        public static final int line3 = 2131362016;
        public static final int normal = 2131362052;
        public static final int notification_background = 2131362053;
        public static final int notification_main_column = 2131362054;
        public static final int notification_main_column_container = 2131362055;
        public static final int right_icon = 2131362090;
        public static final int right_side = 2131362091;
        public static final int tag_transition_group = 2131362161;
        public static final int text = 2131362166;
        public static final int text2 = 2131362167;
        public static final int time = 2131362179;
        public static final int title = 2131362180;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427342;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558487;
        public static final int notification_action_tombstone = 2131558488;
        public static final int notification_template_custom_big = 2131558495;
        public static final int notification_template_icon_group = 2131558496;
        public static final int notification_template_part_chronometer = 2131558500;
        public static final int notification_template_part_time = 2131558501;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131820853;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886395;
        public static final int TextAppearance_Compat_Notification_Info = 2131886396;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886398;
        public static final int TextAppearance_Compat_Notification_Time = 2131886401;
        public static final int TextAppearance_Compat_Notification_Title = 2131886403;
        public static final int Widget_Compat_NotificationActionContainer = 2131886570;
        public static final int Widget_Compat_NotificationActionText = 2131886571;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamilyFont;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        static {
            int[] fontFamilyAttrs = new int[6];
            fontFamilyAttrs[0] = 2130968824;
            fontFamilyAttrs[1] = 2130968825;
            fontFamilyAttrs[2] = 2130968826;
            fontFamilyAttrs[3] = 2130968827;
            fontFamilyAttrs[4] = 2130968828;
            fontFamilyAttrs[5] = 2130968829;
            FontFamily = fontFamilyAttrs;
            int[] fontFamilyFontAttrs = new int[10];
            fontFamilyFontAttrs[0] = 16844082;
            fontFamilyFontAttrs[1] = 16844083;
            fontFamilyFontAttrs[2] = 16844095;
            fontFamilyFontAttrs[3] = 16844143;
            fontFamilyFontAttrs[4] = 16844144;
            fontFamilyFontAttrs[5] = 2130968822;
            fontFamilyFontAttrs[6] = 2130968830;
            fontFamilyFontAttrs[7] = 2130968831;
            fontFamilyFontAttrs[8] = 2130968832;
            fontFamilyFontAttrs[9] = 2130969180;
            FontFamilyFont = fontFamilyFontAttrs;
        }

        private styleable() {
        }
    }

    private R() {
    }
}
