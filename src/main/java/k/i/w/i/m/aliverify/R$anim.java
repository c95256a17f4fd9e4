/*
 * Holds integer identifiers for animation resources as public static final int fields in a class
 * that cannot be instantiated or subclassed, so code can name each animation instead of writing a
 * raw number. Each field carries @AnimRes, which lets Android lint flag an int of some other
 * resource kind passed where an animation id is expected. The values rise in declaration order and
 * never repeat. Because they are compile-time constants, Java copies the numbers into calling
 * code, so a changed value here reaches only callers that are recompiled.
 */
package k.i.w.i.m.aliverify;

import androidx.annotation.AnimRes;

/**
 * Animation resource files used by the application.
 */
public final class R$anim {
  /**
   * abc_fade_in holds the smallest value in the class, 2130771968, and each later field is larger
   * than the one before. A check that an id lies between this value and vip_message_anim's value
   * therefore accepts every id declared here.
   */
  @AnimRes
  public static final int abc_fade_in = 2130771968;

  @AnimRes
  public static final int abc_fade_out = 2130771969;

  @AnimRes
  public static final int abc_grow_fade_in_from_bottom = 2130771970;

  @AnimRes
  public static final int abc_popup_enter = 2130771971;

  @AnimRes
  public static final int abc_popup_exit = 2130771972;

  @AnimRes
  public static final int abc_shrink_fade_out_from_bottom = 2130771973;

  @AnimRes
  public static final int abc_slide_in_bottom = 2130771974;

  @AnimRes
  public static final int abc_slide_in_top = 2130771975;

  @AnimRes
  public static final int abc_slide_out_bottom = 2130771976;

  @AnimRes
  public static final int abc_slide_out_top = 2130771977;

  @AnimRes
  public static final int abc_tooltip_enter = 2130771978;

  @AnimRes
  public static final int abc_tooltip_exit = 2130771979;

  @AnimRes
  public static final int activity_back = 2130771980;

  @AnimRes
  public static final int activity_finish = 2130771981;

  @AnimRes
  public static final int activity_in = 2130771982;

  @AnimRes
  public static final int activity_out = 2130771983;

  /**
   * Ordering holds but the values are not consecutive. activity_out is 2130771983 and this field
   * is 2130771985, so code must not derive one id from another by adding a fixed offset.
   */
  @AnimRes
  public static final int anim_always_roate = 2130771985;

  @AnimRes
  public static final int anim_gift_in = 2130771986;

  @AnimRes
  public static final int anim_gift_out = 2130771987;

  /**
   * This field jumps by three from anim_gift_out, from 2130771987 to 2130771990. It is another
   * case where neighbouring fields in this list do not differ by one.
   */
  @AnimRes
  public static final int base_bottom_dialog_enter = 2130771990;

  @AnimRes
  public static final int base_bottom_dialog_exit = 2130771991;

  @AnimRes
  public static final int bottom_dialog_enter = 2130771992;

  @AnimRes
  public static final int bottom_dialog_exit = 2130771993;

  @AnimRes
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771994;

  @AnimRes
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771995;

  @AnimRes
  public static final int btn_checkbox_to_checked_icon_null_animation = 2130771996;

  @AnimRes
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771997;

  @AnimRes
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771998;

  @AnimRes
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771999;

  @AnimRes
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772000;

  @AnimRes
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772001;

  @AnimRes
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772002;

  @AnimRes
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772003;

  @AnimRes
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772004;

  @AnimRes
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772005;

  @AnimRes
  public static final int camera_pop_in = 2130772006;

  @AnimRes
  public static final int camera_pop_out = 2130772007;

  @AnimRes
  public static final int chatinput_bottom_enter = 2130772008;

  @AnimRes
  public static final int close_bottom_left = 2130772009;

  @AnimRes
  public static final int close_bottom_right = 2130772010;

  @AnimRes
  public static final int close_top_left = 2130772011;

  @AnimRes
  public static final int close_top_right = 2130772012;

  @AnimRes
  public static final int design_bottom_sheet_slide_in = 2130772013;

  @AnimRes
  public static final int design_bottom_sheet_slide_out = 2130772014;

  @AnimRes
  public static final int design_snackbar_in = 2130772015;

  @AnimRes
  public static final int design_snackbar_out = 2130772016;

  @AnimRes
  public static final int fragment_fast_out_extra_slow_in = 2130772017;

  /**
   * The value goes from 2130772017 for fragment_fast_out_extra_slow_in to 2130772019 here. It is
   * another step of two between adjacent fields.
   */
  @AnimRes
  public static final int member_group_anim = 2130772019;

  @AnimRes
  public static final int mtrl_bottom_sheet_slide_in = 2130772020;

  @AnimRes
  public static final int mtrl_bottom_sheet_slide_out = 2130772021;

  @AnimRes
  public static final int mtrl_card_lowers_interpolator = 2130772022;

