/*
 * Maps mipmap resource names to int ids, each sharing the high half 0x7f0e and differing in the
 * low 16 bits. Most fields are compile-time constants given a literal where declared. The rest are
 * blank finals that only get their value in the static block at the end. Lookups use a field's
 * value, so the rules that matter are which fields are constant, and which neighbouring fields sit
 * at fixed numeric steps from each other.
 */
package com.peltelor.main.at;

/**
 * A final class with no instance state, read only through its static fields. Java copies the value
 * of each literal-initialised field into any class that reads it, at that class's own compile
 * time. Editing a literal here therefore does not reach code compiled earlier until that code is
 * recompiled.
 */
public final class R$mipmap {
    
    /**
     * The only constructor is private and does nothing. Outside code cannot create an instance,
     * and none is needed because every member is static.
     */
    private R$mipmap() {}    
    
    /**
     * The lowest low half in the table is 0x0000, and the three anim_bulingbuling entries fill
     * 0x0000, 0x0001 and 0x0002 without a gap.
     */
    public static final int anim_bulingbuling=0x7f0e0000;

    public static final int anim_bulingbuling_star=0x7f0e0001;

    public static final int anim_bulingbuling_wa_wa=0x7f0e0002;

    /**
     * A blank final whose value, 0x7f0e0003, is set only in the static block. It is not a constant
     * expression, so it cannot be a switch case label or an annotation value. Each read is a
     * run-time field access, and the first such read starts class initialization.
     */
    public static final int audio_play_placeholder;

    /**
     * Sorting goes straight across constant and non-constant fields. The blank placeholder holds
     * 0x0003, and the brown and t variants continue at 0x0004 and 0x0005.
     */
    public static final int audio_play_placeholder_brown=0x7f0e0004;

    public static final int audio_play_placeholder_t=0x7f0e0005;

    /**
     * After 0x0005 this field jumps to 0x0007, so the low halves are not one unbroken run. Adding
     * an offset to one id to reach another holds only inside the runs pointed out further down,
     * and each needs a bounds check.
     */
    public static final int bg_add_full_auth_t=0x7f0e0007;

    public static final int bg_call_dialog=0x7f0e0014;

    public static final int bg_chat_list_empty=0x7f0e0028;

    /**
     * The five left lucky-bag backgrounds sit at 0x0029 to 0x002d, and the right ones at 0x002e to
     * 0x0032 with the same suffixes in the same order. So a right id equals the matching left id
     * plus 5: left_king_normal 0x002b plus 5 gives right_king_normal 0x0030.
     */
    public static final int bg_chat_normal_lucky_bag_left_blind_normal=0x7f0e0029;

    public static final int bg_chat_normal_lucky_bag_left_king_bottom_normal=0x7f0e002a;

    public static final int bg_chat_normal_lucky_bag_left_king_normal=0x7f0e002b;

    public static final int bg_chat_normal_lucky_bag_left_normal=0x7f0e002c;

    public static final int bg_chat_normal_lucky_bag_left_select=0x7f0e002d;

    public static final int bg_chat_normal_lucky_bag_right_blind_normal=0x7f0e002e;

    public static final int bg_chat_normal_lucky_bag_right_king_bottom_normal=0x7f0e002f;

    public static final int bg_chat_normal_lucky_bag_right_king_normal=0x7f0e0030;

    public static final int bg_chat_normal_lucky_bag_right_normal=0x7f0e0031;

    public static final int bg_chat_normal_lucky_bag_right_select=0x7f0e0032;

    /**
     * The four red-packet chat backgrounds fill 0x0033 to 0x0036 in the order left_normal,
     * left_select, right_normal, right_select. Each select id is its side's normal id plus 1, for
     * example 0x0035 plus 1 gives 0x0036.
     */
    public static final int bg_chat_red_packet_left_normal=0x7f0e0033;

    public static final int bg_chat_red_packet_left_select=0x7f0e0034;

    public static final int bg_chat_red_packet_right_normal=0x7f0e0035;

    public static final int bg_chat_red_packet_right_select=0x7f0e0036;

    /**
     * From here the values skip again, 0x0039 then 0x003e, so no fixed step links these unrelated
     * backgrounds.
     */
    public static final int bg_conversation_goto_beauty=0x7f0e0039;

    public static final int bg_dynamic_create_t=0x7f0e003e;

    public static final int bg_dynamic_empty_auth=0x7f0e003f;

    public static final int bg_dynamic_goto_chat_t=0x7f0e0040;

    public static final int bg_empty=0x7f0e0041;

    public static final int bg_empty_auth_t=0x7f0e0042;

    public static final int bg_exit=0x7f0e0044;

    public static final int bg_exit_dialog_avatar=0x7f0e0045;

    public static final int bg_exit_no_msg=0x7f0e0046;

    public static final int bg_fans_empty=0x7f0e0047;

    public static final int bg_finish_unread=0x7f0e0049;

    public static final int bg_first_buy_button=0x7f0e004a;

    /**
     * The five bg_gift_combox entries are contiguous, so combox_n equals 0x7f0e004c plus n minus
     * 1. For n = 3 that gives 0x004e, which matches bg_gift_combox_3. The next id, 0x0051, belongs
     * to bg_gift_customtag, so n above 5 falls outside the run.
     */
    public static final int bg_gift_combox_1=0x7f0e004c;

    public static final int bg_gift_combox_2=0x7f0e004d;

    public static final int bg_gift_combox_3=0x7f0e004e;

    public static final int bg_gift_combox_4=0x7f0e004f;

    public static final int bg_gift_combox_5=0x7f0e0050;

    public static final int bg_gift_customtag=0x7f0e0051;

    public static final int bg_gift_naming=0x7f0e0052;

    public static final int bg_giftview_banner_noble=0x7f0e0053;

    public static final int bg_grab_ball=0x7f0e0055;

    public static final int bg_item_first_product=0x7f0e005b;

    public static final int bg_join_family_limit=0x7f0e005c;

    public static final int bg_launcher=0x7f0e005d;

    public static final int bg_level_up_dialog=0x7f0e0061;

    public static final int bg_live_upgrade_dialog=0x7f0e0062;

    public static final int bg_login=0x7f0e0063;

    public static final int bg_medal_top=0x7f0e0067;

    public static final int bg_medal_upgrade_dialog=0x7f0e0068;

    public static final int bg_member_coming=0x7f0e0069;

    /**
     * These suffixes are words, so the values follow alphabetical order, not counting order:
     * default 0x006f, eight 0x0070, five 0x0071, four 0x0072, seven 0x0073, six 0x0074. Adding
     * "four minus one" to a base does not give the four entry. Use the named field.
     */
    public static final int bg_noble_barrage_bg_default=0x7f0e006f;

    public static final int bg_noble_barrage_bg_eight=0x7f0e0070;

    public static final int bg_noble_barrage_bg_five=0x7f0e0071;

    public static final int bg_noble_barrage_bg_four=0x7f0e0072;

    public static final int bg_noble_barrage_bg_seven=0x7f0e0073;

    public static final int bg_noble_barrage_bg_six=0x7f0e0074;

    /**
     * The member-coming backgrounds are spread out: family default at 0x0075, then noble at 0x0079
     * and noble default at 0x007a. The medal entries fill 0x0077 and 0x0078 between them.
     */
    public static final int bg_noble_family_member_coming_default=0x7f0e0075;

    public static final int bg_noble_medal=0x7f0e0077;

    public static final int bg_noble_medal_name=0x7f0e0078;

    public static final int bg_noble_member_coming=0x7f0e0079;

    public static final int bg_noble_member_coming_default=0x7f0e007a;

    /**
     * The two online-matching backgrounds are 0x007b and 0x007c, and the title follows at 0x007d,
     * so _02 plus 1 is the title, not a third background.
     */
    public static final int bg_online_matching_01=0x7f0e007b;

    public static final int bg_online_matching_02=0x7f0e007c;

    public static final int bg_online_matching_title=0x7f0e007d;

    public static final int bg_passion_boom=0x7f0e007f;

    public static final int bg_passion_tip=0x7f0e0080;

    public static final int bg_perfect_information=0x7f0e0081;

    public static final int bg_person_top_auth_t=0x7f0e0082;

    public static final int bg_rab_ball=0x7f0e0083;

