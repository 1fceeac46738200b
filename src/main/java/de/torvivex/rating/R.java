package de.torvivex.rating;

public final class R {
	private R() {}

	public static final class attr {
		private attr() {}
		public static final int alpha = 0x7f030003;
		public static final int font = 0x7f030007;
		public static final int fontProviderAuthority = 0x7f030008;
		public static final int fontProviderCerts = 0x7f030009;
		public static final int fontProviderFallbackQuery = 0x7f03000a;
		public static final int fontProviderFetchStrategy = 0x7f03000b;
		public static final int fontProviderFetchTimeout = 0x7f03000c;
		public static final int fontProviderPackage = 0x7f03000d;
		public static final int fontProviderQuery = 0x7f03000e;
		public static final int fontProviderSystemFontFamily = 0x7f03000f;
		public static final int fontStyle = 0x7f030010;
		public static final int fontVariationSettings = 0x7f030011;
		public static final int fontWeight = 0x7f030012;
		public static final int lStar = 0x7f030015;
		public static final int nestedScrollViewStyle = 0x7f030016;
		public static final int queryPatterns = 0x7f030017;
		public static final int shortcutMatchRequired = 0x7f030019;
		public static final int ttcIndex = 0x7f03001a;
	}
	public static final class color {
		private color() {}
		public static final int androidx_core_ripple_material_light = 0x7f050000;
		public static final int androidx_core_secondary_text_default_material_light = 0x7f050001;
		public static final int call_notification_answer_color = 0x7f050006;
		public static final int call_notification_decline_color = 0x7f050007;
		public static final int notification_action_color_filter = 0x7f050013;
		public static final int notification_icon_bg_color = 0x7f050014;
	}
	public static final class dimen {
		private dimen() {}
		public static final int compat_button_inset_horizontal_material = 0x7f060004;
		public static final int compat_button_inset_vertical_material = 0x7f060005;
		public static final int compat_button_padding_horizontal_material = 0x7f060006;
		public static final int compat_button_padding_vertical_material = 0x7f060007;
		public static final int compat_control_corner_material = 0x7f060008;
		public static final int compat_notification_large_icon_max_height = 0x7f060009;
		public static final int compat_notification_large_icon_max_width = 0x7f06000a;
		public static final int notification_action_icon_size = 0x7f06000b;
		public static final int notification_action_text_size = 0x7f06000c;
		public static final int notification_big_circle_margin = 0x7f06000d;
		public static final int notification_content_margin_start = 0x7f06000e;
		public static final int notification_large_icon_height = 0x7f06000f;
		public static final int notification_large_icon_width = 0x7f060010;
		public static final int notification_main_column_padding_top = 0x7f060011;
		public static final int notification_media_narrow_margin = 0x7f060012;
		public static final int notification_right_icon_size = 0x7f060013;
		public static final int notification_right_side_padding_top = 0x7f060014;
		public static final int notification_small_icon_background_padding = 0x7f060015;
		public static final int notification_small_icon_size_as_large = 0x7f060016;
		public static final int notification_subtext_size = 0x7f060017;
		public static final int notification_top_pad = 0x7f060018;
		public static final int notification_top_pad_large_text = 0x7f060019;
	}
	public static final class drawable {
		private drawable() {}
		public static final int ic_call_answer = 0x7f07007f;
		public static final int ic_call_answer_low = 0x7f070080;
		public static final int ic_call_answer_video = 0x7f070081;
		public static final int ic_call_answer_video_low = 0x7f070082;
		public static final int ic_call_decline = 0x7f070083;
		public static final int ic_call_decline_low = 0x7f070084;
		public static final int notification_action_background = 0x7f0700cc;
		public static final int notification_bg = 0x7f0700cd;
		public static final int notification_bg_low = 0x7f0700ce;
		public static final int notification_bg_low_normal = 0x7f0700cf;
		public static final int notification_bg_low_pressed = 0x7f0700d0;
		public static final int notification_bg_normal = 0x7f0700d1;
		public static final int notification_bg_normal_pressed = 0x7f0700d2;
		public static final int notification_icon_background = 0x7f0700d3;
		public static final int notification_oversize_large_icon_bg = 0x7f0700d4;
		public static final int notification_template_icon_bg = 0x7f0700d5;
		public static final int notification_template_icon_low_bg = 0x7f0700d6;
		public static final int notification_tile_bg = 0x7f0700d7;
		public static final int notify_panel_notification_icon_bg = 0x7f0700d8;
	}
	public static final class id {
		private id() {}
		public static final int accessibility_action_clickable_span = 0x7f080002;
		public static final int accessibility_custom_action_0 = 0x7f080003;
		public static final int accessibility_custom_action_1 = 0x7f080004;
		public static final int accessibility_custom_action_10 = 0x7f080005;
		public static final int accessibility_custom_action_11 = 0x7f080006;
		public static final int accessibility_custom_action_12 = 0x7f080007;
		public static final int accessibility_custom_action_13 = 0x7f080008;
		public static final int accessibility_custom_action_14 = 0x7f080009;
		public static final int accessibility_custom_action_15 = 0x7f08000a;
		public static final int accessibility_custom_action_16 = 0x7f08000b;
		public static final int accessibility_custom_action_17 = 0x7f08000c;
		public static final int accessibility_custom_action_18 = 0x7f08000d;
		public static final int accessibility_custom_action_19 = 0x7f08000e;
		public static final int accessibility_custom_action_2 = 0x7f08000f;
		public static final int accessibility_custom_action_20 = 0x7f080010;
		public static final int accessibility_custom_action_21 = 0x7f080011;
		public static final int accessibility_custom_action_22 = 0x7f080012;
		public static final int accessibility_custom_action_23 = 0x7f080013;
		public static final int accessibility_custom_action_24 = 0x7f080014;
		public static final int accessibility_custom_action_25 = 0x7f080015;
		public static final int accessibility_custom_action_26 = 0x7f080016;
		public static final int accessibility_custom_action_27 = 0x7f080017;
		public static final int accessibility_custom_action_28 = 0x7f080018;
		public static final int accessibility_custom_action_29 = 0x7f080019;
		public static final int accessibility_custom_action_3 = 0x7f08001a;
		public static final int accessibility_custom_action_30 = 0x7f08001b;
		public static final int accessibility_custom_action_31 = 0x7f08001c;
		public static final int accessibility_custom_action_4 = 0x7f08001d;
		public static final int accessibility_custom_action_5 = 0x7f08001e;
		public static final int accessibility_custom_action_6 = 0x7f08001f;
		public static final int accessibility_custom_action_7 = 0x7f080020;
		public static final int accessibility_custom_action_8 = 0x7f080021;
		public static final int accessibility_custom_action_9 = 0x7f080022;
		public static final int action_container = 0x7f080023;
		public static final int action_divider = 0x7f080024;
		public static final int action_image = 0x7f080026;
		public static final int action_text = 0x7f080029;
		public static final int actions = 0x7f08002a;
		public static final int async = 0x7f08002d;
		public static final int blocking = 0x7f08002f;
		public static final int chronometer = 0x7f080039;
		public static final int dialog_button = 0x7f08003c;
		public static final int edit_text_id = 0x7f080040;
		public static final int forever = 0x7f080042;
		public static final int hide_ime_id = 0x7f080070;
		public static final int icon = 0x7f080071;
		public static final int icon_group = 0x7f080072;
		public static final int info = 0x7f080078;
		public static final int italic = 0x7f08007b;
		public static final int line1 = 0x7f080081;
		public static final int line3 = 0x7f080082;
		public static final int normal = 0x7f0800a2;
		public static final int notification_background = 0x7f0800a3;
		public static final int notification_main_column = 0x7f0800a4;
		public static final int notification_main_column_container = 0x7f0800a5;
		public static final int right_icon = 0x7f0800b3;
		public static final int right_side = 0x7f0800b4;
		public static final int tag_accessibility_actions = 0x7f0800d6;
		public static final int tag_accessibility_clickable_spans = 0x7f0800d7;
		public static final int tag_accessibility_heading = 0x7f0800d8;
		public static final int tag_accessibility_pane_title = 0x7f0800d9;
		public static final int tag_on_apply_window_listener = 0x7f0800da;
		public static final int tag_on_receive_content_listener = 0x7f0800db;
		public static final int tag_on_receive_content_mime_types = 0x7f0800dc;
		public static final int tag_screen_reader_focusable = 0x7f0800dd;
		public static final int tag_state_description = 0x7f0800de;
		public static final int tag_transition_group = 0x7f0800df;
		public static final int tag_unhandled_key_event_manager = 0x7f0800e0;
		public static final int tag_unhandled_key_listeners = 0x7f0800e1;
		public static final int tag_window_insets_animation_callback = 0x7f0800e2;
		public static final int text = 0x7f0800e3;
		public static final int text2 = 0x7f0800e4;
		public static final int time = 0x7f0800e8;
		public static final int title = 0x7f0800e9;
		public static final int view_tree_lifecycle_owner = 0x7f0800f1;
	}
	public static final class integer {
		private integer() {}
		public static final int status_bar_notification_info_maxnum = 0x7f090001;
	}
	public static final class layout {
		private layout() {}
		public static final int custom_dialog = 0x7f0a000d;
		public static final int ime_base_split_test_activity = 0x7f0a0017;
		public static final int ime_secondary_split_test_activity = 0x7f0a0018;
		public static final int notification_action = 0x7f0a0019;
		public static final int notification_action_tombstone = 0x7f0a001a;
		public static final int notification_template_custom_big = 0x7f0a001b;
		public static final int notification_template_icon_group = 0x7f0a001c;
		public static final int notification_template_part_chronometer = 0x7f0a001d;
		public static final int notification_template_part_time = 0x7f0a001e;
	}
	public static final class string {
		private string() {}
		public static final int call_notification_answer_action = 0x7f0d000c;
		public static final int call_notification_answer_video_action = 0x7f0d000d;
		public static final int call_notification_decline_action = 0x7f0d000e;
		public static final int call_notification_hang_up_action = 0x7f0d000f;
		public static final int call_notification_incoming_text = 0x7f0d0010;
		public static final int call_notification_ongoing_text = 0x7f0d0011;
		public static final int call_notification_screening_text = 0x7f0d0012;
		public static final int rate_later;
		public static final int rate_message;
		public static final int rate_no;
		public static final int rate_title;
		public static final int rate_yes;
		public static final int status_bar_notification_info_overflow = 0x7f0d00b5;
		public static final int store_not_found;
		static {
			rate_later = 0x7f0d0099;
			rate_message = 0x7f0d009a;
			rate_no = 0x7f0d009b;
			rate_title = 0x7f0d009c;
			rate_yes = 0x7f0d009d;
			store_not_found = 0x7f0d00b6;
		}
	}
	public static final class style {
		private style() {}
		public static final int TextAppearance_Compat_Notification = 0x7f0e0002;
		public static final int TextAppearance_Compat_Notification_Info = 0x7f0e0003;
		public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e0004;
		public static final int TextAppearance_Compat_Notification_Time = 0x7f0e0005;
		public static final int TextAppearance_Compat_Notification_Title = 0x7f0e0006;
		public static final int Widget_Compat_NotificationActionContainer = 0x7f0e0009;
		public static final int Widget_Compat_NotificationActionText = 0x7f0e000a;
	}
	public static final class styleable {
		private styleable() {}
		public static final int Capability_queryPatterns = 0;
		public static final int Capability_shortcutMatchRequired = 1;
		public static final int ColorStateListItem_alpha = 3;
		public static final int ColorStateListItem_android_alpha = 1;
		public static final int ColorStateListItem_android_color = 0;
		public static final int ColorStateListItem_android_lStar = 2;
		public static final int ColorStateListItem_lStar = 4;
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
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFallbackQuery = 2;
		public static final int FontFamily_fontProviderFetchStrategy = 3;
		public static final int FontFamily_fontProviderFetchTimeout = 4;
		public static final int FontFamily_fontProviderPackage = 5;
		public static final int FontFamily_fontProviderQuery = 6;
		public static final int FontFamily_fontProviderSystemFontFamily = 7;
		public static final int GradientColorItem_android_color = 0;
		public static final int GradientColorItem_android_offset = 1;
		public static final int GradientColor_android_centerColor = 7;
		public static final int GradientColor_android_centerX = 3;
		public static final int GradientColor_android_centerY = 4;
		public static final int GradientColor_android_endColor = 1;
		public static final int GradientColor_android_endX = 10;
		public static final int GradientColor_android_endY = 11;
		public static final int GradientColor_android_gradientRadius = 5;
		public static final int GradientColor_android_startColor = 0;
		public static final int GradientColor_android_startX = 8;
		public static final int GradientColor_android_startY = 9;
		public static final int GradientColor_android_tileMode = 6;
		public static final int GradientColor_android_type = 2;
		public static final int[] Capability = { 0x7f030017, 0x7f030019 };
		public static final int[] ColorStateListItem = { 0x010101a5, 0x0101031f, 0x01010647, 0x7f030003, 0x7f030015 };
		public static final int[] FontFamily = { 0x7f030008, 0x7f030009, 0x7f03000a, 0x7f03000b, 0x7f03000c, 0x7f03000d, 0x7f03000e, 0x7f03000f };
		public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f030007, 0x7f030010, 0x7f030011, 0x7f030012, 0x7f03001a };
		public static final int[] GradientColor = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
		public static final int[] GradientColorItem = { 0x010101a5, 0x01010514 };
	}
}
