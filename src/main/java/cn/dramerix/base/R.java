package cn.dramerix.base;

public final class R {
    public static final class color {
        public static final int tb_munion_item_force=0x7f09000f;
    }
    public static final class drawable {
        public static final int tb_munion_icon=0x7f02030a;
        public static final int tb_munion_item_selector=0x7f02030b;
        
        public static final int umeng_common_gradient_green=0x7f02035d;
        public static final int umeng_common_gradient_orange=0x7f02035e;
        public static final int umeng_common_gradient_red=0x7f02035f;
        public static final int umeng_update_btn_check_off_focused_holo_light=0x7f0203e4;
        public static final int umeng_update_btn_check_off_holo_light=0x7f0203e5;
        public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f0203e6;
        public static final int umeng_update_btn_check_on_focused_holo_light=0x7f0203e7;
        public static final int umeng_update_btn_check_on_holo_light=0x7f0203e8;
        public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f0203e9;
        public static final int umeng_update_button_cancel_bg_focused=0x7f0203ea;
        public static final int umeng_update_button_cancel_bg_normal=0x7f0203eb;
        public static final int umeng_update_button_cancel_bg_selector=0x7f0203ec;
        public static final int umeng_update_button_cancel_bg_tap=0x7f0203ed;
        public static final int umeng_update_button_check_selector=0x7f0203ee;
        public static final int umeng_update_button_close_bg_selector=0x7f0203ef;
        public static final int umeng_update_button_ok_bg_focused=0x7f0203f0;
        public static final int umeng_update_button_ok_bg_normal=0x7f0203f1;
        public static final int umeng_update_button_ok_bg_selector=0x7f0203f2;
        public static final int umeng_update_button_ok_bg_tap=0x7f0203f3;
        public static final int umeng_update_close_bg_normal=0x7f0203f4;
        public static final int umeng_update_close_bg_tap=0x7f0203f5;
        public static final int umeng_update_dialog_bg=0x7f0203f6;
        public static final int umeng_update_title_bg=0x7f0203f7;
        public static final int umeng_update_wifi_disable=0x7f0203f8;
    }
    public static final class id {
    	 public static final int loading=0x7f0b0451;
    
        public static final int ad_image=0x7f0b01f3;
 
        public static final int progress_frame=0x7f0b044f;
        public static final int promoter_frame=0x7f0b044e;
         public static final int status_msg	=0x7f0b0450;
     
        public static final int umeng_common_icon_view=0x7f0b04c1;
        public static final int umeng_common_notification=0x7f0b04c5;
        public static final int umeng_common_notification_controller=0x7f0b04c2;
        public static final int umeng_common_progress_bar=0x7f0b04c8;
        public static final int umeng_common_progress_text=0x7f0b04c7;
        public static final int umeng_common_rich_notification_cancel=0x7f0b04c4;
        public static final int umeng_common_rich_notification_continue=0x7f0b04c3;
        public static final int umeng_common_title=0x7f0b04c6;
        
    
        public static final int umeng_update_content = 0x7f0b0542;
        public static final int umeng_update_frame = 0x7f0b053f;
        public static final int umeng_update_id_cancel = 0x7f0b0545;
        public static final int umeng_update_id_check = 0x7f0b0543;
        public static final int umeng_update_id_close = 0x7f0b0541;
        public static final int umeng_update_id_ignore = 0x7f0b0546;
        public static final int umeng_update_id_ok = 0x7f0b0544;
        public static final int umeng_update_wifi_indicator = 0x7f0b0540;
    }
    public static final class layout {
        public static final int tb_munion_aditem=0x7f03012d;
        public static final int tb_munion_adview=0x7f03012e;
        
        public static final int umeng_common_download_notification=0x7f030156;
        public static final int umeng_update_dialog = 0x7f030174;
    
        // assigned in a static block, so it is not a compile-time constant
        public static final int activity_send_crash;

        static {
            activity_send_crash=0x7f03003e;
        }
    }
    public static final class string {
        public static final int tb_munion_tip_download_prefix=0x7f070041;
        public static final int umeng_common_network_break_alert=0x7f07004b;
        public static final int umeng_common_patch_finish=0x7f07004e;
         public static final int umeng_common_start_patch_notification=0x7f07004a;
         public static final int umeng_common_action_cancel=0x7f070046;
         public static final int umeng_common_action_pause=0x7f070044;
         public static final int umeng_common_action_continue=0x7f070045;
         public static final int umeng_common_action_info_exist=0x7f070042;
         public static final int umeng_common_info_interrupt=0x7f070043;
         public static final int umeng_common_download_notification_prefix=0x7f070047;
         public static final int umeng_common_pause_notification_prefix=0x7f070048;

         public static final int umeng_common_start_download_notification=0x7f070049;
          
        public static final int umeng_common_download_failed=0x7f07004c;
         
        public static final int umeng_common_download_finish=0x7f07004d;
        public static final int umeng_common_icon=0x7f070050;
 public static final int UMAppUpdate = 0x7f070059;
        public static final int UMBreak_Network = 0x7f070051;
        public static final int UMDialog_InstallAPK = 0x7f07005d;
        public static final int UMGprsCondition = 0x7f070057;
        public static final int UMIgnore = 0x7f07005b;
        public static final int UMNewVersion = 0x7f070053;
        public static final int UMNotNow = 0x7f07005a;
        public static final int UMTargetSize = 0x7f070056;
        public static final int UMToast_IsUpdating = 0x7f07005c;
        public static final int UMUpdateCheck = 0x7f07005e;
        public static final int UMUpdateContent = 0x7f070054;
        public static final int UMUpdateNow = 0x7f070058;
        public static final int UMUpdateSize = 0x7f070055;
        public static final int UMUpdateTitle = 0x7f070052;
        public static final int umeng_common_silent_download_finish=0x7f07004f;
        
    }

}