  @AnimRes
  public static final int open_bottom_left = 2130772023;

  @AnimRes
  public static final int open_bottom_right = 2130772024;

  @AnimRes
  public static final int open_top_in = 2130772025;

  @AnimRes
  public static final int open_top_left = 2130772026;

  @AnimRes
  public static final int open_top_out = 2130772027;

  @AnimRes
  public static final int open_top_right = 2130772028;

  /**
   * The twelve picture_anim_* fields run without a break from 2130772030 to 2130772041. Their
   * value starts two above open_top_right's 2130772028.
   */
  @AnimRes
  public static final int picture_anim_album_dismiss = 2130772030;

  @AnimRes
  public static final int picture_anim_album_show = 2130772031;

  @AnimRes
  public static final int picture_anim_anticipate_interpolator = 2130772032;

  @AnimRes
  public static final int picture_anim_down_out = 2130772033;

  @AnimRes
  public static final int picture_anim_enter = 2130772034;

  @AnimRes
  public static final int picture_anim_exit = 2130772035;

  @AnimRes
  public static final int picture_anim_fade_in = 2130772036;

  @AnimRes
  public static final int picture_anim_fade_out = 2130772037;

  @AnimRes
  public static final int picture_anim_modal_in = 2130772038;

  @AnimRes
  public static final int picture_anim_modal_out = 2130772039;

  @AnimRes
  public static final int picture_anim_overshoot_interpolator = 2130772040;

  @AnimRes
  public static final int picture_anim_up_in = 2130772041;

  @AnimRes
  public static final int push_up_in = 2130772042;

  @AnimRes
  public static final int push_up_out = 2130772043;

  @AnimRes
  public static final int right_dialog_enter = 2130772044;

  @AnimRes
  public static final int right_dialog_exit = 2130772045;

  @AnimRes
  public static final int ring_anim_end = 2130772046;

  @AnimRes
  public static final int ring_anim_start = 2130772047;

  @AnimRes
  public static final int ring_receiver_anim_end = 2130772048;

  @AnimRes
  public static final int ring_receiver_anim_start = 2130772049;

  @AnimRes
  public static final int sb_accelerate_cubic = 2130772050;

  @AnimRes
  public static final int sb_decelerate_cubic = 2130772051;

  @AnimRes
  public static final int sb_top_in = 2130772052;

  @AnimRes
  public static final int sb_top_out = 2130772053;

  @AnimRes
  public static final int scrolltextview_bottom_enter = 2130772054;

  @AnimRes
  public static final int scrolltextview_bottom_exit = 2130772055;

  @AnimRes
  public static final int slide_right_in = 2130772056;

  @AnimRes
  public static final int slide_up = 2130772057;

  @AnimRes
  public static final int svga_gift_streamer_enter_anim = 2130772058;

  @AnimRes
  public static final int svga_gift_streamer_exit_anim = 2130772059;

  @AnimRes
  public static final int televisions_anim_enter = 2130772060;

  @AnimRes
  public static final int televisions_anim_out = 2130772061;

  @AnimRes
  public static final int toast_alpha_in = 2130772062;

  @AnimRes
  public static final int toast_alpha_out = 2130772063;

  @AnimRes
  public static final int toast_anim_in = 2130772064;

  @AnimRes
  public static final int toast_anim_out = 2130772065;

  @AnimRes
  public static final int toast_enter = 2130772066;

  @AnimRes
  public static final int toast_out = 2130772067;

  @AnimRes
  public static final int top_dialog_enter = 2130772068;

  @AnimRes
  public static final int top_dialog_exit = 2130772069;

  /**
   * The six ucrop_* fields take the consecutive values 2130772070 through 2130772075. The only
   * entries after them are the two vip_message_anim fields.
   */
  @AnimRes
  public static final int ucrop_anim_fade_in = 2130772070;

  @AnimRes
  public static final int ucrop_close = 2130772071;

  @AnimRes
  public static final int ucrop_item_animation_fall_down = 2130772072;

  @AnimRes
  public static final int ucrop_layout_animation_fall_down = 2130772073;

  @AnimRes
  public static final int ucrop_loader_circle_path = 2130772074;

  @AnimRes
  public static final int ucrop_loader_circle_scale = 2130772075;

  @AnimRes
  public static final int vip_message_anim = 2130772076;

  /**
   * This is the largest value, 2130772077. The declared ids span 2130771968 to 2130772077, a range
   * of 110 numbers, and the class names 105 of them. Since no two fields share a value, all of
   * them can appear together as case labels in one switch.
   */
  @AnimRes
  public static final int vip_message_anim_with_mount = 2130772077;

  /**
   * The empty private constructor stops code outside the class from creating instances. Together
   * with the final class and all-static fields, this means the class is reached only through its
   * constants.
   */
  private R$anim() {
  }
}
