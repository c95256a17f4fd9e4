/*
 * Holds int identifiers for Android animation resources, one public static final constant per
 * name, for platform calls that take an animation resource ID. The class has no state and no
 * behavior: callers read a field such as R$anim.toast_enter and pass the number on, and the
 * platform resolves it to the resource. Every value is a compile-time constant, so javac copies
 * the number into each class that reads it. Changing a value here has no effect on already
 * compiled callers until they are rebuilt.
 */
package com.module.lantaren;

/**
 * Final with a private constructor, so it serves only as a namespace for its constants and can be
 * neither subclassed nor instantiated.
 */
public final class R$anim {
  /**
   * Values rise in the same alphabetical order as the names, starting from this entry and usually
   * going up by one per entry. Code must not compute an ID by adding an offset to another, because
   * the sequence has gaps.
   */
  public static final int abc_fade_in = 2130771968;

  public static final int abc_fade_out = 2130771969;

  public static final int abc_grow_fade_in_from_bottom = 2130771970;

  public static final int abc_popup_enter = 2130771971;

  public static final int abc_popup_exit = 2130771972;

  public static final int abc_shrink_fade_out_from_bottom = 2130771973;

  public static final int abc_slide_in_bottom = 2130771974;

  public static final int abc_slide_in_top = 2130771975;

  public static final int abc_slide_out_bottom = 2130771976;

  public static final int abc_slide_out_top = 2130771977;

  public static final int abc_tooltip_enter = 2130771978;

  public static final int abc_tooltip_exit = 2130771979;

  public static final int activity_back = 2130771980;

  public static final int activity_finish = 2130771981;

  public static final int activity_in = 2130771982;

  public static final int activity_out = 2130771983;

  public static final int anim_airdrop = 2130771984;

  public static final int anim_always_roate = 2130771985;

  public static final int anim_gift_in = 2130771986;

  public static final int anim_gift_out = 2130771987;

  /**
   * One such gap: anim_gift_out is 2130771987 and this entry is 2130771990, so 2130771988 and
   * 2130771989 match no name in this class.
   */
  public static final int base_bottom_dialog_enter = 2130771990;

  public static final int base_bottom_dialog_exit = 2130771991;

  public static final int bottom_dialog_enter = 2130771992;

  public static final int bottom_dialog_exit = 2130771993;

  /**
   * The btn_checkbox_ and btn_radio_ entries come in to-checked/to-unchecked and to-on/to-off
   * sets, and each direction has its own distinct ID.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771994;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771995;

  public static final int btn_checkbox_to_checked_icon_null_animation = 2130771996;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771997;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771998;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771999;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772000;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772001;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772002;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772003;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772004;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772005;

  public static final int camera_pop_in = 2130772006;

  public static final int camera_pop_out = 2130772007;

  public static final int chatinput_bottom_enter = 2130772008;

  public static final int close_bottom_left = 2130772009;

  public static final int close_bottom_right = 2130772010;

  public static final int close_top_left = 2130772011;

  public static final int close_top_right = 2130772012;

  public static final int design_bottom_sheet_slide_in = 2130772013;

  public static final int design_bottom_sheet_slide_out = 2130772014;

  public static final int design_snackbar_in = 2130772015;

  public static final int design_snackbar_out = 2130772016;

  public static final int fragment_fast_out_extra_slow_in = 2130772017;

  /**
   * Another gap: fragment_fast_out_extra_slow_in is 2130772017 and this entry is 2130772019,
   * skipping 2130772018.
   */
  public static final int member_group_anim = 2130772019;

  public static final int mtrl_bottom_sheet_slide_in = 2130772020;

  public static final int mtrl_bottom_sheet_slide_out = 2130772021;

  /**
   * Names ending in interpolator share the same numbered sequence as the other entries. This
   * applies here and to picture_anim_anticipate_interpolator and
   * picture_anim_overshoot_interpolator. The int type gives no way to tell them apart from the
   * other animations, so the caller must know which API each one suits.
   */
  public static final int mtrl_card_lowers_interpolator = 2130772022;

  public static final int open_bottom_left = 2130772023;

  public static final int open_bottom_right = 2130772024;

  public static final int open_top_in = 2130772025;

  public static final int open_top_left = 2130772026;

  public static final int open_top_out = 2130772027;

  public static final int open_top_right = 2130772028;

  /**
   * A third gap: open_top_right is 2130772028 and this entry is 2130772030, skipping 2130772029.
   */
  public static final int picture_anim_album_dismiss = 2130772030;

  public static final int picture_anim_album_show = 2130772031;

  public static final int picture_anim_anticipate_interpolator = 2130772032;

  public static final int picture_anim_down_out = 2130772033;

  public static final int picture_anim_enter = 2130772034;

  public static final int picture_anim_exit = 2130772035;

  public static final int picture_anim_fade_in = 2130772036;

  public static final int picture_anim_fade_out = 2130772037;

  public static final int picture_anim_modal_in = 2130772038;

  public static final int picture_anim_modal_out = 2130772039;

  public static final int picture_anim_overshoot_interpolator = 2130772040;

  public static final int picture_anim_up_in = 2130772041;

  public static final int push_up_in = 2130772042;

  public static final int push_up_out = 2130772043;

  public static final int right_dialog_enter = 2130772044;

  public static final int right_dialog_exit = 2130772045;

  public static final int ring_anim_end = 2130772046;

  public static final int ring_anim_start = 2130772047;

  public static final int ring_receiver_anim_end = 2130772048;

  public static final int ring_receiver_anim_start = 2130772049;

  public static final int sb_accelerate_cubic = 2130772050;

  public static final int sb_decelerate_cubic = 2130772051;

  public static final int sb_top_in = 2130772052;

  public static final int sb_top_out = 2130772053;

  public static final int scrolltextview_bottom_enter = 2130772054;

  public static final int scrolltextview_bottom_exit = 2130772055;

  public static final int slide_right_in = 2130772056;

  public static final int slide_up = 2130772057;

  public static final int svga_gift_streamer_enter_anim = 2130772058;

  public static final int svga_gift_streamer_exit_anim = 2130772059;

  public static final int televisions_anim_enter = 2130772060;

  public static final int televisions_anim_out = 2130772061;

  public static final int toast_alpha_in = 2130772062;

  public static final int toast_alpha_out = 2130772063;

  public static final int toast_anim_in = 2130772064;

  public static final int toast_anim_out = 2130772065;

  public static final int toast_enter = 2130772066;

  public static final int toast_out = 2130772067;

  public static final int top_dialog_enter = 2130772068;

  public static final int top_dialog_exit = 2130772069;

  public static final int ucrop_anim_fade_in = 2130772070;

  public static final int ucrop_close = 2130772071;

  public static final int ucrop_item_animation_fall_down = 2130772072;

  public static final int ucrop_layout_animation_fall_down = 2130772073;

  public static final int ucrop_loader_circle_path = 2130772074;

  public static final int ucrop_loader_circle_scale = 2130772075;

  public static final int vip_message_anim = 2130772076;

  public static final int vip_message_anim_with_mount = 2130772077;

  /**
   * Nothing in the class calls it; its only effect is to stop other code from creating instances.
   */
  private R$anim() {}
}