    /**
     * Only eight, five, four, seven and six exist here, at 0x0084 to 0x0088 in alphabetical order.
     * No one, two or three entries are declared in this group.
     */
    public static final int bg_room_chat_eight=0x7f0e0084;

    public static final int bg_room_chat_five=0x7f0e0085;

    public static final int bg_room_chat_four=0x7f0e0086;

    public static final int bg_room_chat_seven=0x7f0e0087;

    public static final int bg_room_chat_six=0x7f0e0088;

    public static final int bg_sign_cancel_btn=0x7f0e0089;

    public static final int bg_sign_in=0x7f0e008a;

    public static final int bg_sign_in_btn=0x7f0e008b;

    public static final int bg_sign_succeed=0x7f0e008c;

    public static final int bg_sign_succeed_btn=0x7f0e008d;

    public static final int bg_station_recommend_hot=0x7f0e008f;

    public static final int bg_throw_ball=0x7f0e0090;

    public static final int bg_tip_top=0x7f0e0091;

    public static final int bg_today_fate=0x7f0e0092;

    public static final int bg_top_title=0x7f0e0093;

    public static final int bg_update_version_head=0x7f0e0095;

    /**
     * Word suffixes sort alphabetically, so bg_user_category_one is 0x0099, bg_user_category_two
     * is the last at 0x009d, and eight is first at 0x0096. A level number cannot be turned into an
     * id by arithmetic on this group. A lookup table built from these named fields is needed.
     */
    public static final int bg_user_category_eight=0x7f0e0096;

    public static final int bg_user_category_five=0x7f0e0097;

    public static final int bg_user_category_four=0x7f0e0098;

    public static final int bg_user_category_one=0x7f0e0099;

    public static final int bg_user_category_seven=0x7f0e009a;

    public static final int bg_user_category_six=0x7f0e009b;

    public static final int bg_user_category_three=0x7f0e009c;

    public static final int bg_user_category_two=0x7f0e009d;

    /**
     * Another blank final, set to 0x7f0e009e in the static block. It directly follows
     * bg_user_category_two at 0x009d even though it is declared with no literal.
     */
    public static final int bg_user_detail_auth_t;

    /**
     * The horn select and unselect backgrounds are neighbours at 0x00a7 and 0x00a8, with select
     * first because of alphabetical order.
     */
    public static final int bg_voice_record_horn_select=0x7f0e00a7;

    public static final int bg_voice_record_horn_unselect=0x7f0e00a8;

    public static final int bg_who_look_unnoble=0x7f0e00ad;

    /**
     * Alphabetical order puts back (0x00b3) before front (0x00b4). The cancel and ok results
     * follow at 0x00b5 and 0x00b6.
     */
    public static final int camera_idcard_back=0x7f0e00b3;

    public static final int camera_idcard_front=0x7f0e00b4;

    public static final int camera_result_cancel=0x7f0e00b5;

    public static final int camera_result_ok=0x7f0e00b6;

    public static final int close_icon_white=0x7f0e00b8;

    /**
     * The play and stop audio icons are not paired by a fixed step: play 0x00b9, play_t 0x00bc,
     * stop 0x00bd, stop_t 0x00be.
     */
    public static final int dynamic_play_audio=0x7f0e00b9;

    public static final int dynamic_play_audio_t=0x7f0e00bc;

    public static final int dynamic_stop_audio=0x7f0e00bd;

    public static final int dynamic_stop_audio_t=0x7f0e00be;

    public static final int emperor_2=0x7f0e00bf;

    /**
     * This is a literal-initialised constant, so readers in other classes receive 0x7f0e00c2
     * copied in at their compile time, not read from this class at run time.
     */
    public static final int ic_launcher=0x7f0e00c2;

    /**
     * The accost icons come in select and unselect pairs with and without _t, at 0x00c5 to 0x00c8.
     * The _t form sits one above its plain form.
     */
    public static final int icon_accost_select=0x7f0e00c5;

    public static final int icon_accost_select_t=0x7f0e00c6;

    public static final int icon_accost_unselect=0x7f0e00c7;

    public static final int icon_accost_unselect_t=0x7f0e00c8;

    public static final int icon_activitynotify_avatar=0x7f0e00c9;

    public static final int icon_ad_href=0x7f0e00ca;

    public static final int icon_add=0x7f0e00cb;

    public static final int icon_add_album=0x7f0e00cc;

    public static final int icon_add_audio=0x7f0e00ce;

    public static final int icon_agreement_select=0x7f0e00d2;

    public static final int icon_agreement_unselect=0x7f0e00d3;

    public static final int icon_alipay=0x7f0e00e2;

    public static final int icon_assistant_tag_auth=0x7f0e00e5;

    public static final int icon_audio_duke=0x7f0e00f5;

    public static final int icon_audio_eight=0x7f0e00f7;

    public static final int icon_audio_king=0x7f0e00f8;

    public static final int icon_audio_left=0x7f0e00f9;

    public static final int icon_audio_marquis=0x7f0e00fb;

    public static final int icon_audio_monarch=0x7f0e00fc;

    public static final int icon_audio_mute_momal=0x7f0e00fd;

    public static final int icon_audio_mute_select=0x7f0e00fe;

    public static final int icon_audio_play=0x7f0e0100;

    public static final int icon_audio_right=0x7f0e0102;

    public static final int icon_audio_type=0x7f0e0104;

    public static final int icon_auth_white=0x7f0e0108;

    /**
     * Word suffixes sort alphabetically, so one is 0x010e, three is 0x010f and two is 0x0110. The
     * error avatar for the number two is the highest of the three.
     */
    public static final int icon_avatar_error_one=0x7f0e010e;

    public static final int icon_avatar_error_three=0x7f0e010f;

    public static final int icon_avatar_error_two=0x7f0e0110;

    /**
     * This blank final gets 0x0111 in the static block, while its neighbour icon_back_white is the
     * constant 0x0113. A switch with both as case labels fails to compile because only the white
     * one is a constant expression.
     */
    public static final int icon_back_black;

    public static final int icon_back_white=0x7f0e0113;

    public static final int icon_banded=0x7f0e0114;

    public static final int icon_bannner_close=0x7f0e0115;

    public static final int icon_beauty=0x7f0e0117;

    public static final int icon_birthday_dialog_close=0x7f0e011b;

    public static final int icon_birthday_happy=0x7f0e011c;

    public static final int icon_boy=0x7f0e011d;

    public static final int icon_boy_blue=0x7f0e011e;

    public static final int icon_bronze_medal_bg=0x7f0e0122;

    public static final int icon_bulingbuling=0x7f0e0123;

    /**
     * icon_cake_1 to icon_cake_5 are contiguous from 0x0124. The cake id for n from 1 to 5 is
     * 0x7f0e0124 plus n minus 1, so cake 4 is 0x0127. The next id, 0x0129, is
     * icon_call_answer_audio.
     */
    public static final int icon_cake_1=0x7f0e0124;

    public static final int icon_cake_2=0x7f0e0125;

    public static final int icon_cake_3=0x7f0e0126;

    public static final int icon_cake_4=0x7f0e0127;

    public static final int icon_cake_5=0x7f0e0128;

    public static final int icon_call_answer_audio=0x7f0e0129;

    public static final int icon_call_answer_video=0x7f0e012a;

    public static final int icon_call_follow=0x7f0e012b;

    public static final int icon_call_record_audio=0x7f0e012d;

    public static final int icon_call_record_in=0x7f0e012e;

    public static final int icon_call_record_out=0x7f0e012f;

    public static final int icon_call_record_video=0x7f0e0130;

    public static final int icon_call_vip=0x7f0e0131;

    public static final int icon_camera_buttom_a=0x7f0e0134;

    public static final int icon_camera_open=0x7f0e0136;

    public static final int icon_change_batch=0x7f0e0138;

    public static final int icon_chat_auth_t=0x7f0e013f;

    /**
     * This blank final and the next receive 0x0140 and 0x0141 in the static block. They fit
     * between the constant icon_chat_auth_t at 0x013f and icon_chat_bubble_end at 0x0142.
     */
    public static final int icon_chat_avtar_assitant_t;

    public static final int icon_chat_avtar_service_t;

    public static final int icon_chat_bubble_end=0x7f0e0142;

