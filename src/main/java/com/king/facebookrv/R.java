package com.king.facebookrv;

public final class R {
    public static final class attr {

        public static final int font = 0x7f01000f;

        public static final int fontProviderAuthority = 0x7f010010;

        public static final int fontProviderCerts = 0x7f010011;

        public static final int fontProviderFetchStrategy = 0x7f010012;

        public static final int fontProviderFetchTimeout = 0x7f010013;

        public static final int fontProviderPackage = 0x7f010014;

        public static final int fontProviderQuery = 0x7f010015;

        public static final int fontStyle = 0x7f010016;

        public static final int fontWeight = 0x7f010017;
    }
    public static final class bool {

        public static final int abc_action_bar_embed_tabs=0x7f020000;
    }
    public static final class color {

        public static final int notification_action_color_filter=0x7f030018;

        public static final int notification_icon_bg_color=0x7f030019;

        public static final int ripple_material_light=0x7f03001c;

        public static final int secondary_text_default_material_light=0x7f03001e;
    }
    public static final class dimen {

        public static final int compat_button_inset_horizontal_material=0x7f040013;

        public static final int compat_button_inset_vertical_material=0x7f040014;

        public static final int compat_button_padding_horizontal_material=0x7f040015;

        public static final int compat_button_padding_vertical_material=0x7f040016;

        public static final int compat_control_corner_material=0x7f040017;

        public static final int notification_action_icon_size=0x7f040018;

        public static final int notification_action_text_size=0x7f040019;

        public static final int notification_big_circle_margin=0x7f04001a;

        public static final int notification_content_margin_start=0x7f04001b;

        public static final int notification_large_icon_height=0x7f04001c;

        public static final int notification_large_icon_width=0x7f04001d;

        public static final int notification_main_column_padding_top=0x7f04001e;

        public static final int notification_media_narrow_margin=0x7f04001f;

        public static final int notification_right_icon_size=0x7f040020;

        public static final int notification_right_side_padding_top=0x7f040021;

        public static final int notification_small_icon_background_padding=0x7f040022;

        public static final int notification_small_icon_size_as_large=0x7f040023;

        public static final int notification_subtext_size=0x7f040024;

        public static final int notification_top_pad=0x7f040025;

        public static final int notification_top_pad_large_text=0x7f040026;
    }
    public static final class drawable {

        public static final int notification_action_background=0x7f050037;

        public static final int notification_bg=0x7f050038;

        public static final int notification_bg_low=0x7f050039;

        public static final int notification_bg_low_normal=0x7f05003a;

        public static final int notification_bg_low_pressed=0x7f05003b;

        public static final int notification_bg_normal=0x7f05003c;

        public static final int notification_bg_normal_pressed=0x7f05003d;

        public static final int notification_icon_background=0x7f05003f;

        public static final int notification_template_icon_bg=0x7f050041;

        public static final int notification_template_icon_low_bg=0x7f050042;

        public static final int notification_tile_bg=0x7f050043;

        public static final int notify_panel_notification_icon_bg=0x7f050044;
    }
    public static final class id {

        public static final int action_container=0x7f060001;

        public static final int action_divider=0x7f060002;

        public static final int action_image=0x7f060003;

        public static final int action_text=0x7f060004;

        public static final int actions=0x7f060005;

        public static final int async=0x7f060008;

        public static final int blocking=0x7f06000b;

        public static final int chronometer=0x7f060011;

        public static final int forever=0x7f06001f;

        public static final int icon=0x7f060020;

        public static final int icon_group=0x7f060021;

        public static final int info=0x7f060025;

        public static final int italic=0x7f060027;

        public static final int line1=0x7f06002c;

        public static final int line3=0x7f06002d;

        public static final int normal=0x7f060033;

        public static final int notification_background=0x7f060034;

        public static final int notification_main_column=0x7f060035;

        public static final int notification_main_column_container=0x7f060036;

