/*
 * Bottom dialog that shows a grid of setting buttons for a room, whose entries depend on the
 * user's family role, the room type, host status and the silent flag. Callers set host, silent,
 * roomType and callback, then call update with a User. update picks one of three builders, which
 * clear and refill the items list and append the section from buildCommonItems. initContentView
 * attaches a four-column grid whose span sizes are read from that same list, and an adapter whose
 * clicks go to whatever callback is current at click time.
 */
package com.module.lantaren.dialog.setting;

import settingadapter.SettingAdapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.holder.ItemHolder;

import com.app.dialog.BaseDialogK;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.module.lantaren.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import settingmodel.SettingItem;

public final class LantaRenDetailSettingDialog extends BaseDialogK {
   public Function1<? super SettingItem, Unit> callback;
   public SettingAdapter adapter;
   public boolean host;
   public User user;
   public List<SettingItem> items;
   public String roomType;
   public RecyclerView recyclerView;
   public boolean silent;

   public static final List getItems(LantaRenDetailSettingDialog dialog) {
      return dialog.items;
   }

   public static final Function1 getCallback(LantaRenDetailSettingDialog dialog) {
      return dialog.callback;
   }

   public final void setHost(boolean host) {
      this.host = host;
   }

   public final void setSilent(boolean silent) {
      this.silent = silent;
   }

   public final void setCallback(Function1<? super SettingItem, Unit> callback) {
      this.callback = callback;
   }

   public LantaRenDetailSettingDialog(Context context) {
      super(context, R.style.bottom_dialog, 80, -1, -2);
      // A no-op callback, an empty list and an empty room type mean clicks, span lookups and the
      // TextUtils.equals checks meet no null before the setters run.
      this.callback = ItemClickCallback.INSTANCE;
      this.items = new ArrayList<>();
      this.roomType = "";
   }

   @Override
   public int getLayoutId() {
      return R.layout.diloag_voice_room_setting;
   }