    public static final int icon_chat_bubble_main=0x7f0e0143;

    public static final int icon_chat_bubble_noble=0x7f0e0144;

    /**
     * The chat bubble parts are in alphabetical order (end 0x0142, main 0x0143, noble 0x0144,
     * start 0x0145), not in the order a bubble is drawn.
     */
    public static final int icon_chat_bubble_start=0x7f0e0145;

    public static final int icon_chat_bubble_style01=0x7f0e0146;

    public static final int icon_chat_bubble_style02=0x7f0e0147;

    public static final int icon_chat_bubble_top=0x7f0e0148;

    public static final int icon_chat_call_auth_t1=0x7f0e0149;

    public static final int icon_chat_follow_close=0x7f0e014c;

    public static final int icon_chat_follow_close_kiwi=0x7f0e014d;

    public static final int icon_chat_image=0x7f0e0152;

    public static final int icon_chat_item_right_opspjt_t=0x7f0e0154;

    public static final int icon_chat_king=0x7f0e0155;

    /**
     * The red-packet status icons are received 0x015c then unreceived 0x015d, one apart.
     */
    public static final int icon_chat_red_packet_received=0x7f0e015c;

    public static final int icon_chat_red_packet_unreceived=0x7f0e015d;

    public static final int icon_chat_tip_close_kiwi=0x7f0e0163;

    public static final int icon_chat_white_back=0x7f0e016c;

    public static final int icon_chatinput_assistant=0x7f0e016d;

    public static final int icon_chatinput_send_redpacket=0x7f0e016e;

    /**
     * A blank final set to 0x0172 in the static block. Reading it from another class is a run-time
     * access, unlike the neighbouring constant icon_close at 0x0174.
     */
    public static final int icon_circle_avatar_default;

    public static final int icon_close=0x7f0e0174;

    public static final int icon_close_add_remark_clear=0x7f0e0175;

    public static final int icon_close_add_remark_dialog_top=0x7f0e0176;

    public static final int icon_close_redpacket=0x7f0e0178;

    public static final int icon_close_speeddating_cmm=0x7f0e0179;

    public static final int icon_content_play_cover=0x7f0e0180;

    public static final int icon_contrast=0x7f0e0182;

    public static final int icon_cps_ad_banner_close=0x7f0e0184;

    public static final int icon_cps_ad_popu_adtag=0x7f0e0185;

    public static final int icon_cps_ad_popu_angle=0x7f0e0186;

    public static final int icon_dear_friend_intimacy=0x7f0e01a4;

    /**
     * Both default-avatar fields here are blank finals, assigned 0x01a5 and 0x01a6 in the static
     * block. The constant icon_default_gift that follows holds 0x01a7.
     */
    public static final int icon_default_avatar;

    public static final int icon_default_avatar_woman;

    public static final int icon_default_gift=0x7f0e01a7;

    public static final int icon_delete_image=0x7f0e01ac;

    /**
     * The designation icons are a normal and select pair at 0x01ad and 0x01ae. The same pattern,
     * normal then select one apart, recurs for several other pairs further down.
     */
    public static final int icon_designation_normal=0x7f0e01ad;

    public static final int icon_designation_select=0x7f0e01ae;

    public static final int icon_dialog_blance_close=0x7f0e01b4;

    public static final int icon_dialog_bottom_close=0x7f0e01b5;

    public static final int icon_dialog_close=0x7f0e01b6;

    public static final int icon_dialog_close_x=0x7f0e01b7;

    public static final int icon_dialog_diamond=0x7f0e01b8;

    public static final int icon_dialog_loading_img=0x7f0e01b9;

    public static final int icon_dialog_narrow=0x7f0e01ba;

    public static final int icon_dialog_status_lock=0x7f0e01bb;

    public static final int icon_dialog_throwball=0x7f0e01bc;

    public static final int icon_dialog_today_fate_close=0x7f0e01bd;

    public static final int icon_dialog_today_fate_title=0x7f0e01be;

    public static final int icon_dialog_today_fate_title_bg=0x7f0e01bf;

    public static final int icon_dialog_upload_avatar=0x7f0e01c0;

    public static final int icon_dialog_video_fuzzy=0x7f0e01c1;

    public static final int icon_diamond_give_bg=0x7f0e01c2;

    public static final int icon_diamond_single_gift_send=0x7f0e01c3;

    public static final int icon_diamonds=0x7f0e01c4;

    public static final int icon_diamonds_alpha=0x7f0e01c5;

    public static final int icon_diamonds_p=0x7f0e01c6;

    /**
     * This blank final is set to 0x01c7 in the static block. It is not a constant expression, so
     * code needing a compile-time value cannot use it.
     */
    public static final int icon_dice;

    /**
     * The discovery normal and select icons are three apart, 0x01ca and 0x01cd, not adjacent.
     */
    public static final int icon_discovery_normal_auth_t=0x7f0e01ca;

    public static final int icon_discovery_select_auth_t=0x7f0e01cd;

    public static final int icon_dkplayer_pause_hy=0x7f0e01cf;

    public static final int icon_dynamic_ablum_delete_t=0x7f0e01d7;

    public static final int icon_dynamic_comment=0x7f0e01e2;

    public static final int icon_dynamic_comment_tip_close_t=0x7f0e01e4;

    public static final int icon_dynamic_ding_t=0x7f0e01ee;

    public static final int icon_dynamic_empty_t=0x7f0e01f0;

    public static final int icon_dynamic_issue_t=0x7f0e01f1;

    public static final int icon_dynamic_like=0x7f0e01f2;

    public static final int icon_dynamic_like_auth=0x7f0e01f3;

    public static final int icon_dynamic_like_t=0x7f0e01f4;

    public static final int icon_dynamic_more=0x7f0e01f5;

    public static final int icon_dynamic_new_user=0x7f0e01f6;

    public static final int icon_dynamic_unlike=0x7f0e01fb;

    public static final int icon_dynamic_unlike_auth=0x7f0e01fc;

    public static final int icon_dynamic_unlike_t=0x7f0e01fd;

    public static final int icon_dynamic_video_chat_up=0x7f0e0200;

    public static final int icon_dynamic_video_comments=0x7f0e0202;

    public static final int icon_dynamic_video_like=0x7f0e0205;

    public static final int icon_dynamic_video_play=0x7f0e0208;

    public static final int icon_dynamic_video_praise=0x7f0e020b;

    public static final int icon_dynamic_video_privater_chat=0x7f0e020c;

    public static final int icon_dynamic_video_share=0x7f0e020e;

    public static final int icon_edit=0x7f0e0213;

    public static final int icon_edit_avatar_warning_auth_t=0x7f0e0214;

    /**
     * A blank final set to 0x0217 in the static block. Nothing at declaration time gives it a
     * value.
     */
    public static final int icon_edit_profile_auth_t;

    public static final int icon_emoticon_delete=0x7f0e021c;

    public static final int icon_empty_dynamic_comment_t=0x7f0e021e;

    public static final int icon_error_front_a=0x7f0e0222;

    public static final int icon_error_head_a=0x7f0e0224;

    public static final int icon_error_post_a=0x7f0e0226;

    public static final int icon_exit_icon=0x7f0e0229;

    public static final int icon_expression=0x7f0e022a;

    public static final int icon_extension_audio=0x7f0e022b;

    public static final int icon_extension_camera=0x7f0e022c;

    public static final int icon_extension_gift=0x7f0e022d;

    public static final int icon_extension_image=0x7f0e022e;

    /**
     * Set in the static block to 0x022f, between the constant extension icons image at 0x022e and
     * video at 0x0230. Sorting therefore ignores whether a field has a literal.
     */
    public static final int icon_extension_redpacket;

    public static final int icon_extension_video=0x7f0e0230;

    /**
     * A blank final, set to 0x0232 in the static block.
     */
    public static final int icon_family_chat_default_auth;

    public static final int icon_family_invitation_bg=0x7f0e023d;

    /**
     * The family normal and select icons are 0x0243 and 0x0246, three apart.
     */
    public static final int icon_family_normal_t=0x7f0e0243;

    public static final int icon_family_select_t=0x7f0e0246;

    public static final int icon_family_upgrade_title=0x7f0e0248;

    public static final int icon_fast_dialog_talk=0x7f0e0249;

