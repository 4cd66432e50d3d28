/*
 * Holds fixed int values grouped by kind in two nested holder classes, drawable and string, each a
 * flat list of public static final fields. No logic runs here apart from the two static
 * initializer blocks, which assign the blank finals once, when each nested class is first
 * initialized. Within a group the values climb by one in the alphabetical order of the names, so a
 * field's value follows from where its name sorts. Some groups are separated by gaps.
 */
package android.support.v7.f;

/**
 * Final, and never instantiated here. Both nested classes are static, so they are reached as
 * R2.drawable and R2.string without an R2 instance. R2 has only the implicit default constructor,
 * while both nested classes declare theirs explicitly.
 */
public final class R2 {
    /**
     * Mixes two kinds of field. Most are constant variables with an initializer, which the Java
     * compiler copies into any class that reads them, so a changed value reaches callers only
     * after they are recompiled. The two blank finals, mr_group_collapse and mr_group_expand, are
     * instead read at run time, and the first such read causes the static block below to run.
     */
    public static final class drawable {
        /**
         * Starts a run of 83 consecutive values, 2131230727 through 2131230809 at abc_vector_test,
         * with no gaps. The field n places after this one holds 2131230727 plus n; for example,
         * abc_list_selector_holo_light is 50 places on and holds 2131230777.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
        public static final int abc_action_bar_item_background_material = 2131230728;
        public static final int abc_btn_borderless_material = 2131230729;
        public static final int abc_btn_check_material = 2131230730;
        /**
         * The suffixes _000 and _015 sort the same as text and as numbers because both are padded
         * to three digits, so _000 gets the lower value, 2131230731.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;
        public static final int abc_btn_colored_material = 2131230733;
        public static final int abc_btn_default_mtrl_shape = 2131230734;
        public static final int abc_btn_radio_material = 2131230735;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230736;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230737;
        /**
         * The five-digit suffixes also sort the same as text and as numbers, so _00001 holds
         * 2131230738 and _00012 holds 2131230739.
         */
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230738;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230739;
        public static final int abc_cab_background_internal_bg = 2131230740;
        public static final int abc_cab_background_top_material = 2131230741;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230742;
        public static final int abc_control_background_material = 2131230743;
        public static final int abc_dialog_material_background = 2131230744;
        public static final int abc_edit_text_material = 2131230745;
        public static final int abc_ic_ab_back_material = 2131230746;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230747;
        public static final int abc_ic_clear_material = 2131230748;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230749;
        public static final int abc_ic_go_search_api_material = 2131230750;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230751;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230752;
        public static final int abc_ic_menu_overflow_material = 2131230753;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230754;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230755;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230756;
        public static final int abc_ic_search_api_material = 2131230757;
        /**
         * Ordering uses the whole name, so the three plain star sizes (16dp, 36dp, 48dp) come
         * before all three half-star sizes instead of pairing up by size.
         */
        public static final int abc_ic_star_black_16dp = 2131230758;
        public static final int abc_ic_star_black_36dp = 2131230759;
        public static final int abc_ic_star_black_48dp = 2131230760;
        public static final int abc_ic_star_half_black_16dp = 2131230761;
        public static final int abc_ic_star_half_black_36dp = 2131230762;
        public static final int abc_ic_star_half_black_48dp = 2131230763;
        public static final int abc_ic_voice_search_api_material = 2131230764;
        public static final int abc_item_background_holo_dark = 2131230765;
        public static final int abc_item_background_holo_light = 2131230766;
        public static final int abc_list_divider_mtrl_alpha = 2131230767;
        public static final int abc_list_focused_holo = 2131230768;
        public static final int abc_list_longpressed_holo = 2131230769;
        public static final int abc_list_pressed_holo_dark = 2131230770;
        public static final int abc_list_pressed_holo_light = 2131230771;
        /**
         * Among names sharing the abc_list_selector_ prefix, the background_ pair comes before the
         * disabled_ pair because 'b' sorts before 'd', and the bare holo_ pair comes last.
         */
        public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
        public static final int abc_list_selector_background_transition_holo_light = 2131230773;
        public static final int abc_list_selector_disabled_holo_dark = 2131230774;
        public static final int abc_list_selector_disabled_holo_light = 2131230775;
        public static final int abc_list_selector_holo_dark = 2131230776;
        public static final int abc_list_selector_holo_light = 2131230777;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
        public static final int abc_popup_background_mtrl_mult = 2131230779;
        public static final int abc_ratingbar_indicator_material = 2131230780;
        public static final int abc_ratingbar_material = 2131230781;
        public static final int abc_ratingbar_small_material = 2131230782;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
        public static final int abc_seekbar_thumb_material = 2131230788;
        public static final int abc_seekbar_tick_mark_material = 2131230789;
        public static final int abc_seekbar_track_material = 2131230790;
        public static final int abc_spinner_mtrl_am_alpha = 2131230791;
        public static final int abc_spinner_textfield_background_material = 2131230792;
        public static final int abc_switch_thumb_material = 2131230793;
        public static final int abc_switch_track_mtrl_alpha = 2131230794;
        public static final int abc_tab_indicator_material = 2131230795;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
        public static final int abc_text_cursor_material = 2131230797;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
        public static final int abc_textfield_default_mtrl_alpha = 2131230805;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
        public static final int abc_textfield_search_material = 2131230808;
        public static final int abc_vector_test = 2131230809;
        /**
         * The run breaks here: ic_audiotrack_dark is 2131230936, 127 above abc_vector_test, and no
         * field of this class uses a value in between. Code must not assume that adjacent fields
         * differ by one.
         */
        public static final int ic_audiotrack_dark = 2131230936;
        public static final int ic_audiotrack_light = 2131230937;
        public static final int ic_dialog_close_dark = 2131230946;
        public static final int ic_dialog_close_light = 2131230947;
        /**
         * ic_group_collapse_00 through _15 are 16 consecutive values, 2131230954 to 2131230969, so
         * frame n holds 2131230954 plus n; for example, frame 07 is 2131230961.
         */
        public static final int ic_group_collapse_00 = 2131230954;
        public static final int ic_group_collapse_01 = 2131230955;
        public static final int ic_group_collapse_02 = 2131230956;
        public static final int ic_group_collapse_03 = 2131230957;
        public static final int ic_group_collapse_04 = 2131230958;
        public static final int ic_group_collapse_05 = 2131230959;
        public static final int ic_group_collapse_06 = 2131230960;
        public static final int ic_group_collapse_07 = 2131230961;
        public static final int ic_group_collapse_08 = 2131230962;
        public static final int ic_group_collapse_09 = 2131230963;
        public static final int ic_group_collapse_10 = 2131230964;
        public static final int ic_group_collapse_11 = 2131230965;
        public static final int ic_group_collapse_12 = 2131230966;
        public static final int ic_group_collapse_13 = 2131230967;
        public static final int ic_group_collapse_14 = 2131230968;
        public static final int ic_group_collapse_15 = 2131230969;
        /**
         * The expand frames follow collapse frame 15 with no gap, and frame n holds 2131230970
         * plus n; for example, frame 15 is 2131230985.
         */
        public static final int ic_group_expand_00 = 2131230970;
        public static final int ic_group_expand_01 = 2131230971;
        public static final int ic_group_expand_02 = 2131230972;
        public static final int ic_group_expand_03 = 2131230973;
        public static final int ic_group_expand_04 = 2131230974;
        public static final int ic_group_expand_05 = 2131230975;
        public static final int ic_group_expand_06 = 2131230976;
        public static final int ic_group_expand_07 = 2131230977;
        public static final int ic_group_expand_08 = 2131230978;
        public static final int ic_group_expand_09 = 2131230979;
        public static final int ic_group_expand_10 = 2131230980;
        public static final int ic_group_expand_11 = 2131230981;
        public static final int ic_group_expand_12 = 2131230982;
        public static final int ic_group_expand_13 = 2131230983;
        public static final int ic_group_expand_14 = 2131230984;
        public static final int ic_group_expand_15 = 2131230985;
        /**
         * Another gap: the jump from 2131230985 to 2131230998 leaves twelve values unused by this
         * class.
         */
        public static final int ic_media_pause_dark = 2131230998;
        public static final int ic_media_pause_light = 2131230999;
        public static final int ic_media_play_dark = 2131231000;
        public static final int ic_media_play_light = 2131231001;
        /**
         * Dark and light variants alternate frame by frame, because after a shared frame number
         * _dark sorts before _light. Frame n dark holds 2131231005 plus 2n and its light partner
         * one more. For example, frame 10 dark is 2131231005 + 20 = 2131231025. Frames 00 to 22
         * fill 46 values ending at 2131231050.
         */
        public static final int ic_mr_button_connected_00_dark = 2131231005;
        public static final int ic_mr_button_connected_00_light = 2131231006;
        public static final int ic_mr_button_connected_01_dark = 2131231007;
        public static final int ic_mr_button_connected_01_light = 2131231008;
        public static final int ic_mr_button_connected_02_dark = 2131231009;
        public static final int ic_mr_button_connected_02_light = 2131231010;
        public static final int ic_mr_button_connected_03_dark = 2131231011;
        public static final int ic_mr_button_connected_03_light = 2131231012;
        public static final int ic_mr_button_connected_04_dark = 2131231013;
        public static final int ic_mr_button_connected_04_light = 2131231014;
        public static final int ic_mr_button_connected_05_dark = 2131231015;
        public static final int ic_mr_button_connected_05_light = 2131231016;
        public static final int ic_mr_button_connected_06_dark = 2131231017;
        public static final int ic_mr_button_connected_06_light = 2131231018;
        public static final int ic_mr_button_connected_07_dark = 2131231019;
        public static final int ic_mr_button_connected_07_light = 2131231020;
        public static final int ic_mr_button_connected_08_dark = 2131231021;
        public static final int ic_mr_button_connected_08_light = 2131231022;
        public static final int ic_mr_button_connected_09_dark = 2131231023;
        public static final int ic_mr_button_connected_09_light = 2131231024;
        public static final int ic_mr_button_connected_10_dark = 2131231025;
        public static final int ic_mr_button_connected_10_light = 2131231026;
        public static final int ic_mr_button_connected_11_dark = 2131231027;
        public static final int ic_mr_button_connected_11_light = 2131231028;
        public static final int ic_mr_button_connected_12_dark = 2131231029;
        public static final int ic_mr_button_connected_12_light = 2131231030;
        public static final int ic_mr_button_connected_13_dark = 2131231031;
        public static final int ic_mr_button_connected_13_light = 2131231032;
        public static final int ic_mr_button_connected_14_dark = 2131231033;
        public static final int ic_mr_button_connected_14_light = 2131231034;
        public static final int ic_mr_button_connected_15_dark = 2131231035;
        public static final int ic_mr_button_connected_15_light = 2131231036;
        public static final int ic_mr_button_connected_16_dark = 2131231037;
        public static final int ic_mr_button_connected_16_light = 2131231038;
        public static final int ic_mr_button_connected_17_dark = 2131231039;
        public static final int ic_mr_button_connected_17_light = 2131231040;
        public static final int ic_mr_button_connected_18_dark = 2131231041;
        public static final int ic_mr_button_connected_18_light = 2131231042;
        public static final int ic_mr_button_connected_19_dark = 2131231043;
        public static final int ic_mr_button_connected_19_light = 2131231044;
        public static final int ic_mr_button_connected_20_dark = 2131231045;
        public static final int ic_mr_button_connected_20_light = 2131231046;
        public static final int ic_mr_button_connected_21_dark = 2131231047;
        public static final int ic_mr_button_connected_21_light = 2131231048;
        public static final int ic_mr_button_connected_22_dark = 2131231049;
        public static final int ic_mr_button_connected_22_light = 2131231050;
        /**
         * The connecting frames follow with no gap and the same pairing, because "connected" sorts
         * before "connecting". Frame n dark is 2131231051 plus 2n, so frame 22 light is 2131231051
         * + 44 + 1 = 2131231096.
         */
        public static final int ic_mr_button_connecting_00_dark = 2131231051;
        public static final int ic_mr_button_connecting_00_light = 2131231052;
        public static final int ic_mr_button_connecting_01_dark = 2131231053;
        public static final int ic_mr_button_connecting_01_light = 2131231054;
        public static final int ic_mr_button_connecting_02_dark = 2131231055;
        public static final int ic_mr_button_connecting_02_light = 2131231056;
        public static final int ic_mr_button_connecting_03_dark = 2131231057;
        public static final int ic_mr_button_connecting_03_light = 2131231058;
        public static final int ic_mr_button_connecting_04_dark = 2131231059;
        public static final int ic_mr_button_connecting_04_light = 2131231060;
        public static final int ic_mr_button_connecting_05_dark = 2131231061;
        public static final int ic_mr_button_connecting_05_light = 2131231062;
        public static final int ic_mr_button_connecting_06_dark = 2131231063;
        public static final int ic_mr_button_connecting_06_light = 2131231064;
        public static final int ic_mr_button_connecting_07_dark = 2131231065;
        public static final int ic_mr_button_connecting_07_light = 2131231066;
        public static final int ic_mr_button_connecting_08_dark = 2131231067;
        public static final int ic_mr_button_connecting_08_light = 2131231068;
        public static final int ic_mr_button_connecting_09_dark = 2131231069;
        public static final int ic_mr_button_connecting_09_light = 2131231070;
        public static final int ic_mr_button_connecting_10_dark = 2131231071;
        public static final int ic_mr_button_connecting_10_light = 2131231072;
        public static final int ic_mr_button_connecting_11_dark = 2131231073;
        public static final int ic_mr_button_connecting_11_light = 2131231074;
        public static final int ic_mr_button_connecting_12_dark = 2131231075;
        public static final int ic_mr_button_connecting_12_light = 2131231076;
        public static final int ic_mr_button_connecting_13_dark = 2131231077;
        public static final int ic_mr_button_connecting_13_light = 2131231078;
        public static final int ic_mr_button_connecting_14_dark = 2131231079;
        public static final int ic_mr_button_connecting_14_light = 2131231080;
        public static final int ic_mr_button_connecting_15_dark = 2131231081;
        public static final int ic_mr_button_connecting_15_light = 2131231082;
        public static final int ic_mr_button_connecting_16_dark = 2131231083;
        public static final int ic_mr_button_connecting_16_light = 2131231084;
        public static final int ic_mr_button_connecting_17_dark = 2131231085;
        public static final int ic_mr_button_connecting_17_light = 2131231086;
        public static final int ic_mr_button_connecting_18_dark = 2131231087;
        public static final int ic_mr_button_connecting_18_light = 2131231088;
        public static final int ic_mr_button_connecting_19_dark = 2131231089;
        public static final int ic_mr_button_connecting_19_light = 2131231090;
        public static final int ic_mr_button_connecting_20_dark = 2131231091;
        public static final int ic_mr_button_connecting_20_light = 2131231092;
        public static final int ic_mr_button_connecting_21_dark = 2131231093;
        public static final int ic_mr_button_connecting_21_light = 2131231094;
        public static final int ic_mr_button_connecting_22_dark = 2131231095;
        public static final int ic_mr_button_connecting_22_light = 2131231096;
        /**
         * "disabled" sorts before "disconnected" ('a' before 'c' at the fourth letter), which
         * fixes the order of these two pairs. The unpaired ic_mr_button_grey then takes the next
         * value, 2131231101.
         */
        public static final int ic_mr_button_disabled_dark = 2131231097;
        public static final int ic_mr_button_disabled_light = 2131231098;
        public static final int ic_mr_button_disconnected_dark = 2131231099;
        public static final int ic_mr_button_disconnected_light = 2131231100;
        public static final int ic_mr_button_grey = 2131231101;
        /**
         * After a jump from 2131231101 to 2131231143, the speaker names show that order follows
         * the full text. speaker_dark comes first, then speaker_group_dark and
         * speaker_group_light, then speaker_light, since 'd' < 'g' < 'l', so this dark and light
         * pair is not adjacent.
         */
        public static final int ic_vol_type_speaker_dark = 2131231143;
        public static final int ic_vol_type_speaker_group_dark = 2131231144;
        public static final int ic_vol_type_speaker_group_light = 2131231145;
        public static final int ic_vol_type_speaker_light = 2131231146;
        public static final int ic_vol_type_tv_dark = 2131231147;
        public static final int ic_vol_type_tv_light = 2131231148;
        /**
         * The mr_ fields resume at 2131231158 and stay consecutive through
         * mr_vol_type_audiotrack_light at 2131231175, counting the two blank finals whose values
         * come from the static block.
         */
        public static final int mr_button_connected_dark = 2131231158;
        public static final int mr_button_connected_light = 2131231159;
        public static final int mr_button_connecting_dark = 2131231160;
        public static final int mr_button_connecting_light = 2131231161;
        public static final int mr_button_dark = 2131231162;
        public static final int mr_button_light = 2131231163;
        public static final int mr_dialog_close_dark = 2131231164;
        public static final int mr_dialog_close_light = 2131231165;
        public static final int mr_dialog_material_background_dark = 2131231166;
        public static final int mr_dialog_material_background_light = 2131231167;
        /**
         * A blank final, declared without a value and assigned 2131231168 in the static block,
         * which is the slot between mr_dialog_material_background_light and mr_media_pause_dark.
         * Unlike its neighbours it is not a constant expression, so it cannot serve as a case
         * label or an annotation value, and the compiler does not copy it into calling classes.
         */
        public static final int mr_group_collapse;
        /**
         * Also blank. It takes 2131231169 from the static block, directly after mr_group_collapse,
         * so the mr_ run has no hole.
         */
        public static final int mr_group_expand;
        public static final int mr_media_pause_dark = 2131231170;
        public static final int mr_media_pause_light = 2131231171;
        public static final int mr_media_play_dark = 2131231172;
        public static final int mr_media_play_light = 2131231173;
        public static final int mr_vol_type_audiotrack_dark = 2131231174;
        public static final int mr_vol_type_audiotrack_light = 2131231175;
        /**
         * One value, 2131231176, is skipped before the notification fields, which then run
         * consecutively from 2131231177 to 2131231188.
         */
        public static final int notification_action_background = 2131231177;
        public static final int notification_bg = 2131231178;
        public static final int notification_bg_low = 2131231179;
        public static final int notification_bg_low_normal = 2131231180;
        public static final int notification_bg_low_pressed = 2131231181;
        public static final int notification_bg_normal = 2131231182;
        public static final int notification_bg_normal_pressed = 2131231183;
        public static final int notification_icon_background = 2131231184;
        public static final int notification_template_icon_bg = 2131231185;
        public static final int notification_template_icon_low_bg = 2131231186;
        public static final int notification_tile_bg = 2131231187;
        public static final int notify_panel_notification_icon_bg = 2131231188;

