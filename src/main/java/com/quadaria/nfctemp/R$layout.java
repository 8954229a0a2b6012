/*
 * Maps each layout resource name to an integer id held in a public static field, and has no
 * methods beyond a private constructor. The values climb by one within each name group (activity_,
 * adapter_, dialog_, fragment_, widget_) in declaration order, but jump between some groups, so
 * the ids are not one contiguous range. The fields are not final, so they are not compile-time
 * constants: Java will not accept them as switch case labels, and any code can reassign them at
 * run time.
 */
package com.quadaria.nfctemp;

public final class R$layout {
  /**
   * Values run from 2131427356 here to 2131427530 at the last field. Lookups compare ids by value,
   * so two fields holding the same int could not be told apart; no value repeats in this class.
   */
  public static int activity_barcode_scanner = 2131427356;
  
  public static int activity_cloud_statistics = 2131427357;
  
  public static int activity_export_doc = 2131427358;
  
  public static int activity_feed_back = 2131427359;
  
  public static int activity_find_excel = 2131427360;
  
  public static int activity_firmware_info = 2131427361;
  
  public static int activity_help = 2131427362;
  
  public static int activity_help_config = 2131427363;
  
  public static int activity_help_read_data = 2131427364;
  
  public static int activity_help_read_data_wifi = 2131427365;
  
  public static int activity_help_thchart = 2131427366;
  
  public static int activity_login = 2131427367;
  
  public static int activity_main = 2131427368;
  
  public static int activity_settings = 2131427369;
  
  public static int activity_splash = 2131427370;
  
  public static int activity_statistics = 2131427371;
  
  public static int activity_template = 2131427372;
  
  public static int activity_template_list = 2131427373;
  
  public static int activity_upload = 2131427374;
  
  public static int activity_use_hardware = 2131427375;
  
  public static int activity_web_help = 2131427376;
  
  public static int activity_work_infos = 2131427377;
  
  public static int adapter_ble_scan_list = 2131427378;
  
  public static int adapter_config_ble_scan_list = 2131427379;
  
  public static int adapter_config_his_list = 2131427380;
  
  public static int adapter_config_type = 2131427381;
  
  public static int adapter_export_doc = 2131427382;
  
  public static int adapter_label_could_search = 2131427383;
  
  public static int adapter_label_item = 2131427384;
  
  public static int adapter_tabulation = 2131427385;
  
  public static int adapter_template_list = 2131427386;
  
  public static int adapter_upload_header = 2131427387;
  
  public static int adapter_upload_label = 2131427388;
  
  /**
   * The ids jump here: the previous field ends at 2131427388 and this group starts at 2131427405.
   * Counting forward from activity_barcode_scanner by field position therefore gives the wrong id
   * for every dialog, fragment, mark and widget layout.
   */
  public static int dialog_card_close_hint = 2131427405;
  
  public static int dialog_card_reader_connect = 2131427406;
  
  public static int dialog_cards_export = 2131427407;
  
  public static int dialog_cards_export_select = 2131427408;
  
  public static int dialog_config_success = 2131427409;
  
  public static int dialog_connect_type_select = 2131427410;
  
  public static int dialog_delete_cards = 2131427411;
  
  public static int dialog_export_data_progress = 2131427412;
  
  public static int dialog_input = 2131427413;
  
  public static int dialog_labels_config_his_delete = 2131427414;
  
  public static int dialog_labels_delete = 2131427415;
  
  public static int dialog_nfc_position = 2131427416;
  
  public static int dialog_produce_progress = 2131427417;
  
  public static int dialog_progress_round = 2131427418;
  
  public static int dialog_re_config = 2131427419;
  
  public static int dialog_save_new_template = 2131427420;
  
  public static int dialog_selector = 2131427421;
  
  public static int dialog_tips = 2131427422;
  
  public static int dialog_title_hint = 2131427423;
  
  public static int dialog_two_choice = 2131427424;
  
  public static int dialog_upload_service = 2131427425;
  
  public static int dialog_upload_success = 2131427426;
  
  public static int dialog_upload_tip = 2131427427;
  
  public static int dialog_write_progress = 2131427428;
  
  /**
   * The fragment group continues straight on from dialog_write_progress (2131427428 to
   * 2131427429), so the 24 dialog ids and 18 fragment ids form one unbroken run of 42 values.
   */
  public static int fragment_cached_labels = 2131427429;
  
  public static int fragment_chart = 2131427430;
  
  public static int fragment_chart_export = 2131427431;
  
  public static int fragment_cloud = 2131427432;
  
  public static int fragment_connect = 2131427433;
  
  public static int fragment_forget_pwd = 2131427434;
  
  public static int fragment_login = 2131427435;
  
  public static int fragment_login_manage = 2131427436;
  
  public static int fragment_report = 2131427437;
  
  public static int fragment_scan = 2131427438;
  
  public static int fragment_search_results = 2131427439;
  
  public static int fragment_sign_in_user_name = 2131427440;
  
  public static int fragment_sign_up = 2131427441;
  
  public static int fragment_statistics = 2131427442;
  
  public static int fragment_template_edit = 2131427443;
  
  public static int fragment_template_history = 2131427444;
  
  public static int fragment_upload = 2131427445;
  
  public static int fragment_us = 2131427446;
  
  /**
   * Two more jumps follow: fragment_us is 2131427446, this field is 2131427453, and the widget run
   * starts at 2131427521.
   */
  public static int mark_marker_view = 2131427453;
  
  public static int widget_boot_stop_mode = 2131427521;
  
  public static int widget_chart_marker_view = 2131427522;
  
  public static int widget_config_must = 2131427523;
  
  public static int widget_config_option = 2131427524;
  
  public static int widget_config_report_para_ext = 2131427525;
  
  public static int widget_home_bar = 2131427526;
  
  public static int widget_notification_download = 2131427527;
  
  public static int widget_th_marker_view = 2131427528;
  
  public static int widget_toolbar_title = 2131427529;
  
  public static int widget_toolbar_title_back = 2131427530;
  
  /**
   * Private and empty, so the class cannot be instantiated and all access goes through the static
   * fields.
   */
  private R$layout() {}
}