    public static final int icon_fast_dialog_talk_text=0x7f0e024a;

    public static final int icon_fast_reply_gift=0x7f0e024b;

    public static final int icon_fast_reply_red=0x7f0e024c;

    public static final int icon_fate_location=0x7f0e024d;

    public static final int icon_feed_sync_quotation=0x7f0e024f;

    public static final int icon_finish_avatar_bg=0x7f0e0254;

    public static final int icon_finish_title=0x7f0e0255;

    public static final int icon_finish_unread=0x7f0e0256;

    public static final int icon_first_recharge_close=0x7f0e0259;

    public static final int icon_first_recharge_top=0x7f0e025a;

    public static final int icon_firstrecharge_alipay=0x7f0e025b;

    public static final int icon_firstrecharge_btn_center=0x7f0e025c;

    public static final int icon_firstrecharge_btn_left=0x7f0e025d;

    public static final int icon_firstrecharge_btn_right=0x7f0e025e;

    public static final int icon_firstrecharge_btn_select=0x7f0e025f;

    public static final int icon_firstrecharge_wechatpay=0x7f0e0260;

    public static final int icon_float_audio=0x7f0e0261;

    public static final int icon_follow=0x7f0e0263;

    public static final int icon_fortune_default_box=0x7f0e0266;

    public static final int icon_fortune_group_box=0x7f0e0269;

    /**
     * Two contiguous runs of ten: bg_01 to bg_10 at 0x026a to 0x0273, and fg_01 to fg_10 at 0x0274
     * to 0x027d. For the same number, fg equals bg plus 10: bg_04 at 0x026d gives fg_04 at 0x0277.
     * bg_10 plus 1 lands on fg_01, so an index above 10 silently picks the other set.
     */
    public static final int icon_fortune_lv_bg_01=0x7f0e026a;

    public static final int icon_fortune_lv_bg_02=0x7f0e026b;

    public static final int icon_fortune_lv_bg_03=0x7f0e026c;

    public static final int icon_fortune_lv_bg_04=0x7f0e026d;

    public static final int icon_fortune_lv_bg_05=0x7f0e026e;

    public static final int icon_fortune_lv_bg_06=0x7f0e026f;

    public static final int icon_fortune_lv_bg_07=0x7f0e0270;

    public static final int icon_fortune_lv_bg_08=0x7f0e0271;

    public static final int icon_fortune_lv_bg_09=0x7f0e0272;

    public static final int icon_fortune_lv_bg_10=0x7f0e0273;

    public static final int icon_fortune_lv_fg_01=0x7f0e0274;

    public static final int icon_fortune_lv_fg_02=0x7f0e0275;

    public static final int icon_fortune_lv_fg_03=0x7f0e0276;

    public static final int icon_fortune_lv_fg_04=0x7f0e0277;

    public static final int icon_fortune_lv_fg_05=0x7f0e0278;

    public static final int icon_fortune_lv_fg_06=0x7f0e0279;

    public static final int icon_fortune_lv_fg_07=0x7f0e027a;

    public static final int icon_fortune_lv_fg_08=0x7f0e027b;

    public static final int icon_fortune_lv_fg_09=0x7f0e027c;

    public static final int icon_fortune_lv_fg_10=0x7f0e027d;

    /**
     * All nine game-message fields are blank finals. The static block gives dice_1 to dice_6 the
     * values 0x0280 to 0x0285, so dice_n is 0x7f0e0280 plus n minus 1. finger_1 to finger_3
     * continue at 0x0286 to 0x0288, so dice_6 plus 1 is finger_1, not a seventh die.
     */
    public static final int icon_game_msg_dice_1;

    public static final int icon_game_msg_dice_2;

    public static final int icon_game_msg_dice_3;

    public static final int icon_game_msg_dice_4;

    public static final int icon_game_msg_dice_5;

    public static final int icon_game_msg_dice_6;

    public static final int icon_game_msg_finger_1;

    public static final int icon_game_msg_finger_2;

    public static final int icon_game_msg_finger_3;

    /**
     * The general dialog check icons pair normal 0x0289 with select 0x028a. The gift pair that
     * follows does the same at 0x028c and 0x028d.
     */
    public static final int icon_general_dialog_check_normal=0x7f0e0289;

    public static final int icon_general_dialog_check_select=0x7f0e028a;

    public static final int icon_general_dialog_close=0x7f0e028b;

    public static final int icon_general_gift_normal=0x7f0e028c;

    public static final int icon_general_gift_select=0x7f0e028d;

    public static final int icon_gift_all_select=0x7f0e028e;

    public static final int icon_gift_all_select_cancle=0x7f0e028f;

    public static final int icon_gift_all_select_mic=0x7f0e0290;

    /**
     * A blank final set to 0x0291 in the static block, placed between the constant all_select_mic
     * at 0x0290 and dynamic_item at 0x0292.
     */
    public static final int icon_gift_default;

    public static final int icon_gift_dynamic_item=0x7f0e0292;

    public static final int icon_gift_entrance=0x7f0e0294;

    public static final int icon_gift_item_select_bg=0x7f0e0295;

    public static final int icon_gift_send=0x7f0e0297;

    public static final int icon_gift_single_select=0x7f0e0298;

    public static final int icon_gift_type_normal=0x7f0e029b;

    public static final int icon_gift_type_select=0x7f0e029c;

    public static final int icon_gift_view_all_users=0x7f0e029d;

    public static final int icon_gift_vip_tag=0x7f0e029e;

    public static final int icon_giftstreamerview_bg=0x7f0e029f;

    public static final int icon_giftview_bag_empty=0x7f0e02a0;

    public static final int icon_giftview_more=0x7f0e02a1;

    public static final int icon_giftview_noble_open=0x7f0e02a2;

    public static final int icon_giftview_noble_right=0x7f0e02a3;

    public static final int icon_girl=0x7f0e02a4;

    public static final int icon_girl_pink=0x7f0e02a6;

    public static final int icon_give_diamonds=0x7f0e02a8;

    public static final int icon_give_phone_bill=0x7f0e02a9;

    public static final int icon_gold_medal_bg=0x7f0e02aa;

    /**
     * This field and icon_guessing_game are blank finals, given 0x02b1 and 0x02bc in the static
     * block.
     */
    public static final int icon_grpup_chat_auth;

    public static final int icon_guessing_game;

    public static final int icon_hang_up=0x7f0e02cc;

    /**
     * A blank final set to 0x02d2 in the static block. The constant icon_home_new_user after it is
     * 0x02d6.
     */
    public static final int icon_home_default;

    public static final int icon_home_new_user=0x7f0e02d6;

    public static final int icon_home_normal_auth_t=0x7f0e02d9;

    public static final int icon_home_scroll_top=0x7f0e02da;

    public static final int icon_home_select_auth_t=0x7f0e02dd;

    public static final int icon_image_add=0x7f0e02e7;

    public static final int icon_image_in_review_auth_t=0x7f0e02e9;

    public static final int icon_input_cancle=0x7f0e02ea;

    public static final int icon_item_right=0x7f0e02f1;

    public static final int icon_item_video_play_auth_t=0x7f0e02f4;

    public static final int icon_item_video_play_t=0x7f0e02f7;

    public static final int icon_iv_setting=0x7f0e02f8;

    public static final int icon_join_family_limit_close=0x7f0e02fa;

    public static final int icon_join_family_limit_top=0x7f0e02fb;

    public static final int icon_keyboard=0x7f0e02fc;

    public static final int icon_keyboard_auth_t1=0x7f0e02fd;

    public static final int icon_keyboard_group=0x7f0e02fe;

    public static final int icon_level_bg=0x7f0e0301;

    public static final int icon_level_bg2=0x7f0e0302;

    public static final int icon_level_bg3=0x7f0e0303;

    public static final int icon_level_diamond=0x7f0e0304;

    public static final int icon_level_icon=0x7f0e0305;

    public static final int icon_level_icon2=0x7f0e0306;

    public static final int icon_level_up_close=0x7f0e0307;

    public static final int icon_lightening_normal=0x7f0e030a;

    public static final int icon_lightening_select=0x7f0e030b;

    public static final int icon_like_dynamic_remind_title=0x7f0e030c;