        static {
            // Runs once, on first initialization of drawable. Java requires each blank final to be
            // definitely assigned exactly once here. The two assignments do not depend on each
            // other, so their order does not matter.
            mr_group_collapse = 2131231168;
            mr_group_expand = 2131231169;
        }

        /**
         * Empty body. Since it is public, any code can create an instance, but because every
         * member is static the instance holds no state.
         */
        public drawable() {
        }
    }

    /**
     * The string values sit in their own range starting at 2131689472, far from every drawable
     * value, so no value is shared between the two nested classes. Constant fields here are
     * inlined by the compiler as in drawable, while the four blank finals are assigned at run
     * time.
     */
    public static final class string {
        /**
         * The abc_ strings run consecutively for 29 values, 2131689472 to 2131689500. The field n
         * places after this one holds 2131689472 plus n; for example, abc_search_hint is 20 places
         * on and holds 2131689492.
         */
        public static final int abc_action_bar_home_description = 2131689472;
        public static final int abc_action_bar_up_description = 2131689473;
        public static final int abc_action_menu_overflow_description = 2131689474;
        public static final int abc_action_mode_done = 2131689475;
        public static final int abc_activity_chooser_view_see_all = 2131689476;
        public static final int abc_activitychooserview_choose_application = 2131689477;
        /**
         * "capital_off" sorts before "capital_on" because 'f' comes before 'n', so off holds the
         * lower value.
         */
        public static final int abc_capital_off = 2131689478;
        public static final int abc_capital_on = 2131689479;
        /**
         * The font-family names are ordered alphabetically, not by size or role, so button and
         * caption sit between body_2 and the display entries.
         */
        public static final int abc_font_family_body_1_material = 2131689480;
        public static final int abc_font_family_body_2_material = 2131689481;
        public static final int abc_font_family_button_material = 2131689482;
        public static final int abc_font_family_caption_material = 2131689483;
        public static final int abc_font_family_display_1_material = 2131689484;
        public static final int abc_font_family_display_2_material = 2131689485;
        public static final int abc_font_family_display_3_material = 2131689486;
        public static final int abc_font_family_display_4_material = 2131689487;
        public static final int abc_font_family_headline_material = 2131689488;
        public static final int abc_font_family_menu_material = 2131689489;
        public static final int abc_font_family_subhead_material = 2131689490;
        public static final int abc_font_family_title_material = 2131689491;
        public static final int abc_search_hint = 2131689492;
        public static final int abc_searchview_description_clear = 2131689493;
        public static final int abc_searchview_description_query = 2131689494;
        public static final int abc_searchview_description_search = 2131689495;
        public static final int abc_searchview_description_submit = 2131689496;
        public static final int abc_searchview_description_voice = 2131689497;
        public static final int abc_shareactionprovider_share_with = 2131689498;
        public static final int abc_shareactionprovider_share_with_application = 2131689499;
        public static final int abc_toolbar_collapse_description = 2131689500;
        /**
         * A gap of 140 follows abc_toolbar_collapse_description. From here the mr_ strings run
         * consecutively through 2131689659, counting the four blank finals assigned in the static
         * block.
         */
        public static final int mr_button_content_description = 2131689640;
        public static final int mr_cast_button_connected = 2131689641;
        public static final int mr_cast_button_connecting = 2131689642;
        public static final int mr_cast_button_disconnected = 2131689643;
        public static final int mr_chooser_searching = 2131689644;
        public static final int mr_chooser_title = 2131689645;
        public static final int mr_controller_album_art = 2131689646;
        public static final int mr_controller_casting_screen = 2131689647;
        public static final int mr_controller_close_description = 2131689648;
        /**
         * A blank final like the two in drawable, assigned in the static block below. Its value,
         * 2131689649, sits between mr_controller_close_description (2131689648) and
         * mr_controller_disconnect (2131689650). This keeps the run of values unbroken.
         */
        public static final int mr_controller_collapse_group;
        public static final int mr_controller_disconnect = 2131689650;
        /**
         * A blank final assigned 2131689651 in the static block, the value between
         * mr_controller_disconnect and mr_controller_no_info_available. It is read when accessed
         * rather than copied into calling code.
         */
        public static final int mr_controller_expand_group;
        public static final int mr_controller_no_info_available = 2131689652;
        public static final int mr_controller_no_media_selected = 2131689653;
        public static final int mr_controller_pause = 2131689654;
        public static final int mr_controller_play = 2131689655;
        public static final int mr_controller_stop = 2131689656;
        public static final int mr_controller_volume_slider = 2131689657;
        /**
         * This blank final and the next one take 2131689658 and 2131689659, continuing straight on
         * from mr_controller_volume_slider at 2131689657.
         */
        public static final int mr_system_route_name;
        public static final int mr_user_route_category_name;
        /**
         * The last two fields break the run: search_menu_title is 2131689708 and
         * status_bar_notification_info_overflow is 2131689721, so neighbouring fields again need
         * not differ by one.
         */
        public static final int search_menu_title = 2131689708;
        public static final int status_bar_notification_info_overflow = 2131689721;

        static {
            // Each blank final in string must be assigned here exactly once. A second assignment,
            // or a missing one, is a compile error. Because these fields are not constant
            // expressions, they cannot be used as case labels in a switch, unlike the fields given
            // initializers directly.
            mr_controller_collapse_group = 2131689649;
            // 2131689651 fills the slot after mr_controller_disconnect. All four assignments here
            // are separate constants, so reordering them changes nothing.
            mr_controller_expand_group = 2131689651;
            mr_system_route_name = 2131689658;
            mr_user_route_category_name = 2131689659;
        }

        /**
         * Explicit public no-argument constructor, matching the one in drawable. Instances carry
         * no state, because every field is static.
         */
        public string() {
        }
    }
}