   @Override
   public void initContentView() {
      super.initContentView();
      RecyclerView view = (RecyclerView) this.findViewById(R.id.rv_container);
      this.recyclerView = view;
      if (view != null) {
         GridLayoutManager manager = new GridLayoutManager(this.getContext(), 4);
         // Full-span items take the whole row, the rest share it four to a row
         manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
               // Reads the live items list on each layout pass, so positions must stay within it;
               // the builders change this same list object instead of replacing it.
               return ((SettingItem) LantaRenDetailSettingDialog.getItems(LantaRenDetailSettingDialog.this).get(position)).isFullSpan() ? 4 : 1;
            }
         });
         view.setLayoutManager(manager);
         SettingAdapter settingAdapter = new SettingAdapter();
         // The builders refill this.items in place, and update then only notifies the adapter.
         settingAdapter.setItems(this.items);

         final class ItemClickHandler extends Lambda implements Function4 {
            public final void onItemClick(ItemHolder holder, SettingItem item, int position, View itemView) {
               // Looks the callback up at click time, so a setCallback after the dialog is built
               // still takes effect.
               LantaRenDetailSettingDialog.getCallback(LantaRenDetailSettingDialog.this).invoke(item);
            }

            @Override
            public Object invoke(Object holder, Object item, Object position, Object itemView) {
               // The boxed position is unwrapped through Number; the casts throw if the adapter
               // passes other types.
               this.onItemClick((ItemHolder) holder, (SettingItem) item, ((Number) position).intValue(), (View) itemView);
               return Unit.INSTANCE;
            }

            public ItemClickHandler() {
               super(4);
            }
         }

         settingAdapter.setItemClickHandler(new ItemClickHandler());
         this.adapter = settingAdapter;
         view.setAdapter(settingAdapter);
      }

      // Redraws items that update may have filled before the content view existed, when it had no
      // adapter to notify.
      if (this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }

   }

   public final void update(User user) {
      try {
         this.user = user;
         // A null user is stored, but the list stays as it was and nothing is redrawn.
         if (user != null) {
            MLog.d("zdev", "role = " + user.getRole());
            MLog.d("zdev", "voice_room_role = " + user.getVoice_room_role());
            // getFamily() is null for a user outside any family; any exception here or in the
            // builders is caught and printed, which stops the rebuild.
            Family family = user.getFamily();
            MLog.d("zdev", "role = " + (family != null ? family.getRole() : null));
            // The checks run in order, so a user who is both patriarch and elder gets the
            // patriarch list; anyone else gets the short normal list.
            if (user.isPatriarch()) {
               this.buildPatriarchItems(user);
            } else if (user.isElder()) {
               this.buildElderItems(user);
            } else {
               this.buildNormalItems(user);
            }

            if (this.adapter != null) {
               this.adapter.notifyDataSetChanged();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void setRoomType(String roomType) {
      this.roomType = roomType;
   }

   public final boolean isPkFunctionUsed() {
      // Per-user flag, false until something stores true under this key; while false, the PK entry
      // is built with its fifth argument true.
      return SPManager.getInstance().getUserIdBoolean("voice_room_dialog_pk_function_used", false);
   }

   /**
    * Example: a patriarch who is a listener in an "auction" room gets title, tourists_model,
    * room_manage, room_bg, announcement, voice and auctiom_history, then the common section;
    * auction rooms drop room_model and mic_model, and listeners drop mic.
    */
   public final List<SettingItem> buildPatriarchItems(User user) {
      // Clearing first keeps repeated update calls from stacking duplicate entries.
      this.items.clear();
      this.items.add(new SettingItem("设置", 0, 0, false, false, "title", 30, null));
      this.items.add(new SettingItem("游客模式", R.mipmap.icon_tourists_vdc, 0, false, false, "tourists_model", 28, null));
      this.items.add(new SettingItem("房间管理", R.mipmap.icon_room_management_vdc, 0, false, false, "room_manage", 28, null));
      if (!TextUtils.equals(this.roomType, "auction")) {
         this.items.add(new SettingItem("房间模式", R.mipmap.icon_room_model_vdc, 0, false, false, "room_model", 28, null));
      }

      this.items.add(new SettingItem("房间背景", R.mipmap.icon_room_bg_vdc, 0, false, false, "room_bg", 28, null));
      this.items.add(new SettingItem("公告", R.mipmap.icon_announcement_vdc, 0, false, false, "announcement", 28, null));
      if (!TextUtils.equals(this.roomType, "auction")) {
         this.items.add(new SettingItem("上麦模式", R.mipmap.icon_mic_model_vdc, 0, false, false, "mic_model", 28, null));
      }

      if (!user.isLantaRenListener()) {
         // Mic state comes from the user and mute state from the silent field at build time, so
         // both toggles are only as fresh as the last update.
         this.items.add(new SettingItem("麦克风", R.mipmap.icon_mic_vdc_gray, R.mipmap.icon_mic_vdc, user.isMicOpen(), false, "mic", 16, null));
      }

      this.items.add(new SettingItem("静音", R.mipmap.icon_voice_vdc, R.mipmap.icon_voice_vdc_gray, this.silent, false, "voice", 16, null));
      if (TextUtils.equals(this.roomType, "auction")) {
         this.items.add(new SettingItem("拍卖成绩", R.mipmap.icon_voice_acution_history, 0, false, false, "auctiom_history", 28, null));
      }

      this.items.addAll(this.buildCommonItems());
      return this.items;
   }

   /**
    * Elders get the title and the tourists_model and room_manage entries, but none of the mode,
    * background or announcement entries.
    */
   public final List<SettingItem> buildElderItems(User user) {
      this.items.clear();
      this.items.add(new SettingItem("设置", 0, 0, false, false, "title", 30, null));
      this.items.add(new SettingItem("游客模式", R.mipmap.icon_tourists_vdc, 0, false, false, "tourists_model", 28, null));
      this.items.add(new SettingItem("房间管理", R.mipmap.icon_room_management_vdc, 0, false, false, "room_manage", 28, null));
      if (!user.isLantaRenListener()) {
         this.items.add(new SettingItem("麦克风", R.mipmap.icon_mic_vdc_gray, R.mipmap.icon_mic_vdc, user.isMicOpen(), false, "mic", 16, null));
      }

      this.items.add(new SettingItem("静音", R.mipmap.icon_voice_vdc, R.mipmap.icon_voice_vdc_gray, this.silent, false, "voice", 16, null));
      if (TextUtils.equals(this.roomType, "auction")) {
         this.items.add(new SettingItem("拍卖成绩", R.mipmap.icon_voice_acution_history, 0, false, false, "auctiom_history", 28, null));
      }

      this.items.addAll(this.buildCommonItems());
      return this.items;
   }

   /**
    * Normal members get only the mic and mute toggles, auction history in auction rooms, and the
    * common section.
    */
   public final List<SettingItem> buildNormalItems(User user) {
      this.items.clear();
      this.items.add(new SettingItem("设置", 0, 0, false, false, "title", 30, null));
      if (!user.isLantaRenListener()) {
         this.items.add(new SettingItem("麦克风", R.mipmap.icon_mic_vdc_gray, R.mipmap.icon_mic_vdc, user.isMicOpen(), false, "mic", 16, null));
      }

      this.items.add(new SettingItem("静音", R.mipmap.icon_voice_vdc, R.mipmap.icon_voice_vdc_gray, this.silent, false, "voice", 16, null));
      if (TextUtils.equals(this.roomType, "auction")) {
         this.items.add(new SettingItem("拍卖成绩", R.mipmap.icon_voice_acution_history, 0, false, false, "auctiom_history", 28, null));
      }

      this.items.addAll(this.buildCommonItems());
      return this.items;
   }

   public final List<SettingItem> buildCommonItems() {
      // A new list on each call, which the builders append to items.
      List<SettingItem> list = new ArrayList<>();
      list.add(new SettingItem("常用功能", 0, 0, false, false, "title", 30, null));
      list.add(new SettingItem("红包", R.mipmap.icon_red_package_vdc, 0, false, false, "red_package", 28, null));
      list.add(new SettingItem("特效管理", R.mipmap.icon_effects_vdc, 0, false, false, "effects", 28, null));
      // PK needs both host and a roomType of exactly "normal"; the empty default or "auction"
      // leaves it out.
      if (this.host && TextUtils.equals(this.roomType, "normal")) {
         list.add(new SettingItem("发起PK", R.mipmap.icon_lantaren_setting_pk, 0, false, !this.isPkFunctionUsed(), "pk", 12, null));
      }

      list.add(new SettingItem("分享", R.mipmap.icon_share_vdc, 0, false, false, "share", 28, null));
      // Example: a host in a "normal" room gets six common entries (title, red_package, effects,
      // pk, share, music); a non-host gets four.
      if (this.host) {
         list.add(new SettingItem("音乐", R.mipmap.icon_music_vdc, 0, false, false, "music", 28, null));
      }

      return list;
   }
}