    /**
     * The fifty-one live level icons, 00 to 50, are contiguous from 0x030e to 0x0340. So level n
     * is 0x7f0e030e plus n: level 25 gives 0x0327, matching icon_live_level_25. Level 51 would
     * land on 0x0341, which is icon_live_lv_bg_01, so n must stay within 0 to 50.
     */
    public static final int icon_live_level_00=0x7f0e030e;

    public static final int icon_live_level_01=0x7f0e030f;

    public static final int icon_live_level_02=0x7f0e0310;

    public static final int icon_live_level_03=0x7f0e0311;

    public static final int icon_live_level_04=0x7f0e0312;

    public static final int icon_live_level_05=0x7f0e0313;

    public static final int icon_live_level_06=0x7f0e0314;

    public static final int icon_live_level_07=0x7f0e0315;

    public static final int icon_live_level_08=0x7f0e0316;

    public static final int icon_live_level_09=0x7f0e0317;

    public static final int icon_live_level_10=0x7f0e0318;

    public static final int icon_live_level_11=0x7f0e0319;

    public static final int icon_live_level_12=0x7f0e031a;

    public static final int icon_live_level_13=0x7f0e031b;

    public static final int icon_live_level_14=0x7f0e031c;

    public static final int icon_live_level_15=0x7f0e031d;

    public static final int icon_live_level_16=0x7f0e031e;

    public static final int icon_live_level_17=0x7f0e031f;

    public static final int icon_live_level_18=0x7f0e0320;

    public static final int icon_live_level_19=0x7f0e0321;

    public static final int icon_live_level_20=0x7f0e0322;

    public static final int icon_live_level_21=0x7f0e0323;

    public static final int icon_live_level_22=0x7f0e0324;

    public static final int icon_live_level_23=0x7f0e0325;

    public static final int icon_live_level_24=0x7f0e0326;

    public static final int icon_live_level_25=0x7f0e0327;

    public static final int icon_live_level_26=0x7f0e0328;

    public static final int icon_live_level_27=0x7f0e0329;

    public static final int icon_live_level_28=0x7f0e032a;

    public static final int icon_live_level_29=0x7f0e032b;

    public static final int icon_live_level_30=0x7f0e032c;

    public static final int icon_live_level_31=0x7f0e032d;

    public static final int icon_live_level_32=0x7f0e032e;

    public static final int icon_live_level_33=0x7f0e032f;

    public static final int icon_live_level_34=0x7f0e0330;

    public static final int icon_live_level_35=0x7f0e0331;

    public static final int icon_live_level_36=0x7f0e0332;

    public static final int icon_live_level_37=0x7f0e0333;

    public static final int icon_live_level_38=0x7f0e0334;

    public static final int icon_live_level_39=0x7f0e0335;

    public static final int icon_live_level_40=0x7f0e0336;

    public static final int icon_live_level_41=0x7f0e0337;

    public static final int icon_live_level_42=0x7f0e0338;

    public static final int icon_live_level_43=0x7f0e0339;

    public static final int icon_live_level_44=0x7f0e033a;

    public static final int icon_live_level_45=0x7f0e033b;

    public static final int icon_live_level_46=0x7f0e033c;

    public static final int icon_live_level_47=0x7f0e033d;

    public static final int icon_live_level_48=0x7f0e033e;

    public static final int icon_live_level_49=0x7f0e033f;

    public static final int icon_live_level_50=0x7f0e0340;

    /**
     * Built like the fortune runs: bg_01 to bg_10 at 0x0341 to 0x034a, and fg_01 to fg_10 at
     * 0x034b to 0x0354. For the same number, fg equals bg plus 10, so bg_07 at 0x0347 gives fg_07
     * at 0x0351.
     */
    public static final int icon_live_lv_bg_01=0x7f0e0341;

    public static final int icon_live_lv_bg_02=0x7f0e0342;

    public static final int icon_live_lv_bg_03=0x7f0e0343;

    public static final int icon_live_lv_bg_04=0x7f0e0344;

    public static final int icon_live_lv_bg_05=0x7f0e0345;

    public static final int icon_live_lv_bg_06=0x7f0e0346;

    public static final int icon_live_lv_bg_07=0x7f0e0347;

    public static final int icon_live_lv_bg_08=0x7f0e0348;

    public static final int icon_live_lv_bg_09=0x7f0e0349;

    public static final int icon_live_lv_bg_10=0x7f0e034a;

    public static final int icon_live_lv_fg_01=0x7f0e034b;

    public static final int icon_live_lv_fg_02=0x7f0e034c;

    public static final int icon_live_lv_fg_03=0x7f0e034d;

    public static final int icon_live_lv_fg_04=0x7f0e034e;

    public static final int icon_live_lv_fg_05=0x7f0e034f;

    public static final int icon_live_lv_fg_06=0x7f0e0350;

    public static final int icon_live_lv_fg_07=0x7f0e0351;

    public static final int icon_live_lv_fg_08=0x7f0e0352;

    public static final int icon_live_lv_fg_09=0x7f0e0353;

    public static final int icon_live_lv_fg_10=0x7f0e0354;

    public static final int icon_live_normal_auth_t=0x7f0e0357;

    public static final int icon_live_select_auth_t=0x7f0e035a;

    public static final int icon_liveing_home=0x7f0e035b;

    /**
     * The certif example icon is the constant 0x035d. The big example and the fail, success and
     * wait tips that follow are blank finals set to 0x035f, 0x0361, 0x0363 and 0x0365 in the
     * static block. That is a step of two, not one.
     */
    public static final int icon_living_certif_example_a=0x7f0e035d;

    public static final int icon_living_certif_example_big_a;

    public static final int icon_living_certif_fail_tip_a;

    public static final int icon_living_certif_success_tip_a;

    public static final int icon_living_certif_wait_tip_a;

    public static final int icon_living_not_same_a=0x7f0e0367;

    public static final int icon_living_posture_box_a=0x7f0e0369;

    public static final int icon_living_unqualified_a=0x7f0e036b;

    public static final int icon_location_dynamic_t=0x7f0e036d;

    public static final int icon_login_phone=0x7f0e036f;

    public static final int icon_love_flower_close=0x7f0e0376;

    /**
     * Each lucky-bag tag has a left and right pair one apart (blind 0x037e and 0x037f, king 0x0386
     * and 0x0387, normal 0x0389 and 0x038a). The gaps between the pairs differ.
     */
    public static final int icon_lucky_bag_blind_tag_left=0x7f0e037e;

    public static final int icon_lucky_bag_blind_tag_right=0x7f0e037f;

    public static final int icon_lucky_bag_king_tag_left=0x7f0e0386;

    public static final int icon_lucky_bag_king_tag_right=0x7f0e0387;

    public static final int icon_lucky_bag_normal_tag_left=0x7f0e0389;

    public static final int icon_lucky_bag_normal_tag_right=0x7f0e038a;

    public static final int icon_mailbox_normal_auth_t=0x7f0e0392;

    public static final int icon_mailbox_select_auth_t=0x7f0e0395;

    public static final int icon_main_auth=0x7f0e0396;

    public static final int icon_main_auth_noble=0x7f0e0397;

    public static final int icon_main_auth_person=0x7f0e0398;

    public static final int icon_main_auth_t=0x7f0e0399;

    public static final int icon_main_auth_white=0x7f0e039a;

    public static final int icon_main_location=0x7f0e039c;

    public static final int icon_manger=0x7f0e039d;

    public static final int icon_manger_empty=0x7f0e039e;

    public static final int icon_medal_light_up=0x7f0e03a0;

    public static final int icon_menu=0x7f0e03a2;

    /**
     * The five menu icons are blank finals set to 0x03a3 through 0x03a7 in the static block, with
     * no gaps. They sit one above the constant icon_menu at 0x03a2.
     */
    public static final int icon_menu_dynamic_auth_t;

    public static final int icon_menu_person_real_auth_t;

    public static final int icon_menu_recharge_auth_t;

    public static final int icon_menu_service_auth_t;

    public static final int icon_menu_setting_auth_t;

    public static final int icon_min_audio_tip=0x7f0e03b4;

    public static final int icon_money_right=0x7f0e03b6;

    /**
     * A blank final set to 0x03b7 in the static block.
     */
    public static final int icon_more_auth_t;

    public static final int icon_more_payset=0x7f0e03ba;

