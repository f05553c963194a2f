package org.acra.mail;

public final class R {
    private R() {
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {

        public static final int notification_action_color_filter = 2131099791;

        public static final int notification_icon_bg_color = 2131099792;

        public static final int ripple_material_light = 2131099803;

        public static final int secondary_text_default_material_light = 2131099805;

        private color() {
        }
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131166027;

        public static final int compat_button_inset_vertical_material = 2131166028;

        public static final int compat_button_padding_horizontal_material = 2131166029;

        public static final int compat_button_padding_vertical_material = 2131166030;

        public static final int compat_control_corner_material = 2131166031;

        public static final int notification_action_icon_size = 2131166158;

        public static final int notification_action_text_size = 2131166159;

        public static final int notification_big_circle_margin = 2131166160;

        public static final int notification_content_margin_start = 2131166161;

        public static final int notification_large_icon_height = 2131166162;

        public static final int notification_large_icon_width = 2131166163;

        public static final int notification_main_column_padding_top = 2131166164;

        public static final int notification_media_narrow_margin = 2131166165;

        public static final int notification_right_icon_size = 2131166166;

        public static final int notification_right_side_padding_top = 2131166167;

        public static final int notification_small_icon_background_padding = 2131166168;

        public static final int notification_small_icon_size_as_large = 2131166169;

        public static final int notification_subtext_size = 2131166170;

        public static final int notification_top_pad = 2131166171;

        public static final int notification_top_pad_large_text = 2131166172;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int notification_action_background = 2131231105;

        public static final int notification_bg = 2131231106;

        public static final int notification_bg_low = 2131231107;

        public static final int notification_bg_low_normal = 2131231108;

        public static final int notification_bg_low_pressed = 2131231109;

        public static final int notification_bg_normal = 2131231110;

        public static final int notification_bg_normal_pressed = 2131231111;

        public static final int notification_icon_background = 2131231112;

        public static final int notification_template_icon_bg = 2131231113;

        public static final int notification_template_icon_low_bg = 2131231114;

        public static final int notification_tile_bg = 2131231115;

        public static final int notify_panel_notification_icon_bg = 2131231116;

        private drawable() {
        }
    }

    public static final class attr {

        public static final int font = 2130968808;

        public static final int fontProviderAuthority = 2130968810;

        public static final int fontProviderCerts = 2130968811;

        public static final int fontProviderFetchStrategy = 2130968812;

        public static final int fontProviderFetchTimeout = 2130968813;

        public static final int fontProviderPackage = 2130968814;

        public static final int fontProviderQuery = 2130968815;

        public static final int fontStyle = 2130968816;

        public static final int fontWeight = 2130968818;

        private attr() {
        }
    }

    public static final class id {

        public static final int action_container = 2131296305;

        public static final int action_divider = 2131296307;

        public static final int action_image = 2131296308;

        public static final int action_text = 2131296315;

        public static final int actions = 2131296317;

        public static final int async = 2131296330;

        public static final int blocking = 2131296334;

        public static final int chronometer = 2131296371;

        public static final int forever = 2131296445;

        public static final int icon = 2131296479;

        public static final int icon_group = 2131296480;

        public static final int info = 2131296493;

        public static final int italic = 2131296495;

        public static final int line1 = 2131296527;

        public static final int line3 = 2131296528;

        public static final int normal = 2131296575;

        public static final int notification_background = 2131296577;

        public static final int notification_main_column = 2131296578;

        public static final int notification_main_column_container = 2131296579;

        public static final int right_icon = 2131296607;

        public static final int right_side = 2131296609;

        public static final int tag_transition_group = 2131296685;

        public static final int text = 2131296691;

        public static final int text2 = 2131296692;

        public static final int time = 2131296702;

        public static final int title = 2131296703;

        private id() {
        }
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 2131361807;

        private integer() {
        }
    }

    public static final class layout {

        public static final int notification_action = 2131492995;

        public static final int notification_action_tombstone = 2131492996;

        public static final int notification_template_custom_big = 2131493004;

        public static final int notification_template_icon_group = 2131493005;

        public static final int notification_template_part_chronometer = 2131493009;

        public static final int notification_template_part_time = 2131493010;

        private layout() {
        }
    }

    public static final class string {

        public static final int status_bar_notification_info_overflow = 2131820780;

        private string() {
        }
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131886369;

        public static final int TextAppearance_Compat_Notification_Info = 2131886370;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131886372;

        public static final int TextAppearance_Compat_Notification_Time = 2131886375;

        public static final int TextAppearance_Compat_Notification_Title = 2131886377;

        public static final int Widget_Compat_NotificationActionContainer = 2131886545;

        public static final int Widget_Compat_NotificationActionText = 2131886546;

        private style() {
        }
    }

    public static final class styleable {

        public static final int[] FontFamily = {2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815};

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968808, 2130968816, 2130968817, 2130968818, 2130969123};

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

        private styleable() {
        }
    }
}
