/*
 * Holds fixed int identifiers for the animation resources of the c.m.au.dynamiclist package, with
 * one public static final field per resource name. The class runs no logic and keeps no mutable
 * state. Callers read a field and pass the number to the Android resource system, which resolves
 * it to the matching animation or interpolator definition. Every value shares the high half
 * 0x7f01. The fields are listed in alphabetical order of name, and their values rise strictly in
 * that same order, so no two fields share an ID.
 */
package c.m.au.dynamiclist;

/**
 * The class is final and its only constructor is private, so it serves purely as a namespace of
 * constants and cannot be subclassed or instantiated elsewhere.
 */
public final class R$anim {
    /**
     * Each field is a constant variable with a literal initializer, so javac copies the number
     * into every class that reads it. Changing a value here does not reach already compiled
     * callers until they are rebuilt too.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    /**
     * Field names must match the resource names exactly, because resource references use the same
     * identifiers. Renaming a field alone would leave references under the old name unresolved.
     */
    public static final int activity_back = 0x7f01000c;
    public static final int activity_finish = 0x7f01000d;
    public static final int activity_in = 0x7f01000e;
    public static final int activity_out = 0x7f01000f;
    /**
     * The spelling anim_always_roate is the identifier callers must use as it stands. Correcting
     * it here without updating every user would break compilation.
     */
    public static final int anim_always_roate = 0x7f010011;
    public static final int anim_gift_in = 0x7f010012;
    public static final int anim_gift_out = 0x7f010013;
    public static final int base_bottom_dialog_enter = 0x7f010016;
    public static final int base_bottom_dialog_exit = 0x7f010017;
    public static final int bottom_dialog_enter = 0x7f010018;
    public static final int bottom_dialog_exit = 0x7f010019;
    /**
     * The checkbox and radio entries come in to-checked/to-unchecked and to-on/to-off sets. Each
     * direction has its own ID, so a state change and its reverse are separate lookups, and
     * swapping one set means updating every member of it.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01001a;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01001b;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01001c;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f01001d;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f01001e;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f01001f;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010020;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010021;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010022;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010023;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010024;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010025;
    public static final int camera_pop_in = 0x7f010026;
    public static final int camera_pop_out = 0x7f010027;
    public static final int chatinput_bottom_enter = 0x7f010028;
    public static final int close_bottom_left = 0x7f010029;
    public static final int close_bottom_right = 0x7f01002a;
    public static final int close_top_left = 0x7f01002b;
    public static final int close_top_right = 0x7f01002c;
    public static final int design_bottom_sheet_slide_in = 0x7f01002d;
    public static final int design_bottom_sheet_slide_out = 0x7f01002e;
    public static final int design_snackbar_in = 0x7f01002f;
    public static final int design_snackbar_out = 0x7f010030;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010031;
    public static final int member_group_anim = 0x7f010033;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f010034;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010035;
    /**
     * Entries whose names end in interpolator or cubic sit in the same 0x7f01 range as the
     * ordinary animations. The ID alone does not distinguish an interpolator from an animation;
     * the caller must know which kind it loads.
     */
    public static final int mtrl_card_lowers_interpolator = 0x7f010036;
    public static final int open_bottom_left = 0x7f010037;
    public static final int open_bottom_right = 0x7f010038;
    public static final int open_top_in = 0x7f010039;
    public static final int open_top_left = 0x7f01003a;
    public static final int open_top_out = 0x7f01003b;
    public static final int open_top_right = 0x7f01003c;
    public static final int picture_anim_album_dismiss = 0x7f01003e;
    public static final int picture_anim_album_show = 0x7f01003f;
    public static final int picture_anim_anticipate_interpolator = 0x7f010040;
    public static final int picture_anim_down_out = 0x7f010041;
    public static final int picture_anim_enter = 0x7f010042;
    public static final int picture_anim_exit = 0x7f010043;
    public static final int picture_anim_fade_in = 0x7f010044;
    public static final int picture_anim_fade_out = 0x7f010045;
    public static final int picture_anim_modal_in = 0x7f010046;
    public static final int picture_anim_modal_out = 0x7f010047;
    public static final int picture_anim_overshoot_interpolator = 0x7f010048;
    public static final int picture_anim_up_in = 0x7f010049;
    public static final int push_up_in = 0x7f01004a;
    public static final int push_up_out = 0x7f01004b;
    public static final int right_dialog_enter = 0x7f01004c;
    public static final int right_dialog_exit = 0x7f01004d;
    public static final int ring_anim_end = 0x7f01004e;
    public static final int ring_anim_start = 0x7f01004f;
    public static final int ring_receiver_anim_end = 0x7f010050;
    public static final int ring_receiver_anim_start = 0x7f010051;
    /**
     * Only the low half of each value distinguishes one entry from another here. Any new field
     * should keep both the alphabetical position and the rising value order that the rest of the
     * list follows.
     */
    public static final int sb_accelerate_cubic = 0x7f010052;
    public static final int sb_decelerate_cubic = 0x7f010053;
    public static final int sb_top_in = 0x7f010054;
    public static final int sb_top_out = 0x7f010055;
    public static final int scrolltextview_bottom_enter = 0x7f010056;
    public static final int scrolltextview_bottom_exit = 0x7f010057;
    public static final int slide_right_in = 0x7f010058;
    public static final int slide_up = 0x7f010059;
    public static final int svga_gift_streamer_enter_anim = 0x7f01005a;
    public static final int svga_gift_streamer_exit_anim = 0x7f01005b;
    public static final int televisions_anim_enter = 0x7f01005c;
    public static final int televisions_anim_out = 0x7f01005d;
    public static final int toast_alpha_in = 0x7f01005e;
    public static final int toast_alpha_out = 0x7f01005f;
    public static final int toast_anim_in = 0x7f010060;
    public static final int toast_anim_out = 0x7f010061;
    public static final int toast_enter = 0x7f010062;
    public static final int toast_out = 0x7f010063;
    public static final int top_dialog_enter = 0x7f010064;
    public static final int top_dialog_exit = 0x7f010065;
    /**
     * The ucrop entries are grouped only by their shared name prefix. Nothing in this class links
     * them, so each one is referenced and loaded independently.
     */
    public static final int ucrop_anim_fade_in = 0x7f010066;
    public static final int ucrop_close = 0x7f010067;
    public static final int ucrop_item_animation_fall_down = 0x7f010068;
    public static final int ucrop_layout_animation_fall_down = 0x7f010069;
    public static final int ucrop_loader_circle_path = 0x7f01006a;
    public static final int ucrop_loader_circle_scale = 0x7f01006b;
    public static final int vip_message_anim = 0x7f01006c;
    public static final int vip_message_anim_with_mount = 0x7f01006d;

    /**
     * No other constructor is declared and nothing in the class calls this one, so all access to
     * the fields is static.
     */
    private R$anim() {
    }
}