    /**
     * The noble-style message bubbles come in left and right pairs with right equal to left plus
     * 1, for example duke at 0x03bb and 0x03bc, and king at 0x03c0 and 0x03c1. gift_right at
     * 0x03bf has no left partner, so the pairing breaks there.
     */
    public static final int icon_msg_bubble_duke_left=0x7f0e03bb;

    public static final int icon_msg_bubble_duke_right=0x7f0e03bc;

    public static final int icon_msg_bubble_eight_left=0x7f0e03bd;

    public static final int icon_msg_bubble_eight_right=0x7f0e03be;

    public static final int icon_msg_bubble_gift_right=0x7f0e03bf;

    public static final int icon_msg_bubble_king_left=0x7f0e03c0;

    public static final int icon_msg_bubble_king_right=0x7f0e03c1;

    /**
     * The plain bubbles are not a pair one apart: left 0x03c2, left_at 0x03c3, right 0x03c8,
     * right_at 0x03c9. The marquis and monarch pairs fill the space between them.
     */
    public static final int icon_msg_bubble_left=0x7f0e03c2;

    public static final int icon_msg_bubble_left_at=0x7f0e03c3;

    public static final int icon_msg_bubble_marquis_left=0x7f0e03c4;

    public static final int icon_msg_bubble_marquis_right=0x7f0e03c5;

    public static final int icon_msg_bubble_monarch_left=0x7f0e03c6;

    public static final int icon_msg_bubble_monarch_right=0x7f0e03c7;

    public static final int icon_msg_bubble_right=0x7f0e03c8;

    public static final int icon_msg_bubble_right_at=0x7f0e03c9;

    public static final int icon_nearby_open_location_cancel=0x7f0e03dc;

    public static final int icon_new_user_t=0x7f0e03de;

    /**
     * icon_noble_01 to icon_noble_08 are contiguous at 0x03e1 to 0x03e8, so noble n is 0x7f0e03e1
     * plus n minus 1. n = 9 would give 0x03e9, which is icon_noble_level, so n must stay within 1
     * to 8.
     */
    public static final int icon_noble_01=0x7f0e03e1;

    public static final int icon_noble_02=0x7f0e03e2;

    public static final int icon_noble_03=0x7f0e03e3;

    public static final int icon_noble_04=0x7f0e03e4;

    public static final int icon_noble_05=0x7f0e03e5;

    public static final int icon_noble_06=0x7f0e03e6;

    public static final int icon_noble_07=0x7f0e03e7;

    public static final int icon_noble_08=0x7f0e03e8;

    public static final int icon_noble_level=0x7f0e03e9;

    public static final int icon_noble_medal_go_to_live=0x7f0e03ea;

    public static final int icon_noble_medal_up_to=0x7f0e03eb;

    public static final int icon_noble_small=0x7f0e03ec;

    public static final int icon_online_matching_close=0x7f0e03ed;

    public static final int icon_open_red_packet=0x7f0e03f0;

    public static final int icon_packet_normal=0x7f0e03f4;

    public static final int icon_packet_select=0x7f0e03f5;

    /**
     * Both page icons are blank finals, normal set to 0x03f6 and select to 0x03f9 in the static
     * block, three apart.
     */
    public static final int icon_page_normal_auth_t;

    public static final int icon_page_select_auth_t;

    /**
     * The suffixes 10, 40 and 70 sort as text ahead of first and last. The five passion_main
     * values run from 0x03fc to 0x0400 in that order.
     */
    public static final int icon_passion_main_10=0x7f0e03fc;

    public static final int icon_passion_main_40=0x7f0e03fd;

    public static final int icon_passion_main_70=0x7f0e03fe;

    public static final int icon_passion_main_first=0x7f0e03ff;

    public static final int icon_passion_main_last=0x7f0e0400;

    public static final int icon_passion_tip_close=0x7f0e0401;

    public static final int icon_passion_tip_heart=0x7f0e0402;

    public static final int icon_perfect_exit_dialog_ava=0x7f0e0403;

    public static final int icon_permission_title_bg=0x7f0e0408;

    public static final int icon_person_normal_auth_t=0x7f0e0416;

    public static final int icon_person_select_auth_t=0x7f0e0419;

    public static final int icon_play_auth=0x7f0e041f;

    public static final int icon_play_cover=0x7f0e0420;

    /**
     * A blank final set to 0x0421 in the static block. It sits between the constant
     * icon_play_cover at 0x0420 and icon_pop_bg at 0x0422.
     */
    public static final int icon_play_voice_auth_t;

    public static final int icon_pop_bg=0x7f0e0422;

    public static final int icon_popwin_top_image=0x7f0e0423;

    public static final int icon_present_title_bg=0x7f0e0425;

    public static final int icon_preview_like_select=0x7f0e0428;

    public static final int icon_preview_like_unselect=0x7f0e042a;

    public static final int icon_private_message=0x7f0e042c;

    public static final int icon_private_message_preview=0x7f0e042e;

    public static final int icon_product_select=0x7f0e042f;

    public static final int icon_question_mark=0x7f0e0432;

    public static final int icon_rab_close=0x7f0e0434;

    public static final int icon_ranking_empty=0x7f0e043a;

    /**
     * As with the avatar errors, word suffixes sort alphabetically: one 0x043b, three 0x043c, two
     * 0x043d. A place number cannot be turned into one of these ids by an offset.
     */
    public static final int icon_ranking_one=0x7f0e043b;

    public static final int icon_ranking_three=0x7f0e043c;

    public static final int icon_ranking_two=0x7f0e043d;

    public static final int icon_real_name_auth_t=0x7f0e043f;

    public static final int icon_real_name_person=0x7f0e0440;

    public static final int icon_real_person_add_a=0x7f0e0442;

    public static final int icon_real_person_delete_a=0x7f0e0444;

    public static final int icon_received_new_message=0x7f0e0447;

    public static final int icon_recharge_bg=0x7f0e0448;

    public static final int icon_recharge_commen_close=0x7f0e0449;

    public static final int icon_recharge_diamonds_close=0x7f0e044a;

    public static final int icon_recorder=0x7f0e044c;

    /**
     * The red-packet background and its _two variant are one apart, 0x044e and 0x044f. expired,
     * open_bg and timeout_bg follow at 0x0450, 0x0451 and 0x0454.
     */
    public static final int icon_red_packet_bg=0x7f0e044e;

    public static final int icon_red_packet_bg_two=0x7f0e044f;

    public static final int icon_red_packet_expired=0x7f0e0450;

    public static final int icon_red_packet_open_bg=0x7f0e0451;

    public static final int icon_red_packet_timeout_bg=0x7f0e0454;

    /**
     * The redness and smoothness icons are normal and select pairs one apart (0x0455 and 0x0456,
     * then 0x0499 and 0x049a further down).
     */
    public static final int icon_redness_normal=0x7f0e0455;

    public static final int icon_redness_select=0x7f0e0456;

    public static final int icon_redpacket_rain_start_bg=0x7f0e045b;

    public static final int icon_refresh=0x7f0e045e;

    public static final int icon_refresh_talk=0x7f0e045f;

    public static final int icon_report=0x7f0e0460;

    public static final int icon_resend=0x7f0e0463;

    public static final int icon_right_arrow_auth_t=0x7f0e0465;

    public static final int icon_right_white=0x7f0e0468;

    public static final int icon_ring_gift_gray_kiwi=0x7f0e046d;

    public static final int icon_ring_gift_kiwi=0x7f0e046e;

    public static final int icon_say_hello_input_bg=0x7f0e0476;

    public static final int icon_say_hello_location=0x7f0e0477;

    public static final int icon_search=0x7f0e0478;

    /**
     * Here the number icons pair normal 0x047a with unselect 0x047b, not with a select entry.
     */
    public static final int icon_select_number_normal=0x7f0e047a;

    public static final int icon_select_number_unselect=0x7f0e047b;

    public static final int icon_self_auth_t=0x7f0e047e;

    public static final int icon_self_certification_auth_t=0x7f0e047f;

    public static final int icon_send=0x7f0e0480;

    public static final int icon_send_auth_t1=0x7f0e0481;

    public static final int icon_send_cyt=0x7f0e0482;

    public static final int icon_send_redpacket=0x7f0e0484;

    public static final int icon_show_effect_bg=0x7f0e048d;

