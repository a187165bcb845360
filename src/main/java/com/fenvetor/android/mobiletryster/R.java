package com.fenvetor.android.mobiletryster;

public final class R {
    public static final class array {
        public static final int blurb_suggestions=0x7f050000;
    }
    public static final class attr {
        public static final int animationDuration=0x7f010000;
        public static final int content=0x7f010003;
        public static final int handle=0x7f010002;
        public static final int linearFlying=0x7f010004;
        public static final int position=0x7f010001;
        public static final int weight=0x7f010005;
    }
    public static final class color {
        public static final int blue_gray=0x7f070000;
        public static final int dark_blue=0x7f070001;
        public static final int dark_gray_border=0x7f070002;
        public static final int state_disabled=0x7f070003;
        public static final int state_pressed=0x7f070004;
        public static final int state_selected=0x7f070005;
        public static final int steel_blue=0x7f070006;
        public static final int yellow_highlight=0x7f070007;
    }
    public static final class drawable {
        public static final int add_bookmark_1=0x7f020000;
        public static final int add_bookmark_2=0x7f020001;
        public static final int add_bookmark_3=0x7f020002;
        public static final int add_bookmark_4=0x7f020003;
        public static final int add_bookmark_5=0x7f020004;
        public static final int add_bookmark_6=0x7f020005;
        public static final int anchor=0x7f020006;
        public static final int balloon_redmarker0=0x7f020007;
        public static final int balloon_redmarker1=0x7f020008;
        public static final int balloon_redmarker10=0x7f020009;
        public static final int balloon_redmarker2=0x7f02000a;
        public static final int balloon_redmarker3=0x7f02000b;
        public static final int balloon_redmarker4=0x7f02000c;
        public static final int balloon_redmarker5=0x7f02000d;
        public static final int balloon_redmarker6=0x7f02000e;
        public static final int balloon_redmarker7=0x7f02000f;
        public static final int balloon_redmarker8=0x7f020010;
        public static final int balloon_redmarker9=0x7f020011;
        public static final int bluepin=0x7f020012;
        public static final int btn_default=0x7f020013;
        public static final int btn_default_normal=0x7f020014;
        public static final int btn_default_pressed=0x7f020015;
        public static final int btn_default_selected=0x7f020016;
        public static final int btn_delete=0x7f020017;
        public static final int btn_delete_normal=0x7f020018;
        public static final int btn_delete_pressed=0x7f020019;
        public static final int btn_dialog=0x7f02001a;
        public static final int btn_dialog_normal=0x7f02001b;
        public static final int btn_dialog_pressed=0x7f02001c;
        public static final int btn_map_my_location=0x7f02001d;
        public static final int btn_map_my_location_normal=0x7f02001e;
        public static final int btn_map_my_location_pressed=0x7f02001f;
        public static final int btn_map_overlay_list=0x7f020020;
        public static final int btn_map_overlay_list_normal=0x7f020021;
        public static final int btn_map_overlay_list_pressed=0x7f020022;
        public static final int btn_scroll_next=0x7f020023;
        public static final int btn_scroll_next_disabled=0x7f020024;
        public static final int btn_scroll_next_normal=0x7f020025;
        public static final int btn_scroll_next_pressed=0x7f020026;
        public static final int btn_scroll_prev=0x7f020027;
        public static final int btn_scroll_prev_disabled=0x7f020028;
        public static final int btn_scroll_prev_normal=0x7f020029;
        public static final int btn_scroll_prev_pressed=0x7f02002a;
        public static final int btn_zoom_down=0x7f02002b;
        public static final int btn_zoom_down_disabled=0x7f02002c;
        public static final int btn_zoom_down_normal=0x7f02002d;
        public static final int btn_zoom_down_pressed=0x7f02002e;
        public static final int btn_zoom_up=0x7f02002f;
        public static final int btn_zoom_up_disabled=0x7f020030;
        public static final int btn_zoom_up_normal=0x7f020031;
        public static final int btn_zoom_up_pressed=0x7f020032;
        public static final int chat=0x7f020033;
        public static final int clock=0x7f020034;
        public static final int clock_stop=0x7f020035;
        public static final int create_mobiletryst_1=0x7f020036;
        public static final int create_mobiletryst_2=0x7f020037;
        public static final int create_mobiletryst_3=0x7f020038;
        public static final int create_mobiletryst_4=0x7f020039;
        public static final int create_mobiletryst_5=0x7f02003a;
        public static final int create_mobiletryst_6=0x7f02003b;
        public static final int create_mobiletryst_7=0x7f02003c;
        public static final int create_mobiletryst_8=0x7f02003d;
        public static final int create_mobiletryst_9=0x7f02003e;
        public static final int distance=0x7f02003f;
        public static final int email_mobiletryst_1=0x7f020040;
        public static final int email_mobiletryst_2=0x7f020041;
        public static final int email_mobiletryst_3=0x7f020042;
        public static final int email_mobiletryst_4=0x7f020043;
        public static final int email_mobiletryst_5=0x7f020044;
        public static final int favorite=0x7f020045;
        public static final int handle_icon=0x7f020046;
        public static final int handle_icon_normal=0x7f020047;
        public static final int handle_icon_pressed=0x7f020048;
        public static final int help=0x7f020049;
        public static final int house=0x7f02004a;
        public static final int ic_dialog_alert=0x7f02004b;
        public static final int ic_menu_call=0x7f02004c;
        public static final int ic_menu_delete=0x7f02004d;
        public static final int ic_menu_directions=0x7f02004e;
        public static final int ic_menu_edit=0x7f02004f;
        public static final int ic_menu_friend=0x7f020050;
        public static final int ic_menu_help=0x7f020051;
        public static final int ic_menu_home=0x7f020052;
        public static final int ic_menu_map=0x7f020053;
        public static final int ic_menu_mapmode=0x7f020054;
        public static final int ic_menu_mylocation=0x7f020055;
        public static final int ic_menu_myplaces=0x7f020056;
        public static final int ic_menu_quit=0x7f020057;
        public static final int ic_menu_search=0x7f020058;
        public static final int ic_menu_share=0x7f020059;
        public static final int ic_menu_star=0x7f02005a;
        public static final int icon=0x7f02005b;
        public static final int indicator_input_error=0x7f02005c;
        public static final int info=0x7f02005d;
        public static final int launcher=0x7f02005e;
        public static final int list_selector_background=0x7f02005f;
        public static final int list_selector_background_disabled=0x7f020060;
        public static final int list_selector_background_focus=0x7f020061;
        public static final int list_selector_background_longpress=0x7f020062;
        public static final int list_selector_background_pressed=0x7f020063;
        public static final int list_selector_background_transition=0x7f020064;
        public static final int menuitem_background=0x7f020065;
        public static final int menuitem_background_focus=0x7f020066;
        public static final int menuitem_background_pressed=0x7f020067;
        public static final int mylocation=0x7f020068;
        public static final int park_my_location_1=0x7f020069;
        public static final int park_my_location_2=0x7f02006a;
        public static final int park_my_location_3=0x7f02006b;
        public static final int park_my_location_4=0x7f02006c;
        public static final int park_my_location_5=0x7f02006d;
        public static final int phone=0x7f02006e;
        public static final int popup=0x7f02006f;
        public static final int popup_above=0x7f020070;
        public static final int popup_normal=0x7f020071;
        public static final int popup_pressed=0x7f020072;
        public static final int reminder=0x7f020073;
        public static final int send_location_1=0x7f020074;
        public static final int send_location_2=0x7f020075;
        public static final int send_location_3=0x7f020076;
        public static final int send_location_4=0x7f020077;
        public static final int send_location_5=0x7f020078;
        public static final int send_location_6=0x7f020079;
        public static final int send_my_location_1=0x7f02007a;
        public static final int send_my_location_2=0x7f02007b;
        public static final int send_my_location_3=0x7f02007c;
        public static final int send_my_location_4=0x7f02007d;
        public static final int send_my_location_5=0x7f02007e;
        public static final int send_my_location_6=0x7f02007f;
        public static final int settings=0x7f020080;
        public static final int shutdown=0x7f020081;
        public static final int splash=0x7f020082;
        public static final int square_blinkmarker0=0x7f020083;
        public static final int square_blinkmarker1=0x7f020084;
        public static final int square_blinkmarker10=0x7f020085;
        public static final int square_blinkmarker2=0x7f020086;
        public static final int square_blinkmarker3=0x7f020087;
        public static final int square_blinkmarker4=0x7f020088;
        public static final int square_blinkmarker5=0x7f020089;
        public static final int square_blinkmarker6=0x7f02008a;
        public static final int square_blinkmarker7=0x7f02008b;
        public static final int square_blinkmarker8=0x7f02008c;
        public static final int square_blinkmarker9=0x7f02008d;
        public static final int square_graymarker0=0x7f02008e;
        public static final int square_graymarker1=0x7f02008f;
        public static final int square_graymarker10=0x7f020090;
        public static final int square_graymarker2=0x7f020091;
        public static final int square_graymarker3=0x7f020092;
        public static final int square_graymarker4=0x7f020093;
        public static final int square_graymarker5=0x7f020094;
        public static final int square_graymarker6=0x7f020095;
        public static final int square_graymarker7=0x7f020096;
        public static final int square_graymarker8=0x7f020097;
        public static final int square_graymarker9=0x7f020098;
        public static final int square_greenmarker0=0x7f020099;
        public static final int square_greenmarker1=0x7f02009a;
        public static final int square_greenmarker10=0x7f02009b;
        public static final int square_greenmarker2=0x7f02009c;
        public static final int square_greenmarker3=0x7f02009d;
        public static final int square_greenmarker4=0x7f02009e;
        public static final int square_greenmarker5=0x7f02009f;
        public static final int square_greenmarker6=0x7f0200a0;
        public static final int square_greenmarker7=0x7f0200a1;
        public static final int square_greenmarker8=0x7f0200a2;
        public static final int square_greenmarker9=0x7f0200a3;
        public static final int square_redmarker0=0x7f0200a4;
        public static final int square_redmarker1=0x7f0200a5;
        public static final int square_redmarker10=0x7f0200a6;
        public static final int square_redmarker2=0x7f0200a7;
        public static final int square_redmarker3=0x7f0200a8;
        public static final int square_redmarker4=0x7f0200a9;
        public static final int square_redmarker5=0x7f0200aa;
        public static final int square_redmarker6=0x7f0200ab;
        public static final int square_redmarker7=0x7f0200ac;
        public static final int square_redmarker8=0x7f0200ad;
        public static final int square_redmarker9=0x7f0200ae;
        public static final int square_redstripemarker0=0x7f0200af;
        public static final int square_redstripemarker1=0x7f0200b0;
        public static final int square_redstripemarker10=0x7f0200b1;
        public static final int square_redstripemarker2=0x7f0200b2;
        public static final int square_redstripemarker3=0x7f0200b3;
        public static final int square_redstripemarker4=0x7f0200b4;
        public static final int square_redstripemarker5=0x7f0200b5;
        public static final int square_redstripemarker6=0x7f0200b6;
        public static final int square_redstripemarker7=0x7f0200b7;
        public static final int square_redstripemarker8=0x7f0200b8;
        public static final int square_redstripemarker9=0x7f0200b9;
        public static final int square_whitemarker0=0x7f0200ba;
        public static final int square_whitemarker1=0x7f0200bb;
        public static final int square_whitemarker10=0x7f0200bc;
        public static final int square_whitemarker2=0x7f0200bd;
        public static final int square_whitemarker3=0x7f0200be;
        public static final int square_whitemarker4=0x7f0200bf;
        public static final int square_whitemarker5=0x7f0200c0;
        public static final int square_whitemarker6=0x7f0200c1;
        public static final int square_whitemarker7=0x7f0200c2;
        public static final int square_whitemarker8=0x7f0200c3;
        public static final int square_whitemarker9=0x7f0200c4;
        public static final int square_yellowmarker0=0x7f0200c5;
        public static final int square_yellowmarker1=0x7f0200c6;
        public static final int square_yellowmarker10=0x7f0200c7;
        public static final int square_yellowmarker2=0x7f0200c8;
        public static final int square_yellowmarker3=0x7f0200c9;
        public static final int square_yellowmarker4=0x7f0200ca;
        public static final int square_yellowmarker5=0x7f0200cb;
        public static final int square_yellowmarker6=0x7f0200cc;
        public static final int square_yellowmarker7=0x7f0200cd;
        public static final int square_yellowmarker8=0x7f0200ce;
        public static final int square_yellowmarker9=0x7f0200cf;
        public static final int textfield_default=0x7f0200d0;
        public static final int textfield_normal=0x7f0200d1;
        public static final int textfield_pressed=0x7f0200d2;
        public static final int textfield_selected=0x7f0200d3;
        public static final int user=0x7f0200d4;
        public static final int zoom_fit_layer_1=0x7f0200d5;
        public static final int zoom_fit_layer_2=0x7f0200d6;
        public static final int zoom_fit_layer_3=0x7f0200d7;
    }
    public static final class id {
        public static final int address=0x7f060006;
        /**
         * Blurb.
         */
        public static final int blurb=0x7f06003c;
        /**
         * Blurb counter.
         */
        public static final int blurb_counter=0x7f06003d;
        public static final int blurb_delete_button=0x7f06003e;
        public static final int bookmark_tag=0x7f060004;
        public static final int bottom=0x7f060001;
        public static final int call_location_menu_item=0x7f060059;
        public static final int caption=0x7f06004d;
        public static final int content_layout=0x7f06004e;
        /**
         * Create date.
         */
        public static final int create_date=0x7f060047;
        public static final int data=0x7f060014;
        public static final int dialog_button=0x7f06004c;
        public static final int distance=0x7f060008;
        public static final int edit_mobitryst_menu_item=0x7f060057;
        /**
         * End time.
         */
        public static final int end_time=0x7f060033;
        public static final int end_time_delete_button=0x7f060034;
        /**
         * End time message.
         */
        public static final int end_time_message=0x7f060032;
        public static final int event_countdown=0x7f060042;
        public static final int event_countdown_layout=0x7f060041;
        public static final int event_duration=0x7f060044;
        public static final int event_duration_layout=0x7f060043;
        /**
         * Event time.
         */
        public static final int event_time=0x7f060048;
        public static final int get_directions_menu_item=0x7f060058;
        public static final int glossary_terms=0x7f06000c;
        public static final int google_logo=0x7f060018;
        public static final int home_menu_item=0x7f060051;
        public static final int icon=0x7f060012;
        public static final int instruction_layout=0x7f06000d;
        public static final int item_layout=0x7f06002d;
        public static final int left=0x7f060002;
        public static final int loading_message=0x7f060015;
        public static final int location=0x7f060049;
        /**
         * Location address.
         */
        public static final int location_address=0x7f060038;
        public static final int location_address_delete_button=0x7f060039;
        /**
         * Location address message.
         */
        public static final int location_address_message=0x7f060037;
        public static final int location_distance=0x7f060046;
        public static final int location_distance_layout=0x7f060045;
        /**
         * Location name.
         */
        public static final int location_name=0x7f060035;
        public static final int location_name_delete_button=0x7f060036;
        public static final int map_controls=0x7f060019;
        public static final int map_mode_descriptor=0x7f060017;
        public static final int map_options_menu_item=0x7f060055;
        public static final int map_overlay_controls=0x7f06001b;
        public static final int map_overlay_nav_list=0x7f06002a;
        public static final int map_overlay_slider=0x7f060020;
        public static final int map_view=0x7f06002b;
        public static final int maplist_button=0x7f06001c;
        public static final int marker=0x7f060023;
        public static final int marker_layout=0x7f06002c;
        /**
         * Marker subtitle.
         */
        public static final int marker_subtitle=0x7f060024;
        /**
         * Marker title.
         */
        public static final int marker_title=0x7f060022;
        public static final int my_bookmarks_menu_item=0x7f060054;
        public static final int my_location_button=0x7f06001a;
        public static final int my_mobitryst_map_menu_item=0x7f060053;
        public static final int name=0x7f060016;
        public static final int navitem_marker_background=0x7f060021;
        public static final int navitem_snippet_background=0x7f060025;
        public static final int notification_board=0x7f06004a;
        public static final int panelContent=0x7f060028;
        public static final int panelHandle=0x7f060029;
        public static final int popup_layout=0x7f06002e;
        public static final int quit_menu_item=0x7f060056;
        public static final int remove_mobitryst_menu_item=0x7f06005c;
        public static final int reset_button=0x7f060040;
        public static final int right=0x7f060003;
        public static final int root=0x7f06004b;
        public static final int screenshot_gallery=0x7f06000f;
        public static final int screenshot_layout=0x7f06000e;
        public static final int scroll_next_button=0x7f06001e;
        public static final int scroll_prev_button=0x7f06001d;
        public static final int search_menu_item=0x7f060052;
        public static final int share_mobitryst_menu_item=0x7f06005b;
        public static final int sms_mobitryst_menu_item=0x7f06005a;
        public static final int snippet=0x7f060027;
        public static final int snippet_title=0x7f060026;
        public static final int splash_icon=0x7f06004f;
        /**
         * Start time.
         */
        public static final int start_time=0x7f060030;
        public static final int start_time_delete_button=0x7f060031;
        /**
         * Start time message.
         */
        public static final int start_time_message=0x7f06002f;
        public static final int string=0x7f060013;
        /**
         * Submit button.
         */
        public static final int submit_button=0x7f06003f;
        public static final int tag=0x7f060005;
        /**
         * Tag counter.
         */
        public static final int tag_counter=0x7f06000a;
        public static final int tag_delete_button=0x7f06000b;
        /**
         * Tag message.
         */
        public static final int tag_message=0x7f060009;
        public static final int telephone=0x7f060007;
        public static final int telephone_delete_button=0x7f06003b;
        /**
         * Telephone message.
         */
        public static final int telephone_message=0x7f06003a;
        public static final int text=0x7f060050;
        public static final int top=0x7f060000;
        public static final int window_image=0x7f060011;
        public static final int window_title=0x7f060010;
        public static final int zoom_controls=0x7f06001f;
    }
    public static final class layout {
        public static final int add_bookmark_dialog=0x7f030000;
        public static final int bookmark_list_item=0x7f030001;
        public static final int bookmark_popup_dialog=0x7f030002;
        public static final int bottom_rounded_corners_pressed=0x7f030003;
        public static final int bottom_rounded_corners_selected=0x7f030004;
        public static final int counter_box=0x7f030005;
        public static final int create_mobile_tryst=0x7f030006;
        public static final int glossary=0x7f030007;
        public static final int gray_border_gradient=0x7f030008;
        public static final int how_to=0x7f030009;
        public static final int image_window=0x7f03000a;
        public static final int launcher_list_item=0x7f03000b;
        public static final int loading_popup_dialog=0x7f03000c;
        public static final int location_list_item=0x7f03000d;
        public static final int location_popup_dialog=0x7f03000e;
        public static final int map=0x7f03000f;
        public static final int map_descriptor_gradient=0x7f030010;
        public static final int map_overlay_nav_list_item=0x7f030011;
        public static final int map_overlay_slider=0x7f030012;
        public static final int map_prod=0x7f030013;
        public static final int marker_list_item=0x7f030014;
        public static final int marker_popup_dialog=0x7f030015;
        public static final int middle_rounded_corners_pressed=0x7f030016;
        public static final int middle_rounded_corners_selected=0x7f030017;
        public static final int mobile_tryst_form=0x7f030018;
        public static final int mobile_tryst_info=0x7f030019;
        public static final int mobile_tryst_list_item=0x7f03001a;
        public static final int mobile_tryst_popup_dialog=0x7f03001b;
        public static final int navitem_marker_background_highlight=0x7f03001c;
        public static final int navitem_marker_background_normal=0x7f03001d;
        public static final int navitem_marker_background_pressed=0x7f03001e;
        public static final int navitem_marker_background_selected=0x7f03001f;
        public static final int navitem_snippet_background_highlight=0x7f030020;
        public static final int navitem_snippet_background_normal=0x7f030021;
        public static final int navitem_snippet_background_pressed=0x7f030022;
        public static final int navitem_snippet_background_selected=0x7f030023;
        public static final int notification_board=0x7f030024;
        public static final int popup_dialog=0x7f030025;
        public static final int quick_tips=0x7f030026;
        public static final int rounded_corners=0x7f030027;
        public static final int splash=0x7f030028;
        public static final int steel_border_gradient=0x7f030029;
        public static final int terms_of_service=0x7f03002a;
        public static final int top_rounded_corners_pressed=0x7f03002b;
        public static final int top_rounded_corners_selected=0x7f03002c;
        public static final int update_mobile_tryst=0x7f03002d;
        public static final int validation_message=0x7f03002e;
    }
    public static final class menu {
        public static final int launchpad_map=0x7f0a0000;
        public static final int mobile_tryst_info=0x7f0a0001;
    }
    public static final class string {
        public static final int acknowledgements_settings_activity=0x7f080003;
        public static final int acknowledgements_settings_preference=0x7f08000d;
        public static final int add_bookmark_dialog_title=0x7f080023;
        public static final int add_bookmark_dropdown_item=0x7f080024;
        public static final int add_bookmark_message=0x7f080025;
        public static final int address_required_title=0x7f080026;
        public static final int address_title=0x7f080027;
        public static final int app_name=0x7f080000;
        public static final int app_version_preference=0x7f08000e;
        public static final int blurb_title=0x7f080028;
        public static final int bookmark_dropdown_title=0x7f080029;
        public static final int bookmark_example=0x7f08002a;
        public static final int bookmark_map_descriptor=0x7f08002b;
        public static final int bookmark_maplist_results_head=0x7f08002c;
        public static final int bookmark_marker_title=0x7f08002d;
        public static final int bookmark_progress_message=0x7f08002e;
        public static final int clear_all_but_this_mapmode_dropdown_item=0x7f08002f;
        public static final int clear_blurb_suggestions_dialog_title=0x7f080030;
        public static final int clear_blurb_suggestions_message=0x7f080031;
        public static final int clear_blurb_suggestions_preference=0x7f08000f;
        public static final int clear_blurb_suggestions_preference_summary=0x7f080010;
        public static final int clear_history_dialog_title=0x7f080032;
        public static final int clear_history_message=0x7f080033;
        public static final int clear_location_history_preference=0x7f080011;
        public static final int clear_location_history_preference_summary=0x7f080012;
        public static final int clear_map_dropdown_item=0x7f080034;
        public static final int clear_mapmode_dropdown_item=0x7f080035;
        public static final int confirm_negative_button=0x7f080036;
        public static final int confirm_positive_button=0x7f080037;
        public static final int contact_email=0x7f080001;
        public static final int contact_settings_activity=0x7f080004;
        public static final int contact_settings_preference=0x7f080013;
        public static final int create_mobile_tryst_dropdown_item=0x7f080038;
        public static final int create_mobile_tryst_head_subtitle=0x7f080039;
        public static final int create_mobile_tryst_message=0x7f08003a;
        public static final int deets_title=0x7f08003b;
        public static final int default_location_preference=0x7f080014;
        public static final int enable_my_location_dropdown_item=0x7f08003c;
        public static final int end_time_error_before_start=0x7f08003d;
        public static final int end_time_error_unsupported_format=0x7f08003e;
        public static final int end_time_pick_calendar_hint=0x7f08003f;
        public static final int end_time_pick_hint=0x7f080040;
        public static final int end_time_title=0x7f080041;
        public static final int event_duration_dropdown_title=0x7f080042;
        public static final int event_time_title=0x7f080043;
        public static final int exit_application_dialog_title=0x7f080044;
        public static final int geo_location_marker_title=0x7f080045;
        public static final int geo_location_name=0x7f080046;
        public static final int get_directions_dropdown_item=0x7f080047;
        public static final int glossary_activity=0x7f080005;
        public static final int glossary_preference=0x7f080015;
        public static final int gps_disabled_dialog_message=0x7f080048;
        public static final int gps_disabled_dialog_title=0x7f080049;
        public static final int help_activity=0x7f080006;
        public static final int help_preference=0x7f080016;
        public static final int how_to_add_bookmark_preference=0x7f080017;
        public static final int how_to_create_mobile_tryst_preference=0x7f080018;
        public static final int how_to_email_mobile_tryst_preference=0x7f080019;
        public static final int how_to_park_my_location_preference=0x7f08001a;
        public static final int how_to_send_location_preference=0x7f08001b;
        public static final int how_to_send_my_location_preference=0x7f08001c;
        public static final int how_to_zoom_to_fit_layer_preference=0x7f08001d;
        public static final int info_dropdown_item=0x7f08004a;
        public static final int launcher_settings_activity=0x7f080007;
        public static final int local_search_map_descriptor=0x7f08004b;
        public static final int local_search_maplist_results_head=0x7f08004c;
        public static final int location_address_required=0x7f08004d;
        public static final int location_dropdown_title=0x7f08004e;
        public static final int location_marker_title=0x7f08004f;
        public static final int location_name_title=0x7f080050;
        public static final int location_not_found_dialog_message=0x7f080051;
        public static final int location_not_found_dialog_title=0x7f080052;
        public static final int location_searchable_hint=0x7f08000b;
        public static final int location_searchable_label=0x7f08000c;
        public static final int location_title=0x7f080053;
        public static final int map_options_dropdown_title=0x7f080054;
        public static final int mobile_tryst_blink_marker_subtitle=0x7f080055;
        public static final int mobile_tryst_dropdown_title=0x7f080056;
        public static final int mobile_tryst_example=0x7f080057;
        public static final int mobile_tryst_form_error_dialog_message=0x7f080058;
        public static final int mobile_tryst_form_error_dialog_title=0x7f080059;
        public static final int mobile_tryst_gray_marker_subtitle=0x7f08005a;
        public static final int mobile_tryst_green_marker_subtitle=0x7f08005b;
        public static final int mobile_tryst_head_title=0x7f08005c;
        public static final int mobile_tryst_info_head_subtitle=0x7f08005d;
        public static final int mobile_tryst_map_descriptor=0x7f08005e;
        public static final int mobile_tryst_maplist_results_head=0x7f08005f;
        public static final int mobile_tryst_marker_title=0x7f080060;
        public static final int mobile_tryst_progress_message=0x7f080061;
        public static final int mobile_tryst_red_marker_subtitle=0x7f080062;
        public static final int mobile_tryst_yellow_marker_subtitle=0x7f080063;
        public static final int my_location_dropdown_title=0x7f080064;
        public static final int my_location_name=0x7f080065;
        public static final int next_page_list_item=0x7f080066;
        public static final int park_my_location_dropdown_item=0x7f080067;
        public static final int popup_tap_caption=0x7f080068;
        public static final int previous_page_list_item=0x7f080069;
        public static final int provide_feedback_preference=0x7f08001e;
        public static final int quick_tips_activity=0x7f080008;
        public static final int quick_tips_preference=0x7f08001f;
        public static final int quit_confirm_dialog_message=0x7f08006a;
        public static final int quit_confirm_dialog_title=0x7f08006b;
        public static final int remove_bookmark_message=0x7f08006c;
        public static final int remove_confirm_dialog_message=0x7f08006d;
        public static final int remove_confirm_dialog_title=0x7f08006e;
        public static final int remove_dropdown_item=0x7f08006f;
        public static final int remove_mobile_tryst_message=0x7f080070;
        public static final int report_bug_preference=0x7f080020;
        public static final int request_feature_preference=0x7f080021;
        public static final int reset_button=0x7f080071;
        public static final int results_head=0x7f080072;
        public static final int search_by_dropdown_item=0x7f080073;
        public static final int search_progress_message=0x7f080074;
        public static final int send_fatal_error_dialog_message=0x7f080075;
        public static final int send_fatal_error_dialog_title=0x7f080076;
        public static final int send_to_friend_dropdown_item=0x7f080077;
        public static final int settings_activity=0x7f080009;
        public static final int show_map_menu_item=0x7f080078;
        public static final int show_on_map_dropdown_item=0x7f080079;
        public static final int start_time_error_required=0x7f08007a;
        public static final int start_time_error_unsupported_format=0x7f08007b;
        public static final int start_time_pick_hint=0x7f08007c;
        public static final int start_time_required_title=0x7f08007d;
        public static final int start_time_title=0x7f08007e;
        public static final int submit_button=0x7f08007f;
        public static final int support_email=0x7f080002;
        public static final int tag_error_required=0x7f080080;
        public static final int tag_hint=0x7f080081;
        public static final int telephone_title=0x7f080082;
        public static final int terms_of_service_activity=0x7f08000a;
        public static final int terms_of_service_preference=0x7f080022;
        public static final int unresolved_location_error=0x7f080083;
        public static final int unresolved_multiple_locations_error=0x7f080084;
        public static final int update_mobile_tryst_head_subtitle=0x7f080085;
        public static final int update_mobile_tryst_message=0x7f080086;
        public static final int zero_results_head=0x7f080087;
        public static final int zero_results_message1=0x7f080088;
        public static final int zero_results_message2=0x7f080089;
        public static final int zoom_to_fit_map_dropdown_item=0x7f08008a;
        public static final int zoom_to_fit_mapmode_dropdown_item=0x7f08008b;
    }
    public static final class style {
        public static final int PopupDialogTheme=0x7f090011;
        public static final int TextAppearance=0x7f090000;
        public static final int TextAppearance_Large=0x7f090001;
        public static final int TextAppearance_Large_001=0x7f090002;
        public static final int TextAppearance_Medium=0x7f090003;
        public static final int TextAppearance_Medium_001=0x7f090004;
        public static final int TextAppearance_Small=0x7f090005;
        public static final int head=0x7f090006;
        public static final int head_land=0x7f090007;
        public static final int table_bottom_row_item=0x7f090008;
        public static final int table_bottom_row_item_land=0x7f090009;
        public static final int table_list=0x7f09000a;
        public static final int table_row_item=0x7f09000b;
        public static final int table_row_item_land=0x7f09000c;
        public static final int table_top_row_item=0x7f09000d;
        public static final int table_top_row_item_land=0x7f09000e;
        public static final int table_unit_row_item=0x7f09000f;
        public static final int table_unit_row_item_land=0x7f090010;
    }
    public static final class styleable {
        public static final int[] Gallery1 = {
            0x0101004c
        };
        public static final int Gallery1_android_galleryItemBackground = 0;
        /**
         * Attributes that can be used with a Panel.
         *
         * @see #Panel_animationDuration
         * @see #Panel_content
         * @see #Panel_handle
         * @see #Panel_linearFlying
         * @see #Panel_position
         * @see #Panel_weight
         */
        public static final int[] Panel = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005
        };
        public static final int Panel_animationDuration = 0;
        public static final int Panel_content = 3;
        public static final int Panel_handle = 2;
        public static final int Panel_linearFlying = 4;
        public static final int Panel_position = 1;
        public static final int Panel_weight = 5;
        public static final int[] TableList = {
        };
        public static final int[] TableListRowItem = {
        };
    }
    public static final class xml {
        public static final int acknowledgements_settings=0x7f040000;
        public static final int contact_settings=0x7f040001;
        public static final int help_settings=0x7f040002;
        public static final int launcher_settings=0x7f040003;
        public static final int location_searchable=0x7f040004;
        public static final int settings=0x7f040005;
    }
}