        public static final int right_icon=0x7f06003c;

        public static final int right_side=0x7f06003d;

        public static final int text=0x7f060042;

        public static final int text2=0x7f060043;

        public static final int time=0x7f060044;

        public static final int title=0x7f060047;
    }
    public static final class integer {

        public static final int status_bar_notification_info_maxnum=0x7f070002;
    }
    public static final class layout {

        public static final int notification_action=0x7f08000a;

        public static final int notification_action_tombstone=0x7f08000b;

        public static final int notification_template_custom_big=0x7f080012;

        public static final int notification_template_icon_group=0x7f080013;

        public static final int notification_template_part_chronometer=0x7f080017;

        public static final int notification_template_part_time=0x7f080018;
    }
    public static final class string {

        public static final int status_bar_notification_info_overflow=0x7f090028;
    }
    public static final class style {

        public static final int TextAppearance_Compat_Notification=0x7f0a000e;

        public static final int TextAppearance_Compat_Notification_Info=0x7f0a000f;

        public static final int TextAppearance_Compat_Notification_Line2=0x7f0a0011;

        public static final int TextAppearance_Compat_Notification_Time=0x7f0a0014;

        public static final int TextAppearance_Compat_Notification_Title=0x7f0a0016;

        public static final int Widget_Compat_NotificationActionContainer=0x7f0a001a;

        public static final int Widget_Compat_NotificationActionText=0x7f0a001b;
    }
    public static final class styleable {

        public static final int[] FontFamily={ 0x7f010010, 0x7f010011, 0x7f010012,
        0x7f010013, 0x7f010014, 0x7f010015 };

        public static final int[] FontFamilyFont={ 0x7f01000f, 0x7f010016, 0x7f010017 };
        /**
          <p>This symbol is the offset where the {@link com.king.facebookrv.R.attr#fontProviderAuthority}
          attribute's value can be found in the {@link #FontFamily} array.
        */
        public static final int FontFamily_fontProviderAuthority=0;
        /**
          <p>This symbol is the offset where the {@link com.king.facebookrv.R.attr#fontProviderCerts}
          attribute's value can be found in the {@link #FontFamily} array.
        */
        public static final int FontFamily_fontProviderCerts=1;
        /**
          <p>This symbol is the offset where the {@link com.king.facebookrv.R.attr#fontProviderFetchStrategy}
          attribute's value can be found in the {@link #FontFamily} array.
        */
        public static final int FontFamily_fontProviderFetchStrategy=2;
        /**
          <p>This symbol is the offset where the {@link com.king.facebookrv.R.attr#fontProviderFetchTimeout}
          attribute's value can be found in the {@link #FontFamily} array.
        */
        public static final int FontFamily_fontProviderFetchTimeout=3;
        /**
          <p>This symbol is the offset where the {@link com.king.facebookrv.R.attr#fontProviderPackage}
          attribute's value can be found in the {@link #FontFamily} array.
        */
        public static final int FontFamily_fontProviderPackage=4;
        /**
          <p>This symbol is the offset where the {@link com.king.facebookrv.R.attr#fontProviderQuery}
          attribute's value can be found in the {@link #FontFamily} array.
        */
        public static final int FontFamily_fontProviderQuery=5;
        /**
          <p>This symbol is the offset where the {@link com.king.facebookrv.R.attr#font}
          attribute's value can be found in the {@link #FontFamilyFont} array.
        */
        public static final int FontFamilyFont_font=0;
        /**
          <p>This symbol is the offset where the {@link com.king.facebookrv.R.attr#fontStyle}
          attribute's value can be found in the {@link #FontFamilyFont} array.
        */
        public static final int FontFamilyFont_fontStyle=1;
        /**
          <p>This symbol is the offset where the {@link com.king.facebookrv.R.attr#fontWeight}
          attribute's value can be found in the {@link #FontFamilyFont} array.
        */
        public static final int FontFamilyFont_fontWeight=2;
    }
}