    public static final int icon_show_tease=0x7f0e048f;

    public static final int icon_sign_in_close=0x7f0e0490;

    public static final int icon_sign_in_tip=0x7f0e0491;

    public static final int icon_sign_succeed=0x7f0e0492;

    public static final int icon_sign_tag=0x7f0e0493;

    public static final int icon_silver_medal_bg=0x7f0e0494;

    public static final int icon_single_gift_close=0x7f0e0495;

    public static final int icon_single_gift_down=0x7f0e0496;

    public static final int icon_single_gift_up=0x7f0e0497;

    public static final int icon_single_send_gift_title=0x7f0e0498;

    public static final int icon_smoothness_normal=0x7f0e0499;

    public static final int icon_smoothness_select=0x7f0e049a;

    /**
     * The left sound icons alternate plain and white, so left_n is 0x7f0e049c plus 2 times (n
     * minus 1): left_3 gives 0x04a0. Each white variant is its plain id plus 1. The right icons
     * have no white variants and use a step of one, right_n is 0x7f0e04a2 plus n minus 1.
     */
    public static final int icon_sound_left_1=0x7f0e049c;

    public static final int icon_sound_left_1_white=0x7f0e049d;

    public static final int icon_sound_left_2=0x7f0e049e;

    public static final int icon_sound_left_2_white=0x7f0e049f;

    public static final int icon_sound_left_3=0x7f0e04a0;

    public static final int icon_sound_left_3_white=0x7f0e04a1;

    public static final int icon_sound_right_1=0x7f0e04a2;

    public static final int icon_sound_right_2=0x7f0e04a3;

    public static final int icon_sound_right_3=0x7f0e04a4;

    /**
     * The speaker pair is nomal 0x04a5 and select 0x04a6, one apart like the other normal and
     * select pairs.
     */
    public static final int icon_speaker_nomal=0x7f0e04a5;

    public static final int icon_speaker_select=0x7f0e04a6;

    public static final int icon_speed_dating=0x7f0e04a8;

    public static final int icon_speed_dating_tip_top_bg=0x7f0e04aa;

    /**
     * The four status icons are contiguous in alphabetical order: busy 0x04b1, leave 0x04b2,
     * not_disturb 0x04b3, online 0x04b4.
     */
    public static final int icon_status_busy=0x7f0e04b1;

    public static final int icon_status_leave=0x7f0e04b2;

    public static final int icon_status_not_disturb=0x7f0e04b3;

    public static final int icon_status_online=0x7f0e04b4;

    public static final int icon_switch_camera=0x7f0e04b5;

    /**
     * The seven tag icons are blank finals set in the static block to 0x04bb, 0x04bd, 0x04bf,
     * 0x04c1, 0x04c3, 0x04c6 and 0x04c8. The step is two except between personal and sports, where
     * it is three, so no single stride covers them.
     */
    public static final int icon_tag_books_auth_t;

    public static final int icon_tag_foots_auth_t;

    public static final int icon_tag_movies_auth_t;

    public static final int icon_tag_musics_auth_t;

    public static final int icon_tag_personal_auth_t;

    public static final int icon_tag_sports_auth_t;

    public static final int icon_tag_tours_auth_t;

    public static final int icon_test=0x7f0e04d6;

    public static final int icon_third_login=0x7f0e04d7;

    /**
     * The throw-ball close icons are select then unselect, at 0x04d8 and 0x04d9.
     */
    public static final int icon_throw_ball_close_select=0x7f0e04d8;

    public static final int icon_throw_ball_close_unselect=0x7f0e04d9;

    public static final int icon_timeout_hangup=0x7f0e04dc;

    public static final int icon_tip_popup_close=0x7f0e04dd;

    public static final int icon_tippopu_close=0x7f0e04de;

    public static final int icon_title_back=0x7f0e04df;

    public static final int icon_to_chat_message=0x7f0e04e0;

    /**
     * The today fate normal and select icons are one apart at 0x04e3 and 0x04e4.
     */
    public static final int icon_today_fate_normal=0x7f0e04e3;

    public static final int icon_today_fate_select=0x7f0e04e4;

    public static final int icon_todayfate_location=0x7f0e04e5;

    public static final int icon_top_add=0x7f0e04e9;

    public static final int icon_top_audio_cyt=0x7f0e04ea;

    public static final int icon_top_call=0x7f0e04eb;

    public static final int icon_top_camera=0x7f0e04ec;

    public static final int icon_top_camera_auth_t1=0x7f0e04ed;

    public static final int icon_top_camera_cyt=0x7f0e04ee;

    public static final int icon_top_close=0x7f0e04ef;

    public static final int icon_top_emoticon=0x7f0e04f0;

    public static final int icon_top_gift=0x7f0e04f1;

    public static final int icon_top_gift_t1=0x7f0e04f2;

    public static final int icon_top_image=0x7f0e04f3;

    public static final int icon_top_image_auth_t1=0x7f0e04f4;

    public static final int icon_top_image_cyt=0x7f0e04f5;

    public static final int icon_top_lucky_bag=0x7f0e04f6;

    public static final int icon_top_topics=0x7f0e04f9;

    public static final int icon_tv_luck=0x7f0e04ff;

    public static final int icon_update_version_close=0x7f0e0504;

    public static final int icon_user_datails_medal_bg=0x7f0e050d;

    public static final int icon_user_detail_back_auth_t=0x7f0e050e;

    public static final int icon_user_detail_bottom_follow_kiwi=0x7f0e0511;

    public static final int icon_user_detail_bottom_gift_kiwi=0x7f0e0514;

    public static final int icon_user_detail_location_auth_t=0x7f0e051a;

    public static final int icon_user_detail_right_top_more_auth_t=0x7f0e051d;

    public static final int icon_userdetail_level_20=0x7f0e052b;

    public static final int icon_userdetail_level_bg_20=0x7f0e052c;

    public static final int icon_userdetail_msg_kiwi=0x7f0e052f;

    /**
     * The three voice icons are blank finals set in the static block: record 0x0538, start 0x053b,
     * stop 0x053c.
     */
    public static final int icon_userdetail_voice_record_auth_t;

    public static final int icon_userdetail_voice_start_auth_t;

    public static final int icon_userdetail_voice_stop_auth_t;

    public static final int icon_verify_code=0x7f0e0544;

    public static final int icon_video_dialog_beauty=0x7f0e0549;

    public static final int icon_video_dialog_close=0x7f0e054a;

    public static final int icon_video_dialog_close_au=0x7f0e054b;

    public static final int icon_video_mute=0x7f0e054e;

    /**
     * The video mute icons normal and select pair at 0x054f and 0x0550. The plain icon_video_mute
     * at 0x054e is one below them.
     */
    public static final int icon_video_mute_normal=0x7f0e054f;

    public static final int icon_video_mute_select=0x7f0e0550;

    public static final int icon_video_play=0x7f0e0551;

    public static final int icon_video_smallcover_bg=0x7f0e0552;

    public static final int icon_video_smallcover_center=0x7f0e0553;

    /**
     * The vip gift normal and select icons are one apart at 0x055b and 0x055c.
     */
    public static final int icon_vip_gift_normal=0x7f0e055b;

    public static final int icon_vip_gift_select=0x7f0e055c;

    public static final int icon_voice=0x7f0e055e;

    public static final int icon_voice_au=0x7f0e0560;

    public static final int icon_voice_auth_t1=0x7f0e0561;

    public static final int icon_voice_cancel=0x7f0e0562;

    public static final int icon_voice_done=0x7f0e0563;

    /**
     * Word suffixes again sort alphabetically across 0x0566 to 0x056c: five, four, one, seven,
     * six, three, two. So icon_voice_level_one is 0x0568 and the level for the number two is the
     * highest. A volume step must map to these ids by name, not by offset.
     */
    public static final int icon_voice_level_five=0x7f0e0566;

    public static final int icon_voice_level_four=0x7f0e0567;

    public static final int icon_voice_level_one=0x7f0e0568;

    public static final int icon_voice_level_seven=0x7f0e0569;

    public static final int icon_voice_level_six=0x7f0e056a;

    public static final int icon_voice_level_three=0x7f0e056b;

    public static final int icon_voice_level_two=0x7f0e056c;

    public static final int icon_voice_like_auth_t=0x7f0e056e;

    /**
     * The voice pause icon sorts before play, at 0x0570 and 0x0571.
     */
    public static final int icon_voice_pause=0x7f0e0570;

    public static final int icon_voice_play=0x7f0e0571;

    public static final int icon_voice_record_article_cancel_voice=0x7f0e0575;

    public static final int icon_voice_record_article_voice=0x7f0e0576;

    public static final int icon_voice_record_cancel_select=0x7f0e0577;

    public static final int icon_voice_record_cancel_z=0x7f0e0578;

    public static final int icon_voice_record_horn=0x7f0e0579;

    public static final int icon_voice_record_pour_triangle=0x7f0e057a;

    public static final int icon_voice_record_pour_triangle_precancel=0x7f0e057b;

    public static final int icon_voice_reload=0x7f0e057c;

    /**
     * The voice room category icons are at, chat, close_mic, down_mic, gift, open_mic and up_mic.
     * Their values are not one apart: 0x0580 to 0x0582, then 0x0584 to 0x0586.
     */
    public static final int icon_voice_room_category_at=0x7f0e057e;

    public static final int icon_voice_room_category_chat=0x7f0e057f;

    public static final int icon_voice_room_category_close_mic=0x7f0e0580;

    public static final int icon_voice_room_category_down_mic=0x7f0e0582;

    public static final int icon_voice_room_category_gift=0x7f0e0583;

    public static final int icon_voice_room_category_open_mic=0x7f0e0584;

    public static final int icon_voice_room_category_up_mic=0x7f0e0586;

    /**
     * icon_voice_start and icon_voice_stop are neighbours at 0x05a2 and 0x05a3, well above the
     * voice room icons at 0x0586.
     */
    public static final int icon_voice_start=0x7f0e05a2;

    public static final int icon_voice_stop=0x7f0e05a3;

    public static final int icon_voice_to_short=0x7f0e05a4;

    public static final int icon_voice_unlike_auth_t=0x7f0e05a5;

    public static final int icon_weixin_login=0x7f0e05d2;

    public static final int icon_weixinpay=0x7f0e05d3;

    public static final int icon_ws_warning=0x7f0e05d6;

    public static final int icon_yuanfen_null_auth=0x7f0e05d7;

    public static final int iocn_voice_room_status=0x7f0e05ef;

    public static final int ios_thumb_disable=0x7f0e05f0;

    public static final int ios_thumb_disable_barrage=0x7f0e05f1;

    public static final int ios_thumb_disable_top=0x7f0e05f2;

    public static final int net_error=0x7f0e05f7;

    public static final int percent_wave=0x7f0e05f8;

    /**
     * The pop backgrounds are normal and pressed pairs, with pressed equal to normal plus 1: first
     * 0x05f9 and 0x05fa, last 0x05fb and 0x05fc, middle 0x05fd and 0x05fe, single 0x05ff and
     * 0x0600. The pairs follow alphabetical order, so middle comes after last.
     */
    public static final int pop_first_normal=0x7f0e05f9;

    public static final int pop_first_pressed=0x7f0e05fa;

    public static final int pop_last_normal=0x7f0e05fb;

    public static final int pop_last_pressed=0x7f0e05fc;

    public static final int pop_middle_normal=0x7f0e05fd;

    public static final int pop_middle_pressed=0x7f0e05fe;

    public static final int pop_single_normal=0x7f0e05ff;

    public static final int pop_single_pressed=0x7f0e0600;

    public static final int refresh=0x7f0e0601;

    /**
     * The spinner frames sort as text, so after spinner_1 at 0x0604 come spinner_10 at 0x0605 and
     * spinner_11 at 0x0606, and only then spinner_2 at 0x0607. Frame n is therefore not spinner_0
     * plus n: spinner_0 plus 2 is spinner_10. Step through frames with a list of the named fields
     * in numeric order.
     */
    public static final int spinner_0=0x7f0e0603;

    public static final int spinner_1=0x7f0e0604;

    public static final int spinner_10=0x7f0e0605;

    public static final int spinner_11=0x7f0e0606;

    public static final int spinner_2=0x7f0e0607;

    public static final int spinner_3=0x7f0e0608;

    public static final int spinner_4=0x7f0e0609;

    public static final int spinner_5=0x7f0e060a;

    public static final int spinner_6=0x7f0e060b;

    public static final int spinner_7=0x7f0e060c;

    public static final int spinner_8=0x7f0e060d;

    public static final int spinner_9=0x7f0e060e;

    /**
     * The highest value in the table, 0x7f0e0610, declared after spinner_9 at 0x060e.
     */
    public static final int title_bg_black=0x7f0e0610;

    static {
        // The static block runs once, when the class is initialised. Each blank final declared
        // above must be assigned here exactly once: leaving one out or assigning it twice is a
        // compile error. Each assignment is an independent literal, so their order inside the
        // block does not change any value. Reading a constant field does not start this
        // initialization, but reading any field assigned here does.
        audio_play_placeholder=0x7f0e0003;
        bg_user_detail_auth_t=0x7f0e009e;
        icon_back_black=0x7f0e0111;
        icon_chat_avtar_assitant_t=0x7f0e0140;
        icon_chat_avtar_service_t=0x7f0e0141;
        icon_circle_avatar_default=0x7f0e0172;
        icon_default_avatar=0x7f0e01a5;
        icon_default_avatar_woman=0x7f0e01a6;
        icon_dice=0x7f0e01c7;
        icon_edit_profile_auth_t=0x7f0e0217;
        icon_extension_redpacket=0x7f0e022f;
        icon_family_chat_default_auth=0x7f0e0232;
        // Starts the block's only long run of consecutive values: dice_1 to dice_6 and finger_1 to
        // finger_3 take 0x0280 to 0x0288 with no gaps.
        icon_game_msg_dice_1=0x7f0e0280;
        icon_game_msg_dice_2=0x7f0e0281;
        icon_game_msg_dice_3=0x7f0e0282;
        icon_game_msg_dice_4=0x7f0e0283;
        icon_game_msg_dice_5=0x7f0e0284;
        icon_game_msg_dice_6=0x7f0e0285;
        icon_game_msg_finger_1=0x7f0e0286;
        icon_game_msg_finger_2=0x7f0e0287;
        icon_game_msg_finger_3=0x7f0e0288;
        icon_gift_default=0x7f0e0291;
        icon_grpup_chat_auth=0x7f0e02b1;
        icon_guessing_game=0x7f0e02bc;
        icon_home_default=0x7f0e02d2;
        icon_living_certif_example_big_a=0x7f0e035f;
        icon_living_certif_fail_tip_a=0x7f0e0361;
        icon_living_certif_success_tip_a=0x7f0e0363;
        icon_living_certif_wait_tip_a=0x7f0e0365;
        // The five menu values assigned here, 0x03a3 to 0x03a7, are also consecutive.
        icon_menu_dynamic_auth_t=0x7f0e03a3;
        icon_menu_person_real_auth_t=0x7f0e03a4;
        icon_menu_recharge_auth_t=0x7f0e03a5;
        icon_menu_service_auth_t=0x7f0e03a6;
        icon_menu_setting_auth_t=0x7f0e03a7;
        icon_more_auth_t=0x7f0e03b7;
        icon_page_normal_auth_t=0x7f0e03f6;
        icon_page_select_auth_t=0x7f0e03f9;
        icon_play_voice_auth_t=0x7f0e0421;
        // These seven tag values, 0x04bb to 0x04c8, are not evenly spaced, as noted at their
        // declarations. Keep each literal as written, not computed from the first.
        icon_tag_books_auth_t=0x7f0e04bb;
        icon_tag_foots_auth_t=0x7f0e04bd;
        icon_tag_movies_auth_t=0x7f0e04bf;
        icon_tag_musics_auth_t=0x7f0e04c1;
        icon_tag_personal_auth_t=0x7f0e04c3;
        icon_tag_sports_auth_t=0x7f0e04c6;
        icon_tag_tours_auth_t=0x7f0e04c8;
        icon_userdetail_voice_record_auth_t=0x7f0e0538;
        icon_userdetail_voice_start_auth_t=0x7f0e053b;
        icon_userdetail_voice_stop_auth_t=0x7f0e053c;
    }

}
