/*
 * Maps each string name to a fixed int in a class that has only static fields and a private
 * constructor, so other code reads values such as R$string.app_name, which is 2131689539. Values
 * rise strictly in listing order, from 2131689472 to 2131690182. That means no two fields share a
 * value, and a value maps back to exactly one name here. Most steps are +1, but some runs are
 * separated by larger jumps. The fields are static but not final, so they are ordinary variables
 * set when the class initializes, not compile-time constants.
 */
package com.quadaria.nfctemp;

/**
 * Being final with a private constructor, the class can be neither subclassed nor instantiated
 * from outside. Every field is static, so access goes through the class name; for example,
 * R$string.cancel yields 2131689554. Because this top-level class is declared with a $ in its
 * name, references use that full name.
 */
public final class R$string {

    /**
     * Because this constructor is private, new R$string() compiles only inside this class. No
     * shown code calls it, so all use is through the static fields.
     */
    private R$string() {
    }

    /**
     * This is the lowest value in the class. The fields from here through WillNb each add one, so
     * CreateDate is 2131689473, and WillNb, the 28th field, is 2131689472 + 27 = 2131689499.
     */
    public static int CardsDeleted = 2131689472;

    /**
     * Without final, this is not a constant expression. Its value is assigned during class
     * initialization, readers fetch it at run time instead of having it inlined, and it cannot be
     * used as a case label in a switch statement.
     */
    public static int CreateDate = 2131689473;

    /**
     * Java runs these initializers once, in textual order, when the class is first initialized. A
     * first read or write of any of these static fields triggers that initialization.
     */
    public static int DetailedData = 2131689474;

    public static int Email = 2131689475;

    public static int FirmwareInfoTips = 2131689476;

    /**
     * Inside this leading run the values are consecutive, so FormatError at 2131689477 is exactly
     * five above CardsDeleted at 2131689472. The plus-one step holds only within a run and cannot
     * be relied on across the whole class.
     */
    public static int FormatError = 2131689477;

    public static int IDTips = 2131689478;

    public static int IKnow = 2131689479;

    /**
     * Every field in this first run has a name that begins with an uppercase letter, and together
     * they hold the lowest values, 2131689472 through 2131689499. Each lowercase-led name that
     * follows has a higher value.
     */
    public static int MaxHumidityValues = 2131689480;

    public static int MaxIntervalSamp = 2131689481;

    public static int MaxMinTempValues = 2131689482;

    public static int MaxSamplingTimeError = 2131689483;

    public static int MaxTemp = 2131689484;

    public static int MaxTempColon = 2131689485;

    public static int MaxTempValues = 2131689486;

    public static int MinBigMaxHumidity = 2131689487;

    public static int MinIntervalSamp = 2131689488;

    public static int MinMinTempValues = 2131689489;

    public static int MinTemp = 2131689490;

    public static int MinTempBigMaxTemp = 2131689491;

    public static int MinTempColon = 2131689492;

    public static int MinTempValues = 2131689493;

    public static int NfcLocation = 2131689494;

    public static int NfcTag = 2131689495;

    public static int QRToast = 2131689496;

    public static int ReadData = 2131689497;

    /**
     * ReadData_wifi is 2131689498, one above ReadData at 2131689497. The two are separate static
     * fields, so each must be named explicitly.
     */
    public static int ReadData_wifi = 2131689498;

    /**
     * WillNb closes the consecutive leading run at 2131689499. The next field does not continue
     * from here.
     */
    public static int WillNb = 2131689499;

    /**
     * about_setting jumps to 2131689527, which is 28 above WillNb's 2131689499. So a field's value
     * cannot be derived by adding one to the value of the field listed before it.
     */
    public static int about_setting = 2131689527;

    public static int action_sign_in = 2131689528;

    public static int action_sign_in_manage = 2131689529;

    public static int action_sign_in_phone = 2131689530;

    public static int action_sign_in_short = 2131689531;

    public static int action_sign_out = 2131689532;

    public static int action_sign_retrieve_password = 2131689533;

    public static int action_sign_up = 2131689534;

    public static int action_sign_user_name = 2131689535;

    public static int activity_about_ico = 2131689536;

    public static int address = 2131689537;

    /**
     * app_name is 2131689539, two above address at 2131689537. The following barCode, at
     * 2131689541, is also two above app_name, so these steps break the +1 pattern twice in a row.
     */
    public static int app_name = 2131689539;

    public static int barCode = 2131689541;

    public static int ble = 2131689542;

    public static int bleModeAttachLabel = 2131689543;

    public static int ble_can_not_connect = 2131689544;

    public static int ble_connect_exception = 2131689545;

    public static int ble_connected = 2131689546;

    public static int ble_connecting = 2131689547;

    public static int ble_disconnected = 2131689548;

    public static int ble_write_th_setting = 2131689549;

    /**
     * byteFile is 2131689551, two above ble_write_th_setting at 2131689549. The ble run from
     * 2131689542 to 2131689549 ends one step before this field.
     */
    public static int byteFile = 2131689551;

    public static int camera = 2131689552;

    public static int cameraMessage = 2131689553;

    public static int cancel = 2131689554;

    public static int cannotBig = 2131689555;

    public static int cannotSmall = 2131689556;

    /**
     * The four card_ fields hold 2131689557 to 2131689560, and charNb follows directly at
     * 2131689561. So this stretch has no jump.
     */
    public static int card_close_hint_phone = 2131689557;

    public static int card_close_hint_reader = 2131689558;

    public static int card_name_not_avaliable = 2131689559;

    public static int card_reader_conn_cancel = 2131689560;

    public static int charNb = 2131689561;

    /**
     * chartStartEnd is 2131689565, four above charNb's 2131689561. This is another spot where the
     * listing continues but the value does not step by one.
     */
    public static int chartStartEnd = 2131689565;

    /**
     * The seven chart_ fields run unbroken from chart_hum_average at 2131689566 to chart_temp_mtk
     * at 2131689572. Each is one above the previous field, in name order.
     */
    public static int chart_hum_average = 2131689566;

    public static int chart_hum_max = 2131689567;

    public static int chart_hum_min = 2131689568;

    public static int chart_temp_average = 2131689569;

    public static int chart_temp_max = 2131689570;

    public static int chart_temp_min = 2131689571;

    public static int chart_temp_mtk = 2131689572;

    /**
     * clear is 2131689574, two above chart_temp_mtk at 2131689572.
     */
    public static int clear = 2131689574;

    /**
     * colon is 2131689576, two above clear. From company at 2131689577 to error_field_required at
     * 2131689642, the values then run unbroken for 66 fields.
     */
    public static int colon = 2131689576;

    public static int company = 2131689577;

    public static int companyName = 2131689578;

    public static int configErrorToast = 2131689579;

    public static int configFailedTips = 2131689580;

    public static int configFailedTitle = 2131689581;

    public static int configHistory = 2131689582;

    public static int configNewLabel = 2131689583;

    public static int configParameter = 2131689584;

    public static int configTime = 2131689585;

    public static int configTimeColon = 2131689586;

    /**
     * config_MaxTemp (2131689587) and config_MinTemp (2131689588) come before
     * config_ble_scan_label_id (2131689589). In this part of the listing, names with an uppercase
     * letter after the prefix precede lowercase ones.
     */
    public static int config_MaxTemp = 2131689587;

    public static int config_MinTemp = 2131689588;

    public static int config_ble_scan_label_id = 2131689589;

    public static int config_delayBoot = 2131689590;

    public static int config_delayBootTime = 2131689591;

    public static int config_intervalSamp = 2131689592;

    public static int config_le_scan_label_number = 2131689593;

    public static int config_le_scan_label_rssi = 2131689594;

    public static int config_le_scan_title = 2131689595;

    /**
     * config_maxHumidity (2131689596) and config_minHumidity (2131689597) are distinct from
     * config_MaxTemp and config_MinTemp. Java identifiers are case-sensitive, so a name must match
     * letter case exactly to reach the intended value.
     */
    public static int config_maxHumidity = 2131689596;

    public static int config_minHumidity = 2131689597;

    public static int config_waybillNB = 2131689598;

    public static int confirm = 2131689599;

    public static int connect_ble_scan = 2131689600;

    public static int connect_title_config = 2131689601;

    public static int connect_title_read = 2131689602;

    public static int contact = 2131689603;

    /**
     * The seven csv fields occupy 2131689604 through 2131689610 without a break. csvTime is the
     * last of them, and currentTime continues at 2131689611.
     */
    public static int csvCardSettingTitle = 2131689604;

    public static int csvDataNb = 2131689605;

    public static int csvHumidity = 2131689606;

    public static int csvHumidityExt = 2131689607;

    public static int csvTemp = 2131689608;

    public static int csvTempExt = 2131689609;

    public static int csvTime = 2131689610;

    public static int currentTime = 2131689611;

    public static int currentValues = 2131689612;

    public static int current_new = 2131689613;

    public static int dataNb = 2131689614;

    public static int dataTime = 2131689615;

    public static int day = 2131689616;

    /**
     * The six default_setting_ fields run from 2131689617 to 2131689622 in name order. So
     * default_setting_samp_times, listed last, has the highest value of the group.
     */
    public static int default_setting_interval = 2131689617;

    public static int default_setting_max_humidity = 2131689618;

    public static int default_setting_max_temp = 2131689619;

    public static int default_setting_min_humidity = 2131689620;

    public static int default_setting_min_temp = 2131689621;

    public static int default_setting_samp_times = 2131689622;

    public static int delayTime = 2131689623;

    public static int delete = 2131689624;

    public static int deleteCardTips = 2131689625;

    public static int deleteContent = 2131689626;

    public static int deleteLabelConfigHisTips = 2131689627;

    public static int deletingLabels = 2131689628;

    public static int deletingTemplateHis = 2131689629;

    /**
     * The dialog fields continue the unbroken run. dialogCoverConfigCancel is 2131689630 and
     * dialog_connect_type_title is 2131689635, so the camel-case names come before the underscore
     * ones here.
     */
    public static int dialogCoverConfigCancel = 2131689630;

    public static int dialogCoverConfigConfirm = 2131689631;

    public static int dialogCoverConfigContent = 2131689632;

    public static int dialogCoverConfigTipsTitle = 2131689633;

    public static int dialog_btn_cancel = 2131689634;

    public static int dialog_connect_type_title = 2131689635;

    public static int directory = 2131689636;

    public static int down_fail = 2131689637;

    public static int download_finish = 2131689638;

    public static int downloading = 2131689639;

    public static int editFileName = 2131689640;

    public static int electricity = 2131689641;

    public static int error_field_required = 2131689642;

    /**
     * error_id_existed is 2131689644, two above error_field_required at 2131689642. It starts a
     * new unbroken run that lasts to export_title_head at 2131689669.
     */
    public static int error_id_existed = 2131689644;

    public static int error_inconsistent_password = 2131689645;

    public static int error_incorrect_password = 2131689646;

    public static int error_invalid_network = 2131689647;

    public static int error_invalid_password = 2131689648;

    public static int error_invalid_phone_number = 2131689649;

    public static int error_invalid_user_id = 2131689650;

    public static int error_invalid_user_name = 2131689651;

    public static int error_invalid_verify_code = 2131689652;

    public static int error_modify_pwd_failed = 2131689653;

    public static int error_phone_not_exists = 2131689654;

    public static int error_sign_up_failed = 2131689655;

    public static int error_user_not_exist = 2131689656;

    public static int error_verify_incorrect = 2131689657;

    public static int error_verify_outmoded = 2131689658;

    public static int excel = 2131689659;

    public static int excel_export_pdf = 2131689660;

    public static int excel_share = 2131689661;

    public static int excel_share_pdf = 2131689662;

    public static int exitToast = 2131689663;

    public static int export = 2131689664;

    public static int exportData = 2131689665;

    public static int exportFailed = 2131689666;

    public static int exportSuccess = 2131689667;

    public static int export_on_export_chart_file = 2131689668;

    public static int export_title_head = 2131689669;

    /**
     * failure is 2131689673, four above export_title_head at 2131689669. This is one of the larger
     * steps between neighbouring fields in the middle of the class.
     */
    public static int failure = 2131689673;

    /**
     * The five feed_back fields are consecutive, so feed_back_n equals 2131689673 + n for n from 1
     * to 5. For example, feed_back_3 is 2131689676.
     */
    public static int feed_back_1 = 2131689674;

    public static int feed_back_2 = 2131689675;

    public static int feed_back_3 = 2131689676;

    public static int feed_back_4 = 2131689677;

    public static int feed_back_5 = 2131689678;

    public static int file_share_csv_tips_content = 2131689679;

    public static int file_share_csv_title = 2131689680;

    public static int file_share_pdf_tips_content = 2131689681;

    public static int file_share_pdf_title = 2131689682;

    public static int firmVersion = 2131689683;

    public static int firmwareInfo = 2131689684;

    public static int firstFew = 2131689685;

    public static int fragment_attach_ble_tips = 2131689686;

    public static int fragment_attach_nfc_tips = 2131689687;

    public static int fragment_ble_scan_label_id = 2131689688;

    public static int fragment_ble_scan_label_name = 2131689689;

    public static int fragment_ble_scan_label_rssi = 2131689690;

    public static int fragment_ble_tips = 2131689691;

    public static int getPowerFailedTips = 2131689692;

    public static int get_server_fail = 2131689693;

    public static int get_server_fail1 = 2131689694;

    public static int get_verify_code_again = 2131689695;

    public static int group = 2131689696;

    public static int hardwareVersion = 2131689697;

    public static int have_not_card_setting = 2131689698;

    /**
     * The help_item fields run unbroken from 2131689699 to 2131689712, in groups of 5, 2, 2, 3 and
     * 2. No fixed stride links the groups: help_item_3_1 is 2131689706, help_item_4_1 is
     * 2131689708 and help_item_5_1 is 2131689711.
     */
    public static int help_item_1_1 = 2131689699;

    public static int help_item_1_2 = 2131689700;

    public static int help_item_1_3 = 2131689701;

    public static int help_item_1_4 = 2131689702;

    public static int help_item_1_5 = 2131689703;

    public static int help_item_2_1 = 2131689704;

    public static int help_item_2_2 = 2131689705;

    public static int help_item_3_1 = 2131689706;

    public static int help_item_3_2 = 2131689707;

    public static int help_item_4_1 = 2131689708;

    public static int help_item_4_2 = 2131689709;

    public static int help_item_4_3 = 2131689710;

    public static int help_item_5_1 = 2131689711;

    public static int help_item_5_2 = 2131689712;

    /**
     * home_bar is 2131689714, two above help_item_5_2 at 2131689712.
     */
    public static int home_bar = 2131689714;

    public static int hour = 2131689715;

    public static int howFindExcel = 2131689716;

    public static int howMakeCard = 2131689717;

    public static int howReadData = 2131689718;

    public static int howUseHardware = 2131689719;

    /**
     * The humidity fields, from humidity at 2131689720 to humidityUnit at 2131689724, are
     * consecutive. The next field then steps by two.
     */
    public static int humidity = 2131689720;

    public static int humidityData = 2131689721;

    public static int humidityDataToExcel = 2131689722;

    public static int humidityLine = 2131689723;

    public static int humidityUnit = 2131689724;

    /**
     * input_more_than_limit is 2131689726, two above humidityUnit.
     */
    public static int input_more_than_limit = 2131689726;

    public static int internalStorage = 2131689727;

    public static int internet = 2131689728;

    public static int interval = 2131689729;

    public static int intervalSamp = 2131689730;

    /**
     * labelSortDown is 2131689732, two above intervalSamp at 2131689730. labelSortUp and
     * label_data_download_fail then follow at 2131689733 and 2131689734.
     */
    public static int labelSortDown = 2131689732;

    public static int labelSortUp = 2131689733;

    public static int label_data_download_fail = 2131689734;

    public static int label_id = 2131689735;

    public static int label_nickname = 2131689736;

    public static int label_upload_title = 2131689737;

    public static int label_work_info_synchronized = 2131689738;

    public static int le_config_has_failed_tips = 2131689739;

    public static int le_config_success_tips = 2131689740;

    public static int loading = 2131689741;

    public static int loadingChartData = 2131689742;

    public static int login_user_id_manage = 2131689743;

    public static int lookHumidityLine = 2131689744;

    public static int lowWarning = 2131689745;

    public static int lowWarningCap = 2131689746;

    public static int mainactivity_dialog_cancel = 2131689747;

    public static int mainactivity_dialog_open = 2131689748;

    public static int mainactivity_dialog_set_nfc_title = 2131689749;

    public static int makeCard = 2131689750;

    public static int makeConfigFile = 2131689751;

    public static int management = 2131689752;

    /**
     * maxHumidity is 2131689755, three above management at 2131689752.
     */
    public static int maxHumidity = 2131689755;

    public static int maxHumidityColon = 2131689756;

    public static int maxRoom = 2131689757;

    public static int maxSamplingTime = 2131689758;

    /**
     * The listing is not purely alphabetical. quadaria (2131689759) and quadariaAddress
     * (2131689760) sit between maxSamplingTime (2131689758) and min (2131689761), so sorting these
     * fields by name would not reproduce ascending values.
     */
    public static int quadaria = 2131689759;

    public static int quadariaAddress = 2131689760;

    /**
     * min continues the run at 2131689761, directly after quadariaAddress. The run ends at
     * msg_card_reader_connect, 2131689765.
     */
    public static int min = 2131689761;

    public static int minHumidity = 2131689762;

    public static int minHumidityColon = 2131689763;

    public static int mobilePhone = 2131689764;

    public static int msg_card_reader_connect = 2131689765;

    /**
     * nbHumidity is 2131689801, 36 above msg_card_reader_connect at 2131689765. This is the
     * largest step between neighbouring fields in the class.
     */
    public static int nbHumidity = 2131689801;

    public static int nbTemp = 2131689802;

    public static int newVersion = 2131689803;

    public static int noChartDataTips = 2131689804;

    public static int noHumidityDataToExcel = 2131689805;

    public static int noNfcTips = 2131689806;

    public static int noNullTips = 2131689807;

    public static int noSelectTips = 2131689808;

    public static int noTempDataToExcel = 2131689809;

    public static int noUp = 2131689810;

    public static int no_available_wifi = 2131689811;

    public static int no_ble_label_cached = 2131689812;

    public static int nonsupport_nfc = 2131689813;

    public static int nonsupport_phone_ble_version_low = 2131689814;

    public static int open = 2131689815;

    public static int open_ble = 2131689816;

    public static int open_nfc = 2131689817;

    /**
     * pdf_all_record_time is 2131689823, six above open_nfc at 2131689817. The 17 pdf_ fields then
     * run unbroken to pdf_under_temp_limit at 2131689839.
     */
    public static int pdf_all_record_time = 2131689823;

    public static int pdf_export_date = 2131689824;

    public static int pdf_highest_humidity = 2131689825;

    public static int pdf_highest_temp = 2131689826;

    public static int pdf_label_record_info = 2131689827;

    public static int pdf_label_type = 2131689828;

    public static int pdf_last_record_date = 2131689829;

    public static int pdf_lowest_humidity = 2131689830;

    public static int pdf_lowest_temp = 2131689831;

    public static int pdf_over_hum_limit = 2131689832;

    public static int pdf_over_temp_limit = 2131689833;

    public static int pdf_record_amount = 2131689834;

    public static int pdf_record_amount_unit = 2131689835;

    public static int pdf_start_record_date = 2131689836;

    public static int pdf_title = 2131689837;

    public static int pdf_under_hum_limit = 2131689838;

    public static int pdf_under_temp_limit = 2131689839;

    /**
     * phoneBack at 2131689840 continues directly from the pdf_ block.
     */
    public static int phoneBack = 2131689840;

    public static int powerException = 2131689841;

    public static int produceName = 2131689842;

    public static int prompt_check_password = 2131689843;

    public static int prompt_password = 2131689844;

    public static int prompt_phone_number = 2131689845;

    public static int prompt_verify_code = 2131689846;

    /**
     * readDataTips is 2131689849, three above prompt_verify_code at 2131689846.
     */
    public static int readDataTips = 2131689849;

    public static int read_card_hold_least_time = 2131689850;

    public static int read_pause = 2131689851;

    public static int reader_reconnect = 2131689852;

    public static int receiptAddress = 2131689853;

    public static int recordHumidityExt = 2131689854;

    public static int recordTempExt = 2131689855;

    public static int remarkInfo = 2131689856;

    public static int remarkTips = 2131689857;

    public static int report_export_chart_png_finish = 2131689858;

    public static int request_locate_fun_tips_content = 2131689859;

    public static int request_locate_fun_tips_setting = 2131689860;

    public static int request_locate_permission_tips_title = 2131689861;

    public static int request_locate_sevice_tips_title = 2131689862;

    public static int resolve_error_label_tips = 2131689863;

    public static int sampHumidity = 2131689864;

    public static int sampTemp = 2131689865;

    public static int scanIt = 2131689866;

    public static int scan_ble = 2131689867;

    public static int scan_ble_last_time = 2131689868;

    public static int scan_ble_scan_failed = 2131689869;

    public static int scan_ble_scan_finished = 2131689870;

    public static int scan_ble_trigger = 2131689871;

    public static int scan_failed = 2131689872;

    public static int scan_wifi = 2131689873;

    /**
     * The search_ names are not one unbroken block. search_label_waybill_num is 2131689888, while
     * search_search_label is 2131689890, two above it.
     */
    public static int search_action_result_remote_title = 2131689874;

    public static int search_action_search = 2131689875;

    public static int search_action_search_result_local_title = 2131689876;

    public static int search_label = 2131689877;

    public static int search_label_collect_frequency = 2131689878;

    public static int search_label_config_date = 2131689879;

    public static int search_label_create_time = 2131689880;

    public static int search_label_has_not = 2131689881;

    public static int search_label_hint = 2131689882;

    public static int search_label_label_id = 2131689883;

    public static int search_label_label_name = 2131689884;

    public static int search_label_last_record_time = 2131689885;

    public static int search_label_result_title = 2131689886;

    public static int search_label_title = 2131689887;

    public static int search_label_waybill_num = 2131689888;

    public static int search_search_label = 2131689890;

    public static int selectAll = 2131689891;

    public static int select_cancel = 2131689892;

    public static int select_sure_select = 2131689893;

    /**
     * The select_unit_ values follow name order, from select_unit_day at 2131689895 to
     * select_unit_year at 2131689899. Comparing two of these ints shows only their order in this
     * listing.
     */
    public static int select_time_tips = 2131689894;

    public static int select_unit_day = 2131689895;

    public static int select_unit_hour = 2131689896;

    public static int select_unit_minute = 2131689897;

    public static int select_unit_month = 2131689898;

    public static int select_unit_year = 2131689899;

    public static int serviceIDTips = 2131689900;

    public static int serviceId = 2131689901;

    /**
     * The seven settings_ fields hold 2131689902 through 2131689908. settings_Done comes first,
     * because an uppercase letter after the underscore sorts ahead of lowercase here.
     */
    public static int settings_Done = 2131689902;

    public static int settings_centigrade = 2131689903;

    public static int settings_custom_cloud = 2131689904;

    public static int settings_fahrenheit = 2131689905;

    public static int settings_language_setting = 2131689906;

    public static int settings_language_temp_display = 2131689907;

    public static int settings_upload_auto = 2131689908;

    public static int share = 2131689909;

    public static int shipAddress = 2131689910;

    public static int sign_retrieve_pwd = 2131689911;

    public static int sign_sign_in_time = 2131689912;

    public static int sign_sign_manage_account = 2131689913;

    public static int sign_sign_manage_registration_time = 2131689914;

    public static int sign_sign_manage_user_name = 2131689915;

    public static int sign_sign_up_user_name = 2131689916;

    public static int sign_sign_up_verify_code = 2131689917;

    public static int sign_user_id_title = 2131689918;

    /**
     * The four sort_ fields end at sort_waybill_time, 2131689922. The next field, start, does not
     * follow on by one.
     */
    public static int sort_boot_date = 2131689919;

    public static int sort_label_id = 2131689920;

    public static int sort_waybill_NB = 2131689921;

    public static int sort_waybill_time = 2131689922;

    /**
     * start is 2131689940, 18 above sort_waybill_time at 2131689922.
     */
    public static int start = 2131689940;

    public static int start_update = 2131689941;

    /**
     * The statistics_ fields form one unbroken block of 107 values, from 2131689942 here to
     * statistics_warning_type_title at 2131690048. Within this block, each field is exactly one
     * above the field listed before it.
     */
    public static int statistics_append_cargo_box_nb = 2131689942;

    public static int statistics_append_cargo_description = 2131689943;

    public static int statistics_append_cargo_number = 2131689944;

    public static int statistics_append_company = 2131689945;

    public static int statistics_append_receiver = 2131689946;

    public static int statistics_append_remark = 2131689947;

    public static int statistics_append_send_address = 2131689948;

    public static int statistics_append_sender = 2131689949;

    public static int statistics_append_ship_to = 2131689950;

    public static int statistics_hum_ext = 2131689951;

    public static int statistics_info_hum_average = 2131689952;

    public static int statistics_info_hum_max = 2131689953;

    public static int statistics_info_hum_min = 2131689954;

    public static int statistics_info_record_amount = 2131689955;

    public static int statistics_info_record_start_time = 2131689956;

    public static int statistics_info_record_stop_time = 2131689957;

    public static int statistics_info_record_time = 2131689958;

    public static int statistics_info_temp_average = 2131689959;

    public static int statistics_info_temp_max = 2131689960;

    public static int statistics_info_temp_min = 2131689961;

    public static int statistics_info_temp_mtk = 2131689962;

    public static int statistics_label_Info_title = 2131689963;

    public static int statistics_label_cargo_info_title = 2131689964;

    public static int statistics_label_cargo_statistics_info_title = 2131689965;

    public static int statistics_label_cargo_statistics_info_title_ext = 2131689966;

    public static int statistics_label_config_title = 2131689967;

    public static int statistics_label_firm_version = 2131689968;

    public static int statistics_label_id = 2131689969;

    public static int statistics_label_name = 2131689970;

    public static int statistics_label_sensor_type = 2131689971;

    public static int statistics_label_set_boot_delay = 2131689972;

    public static int statistics_label_set_boot_type = 2131689973;

    public static int statistics_label_set_boot_type_btn = 2131689974;

    public static int statistics_label_set_boot_type_soft = 2131689975;

    public static int statistics_label_set_cur_status = 2131689976;

    public static int statistics_label_set_ext_hum_title = 2131689977;

    public static int statistics_label_set_ext_sensor_disabled = 2131689978;

    public static int statistics_label_set_ext_temp_title = 2131689979;

    public static int statistics_label_set_hum_lower_limit = 2131689980;

    public static int statistics_label_set_hum_lower_limit_ext = 2131689981;

    public static int statistics_label_set_hum_upper_limit = 2131689982;

    public static int statistics_label_set_hum_upper_limit_ext = 2131689983;

    /**
     * The statistics_label_set_keep_ble_ trio holds 2131689984 to 2131689986 in name order: false,
     * title, true.
     */
    public static int statistics_label_set_keep_ble_false = 2131689984;

    public static int statistics_label_set_keep_ble_title = 2131689985;

    public static int statistics_label_set_keep_ble_true = 2131689986;

    public static int statistics_label_set_no_data = 2131689987;

    public static int statistics_label_set_record_delay = 2131689988;

    public static int statistics_label_set_record_frequency = 2131689989;

    public static int statistics_label_set_report_language = 2131689990;

    public static int statistics_label_set_report_language_cn = 2131689991;

    public static int statistics_label_set_report_language_en = 2131689992;

    public static int statistics_label_set_status_idle = 2131689993;

    public static int statistics_label_set_status_ready = 2131689994;

    public static int statistics_label_set_status_recording = 2131689995;

    public static int statistics_label_set_status_stop = 2131689996;

    public static int statistics_label_set_stop_type_hand = 2131689997;

    public static int statistics_label_set_stop_type_soft = 2131689998;

    /**
     * statistics_label_set_temp_lower_limit is 2131689999, and its _ext sibling is 2131690000. A
     * text search for the prefix 2131689 therefore misses every value from here on, even though
     * the step is still one.
     */
    public static int statistics_label_set_temp_lower_limit = 2131689999;

    public static int statistics_label_set_temp_lower_limit_ext = 2131690000;

    public static int statistics_label_set_temp_unit_type_title = 2131690001;

    public static int statistics_label_set_temp_upper_limit = 2131690002;

    public static int statistics_label_set_temp_upper_limit_ext = 2131690003;

    public static int statistics_label_set_timezone_title = 2131690004;

    public static int statistics_label_set_timezone_utc = 2131690005;

    public static int statistics_label_set_warn_delay = 2131690006;

    public static int statistics_label_set_warn_type = 2131690007;

    public static int statistics_label_set_warn_type_accumulate = 2131690008;

    public static int statistics_label_set_warn_type_no_alarm = 2131690009;

    public static int statistics_label_set_warn_type_single = 2131690010;

    public static int statistics_mark_event_title = 2131690011;

    public static int statistics_mark_hum = 2131690012;

    public static int statistics_mark_num = 2131690013;

    public static int statistics_mark_temp = 2131690014;

    public static int statistics_mark_time = 2131690015;

    /**
     * statistics_result_empty, _normal and _warning take 2131690016 to 2131690018 in that name
     * order.
     */
    public static int statistics_result_empty = 2131690016;

    public static int statistics_result_normal = 2131690017;

    public static int statistics_result_warning = 2131690018;

    public static int statistics_tab_chart = 2131690019;

    public static int statistics_tab_detail = 2131690020;

    public static int statistics_tab_report = 2131690021;

    public static int statistics_temp = 2131690022;

    public static int statistics_temp_ext = 2131690023;

    public static int statistics_temp_hum = 2131690024;

    public static int statistics_warn_amount = 2131690025;

    public static int statistics_warn_amount_time = 2131690026;

    public static int statistics_warn_empty = 2131690027;

    public static int statistics_warn_first_time = 2131690028;

    public static int statistics_warn_hum = 2131690029;

    public static int statistics_warn_hum_ext = 2131690030;

    public static int statistics_warn_hum_lower_limit = 2131690031;

    public static int statistics_warn_hum_upper_limit = 2131690032;

    public static int statistics_warn_normal = 2131690033;

    public static int statistics_warn_number = 2131690034;

    public static int statistics_warn_status = 2131690035;

    public static int statistics_warn_temp = 2131690036;

    public static int statistics_warn_temp_ext = 2131690037;

    public static int statistics_warn_temp_lower_limit = 2131690038;

    public static int statistics_warn_temp_upper_limit = 2131690039;

    public static int statistics_warn_time = 2131690040;

    public static int statistics_warn_title = 2131690041;

    public static int statistics_warn_warning = 2131690042;

    /**
     * statistics_warning_count (2131690043) and statistics_warn_amount (2131690025) are separate
     * fields. The names differ only partly, so each must be spelled exactly.
     */
    public static int statistics_warning_count = 2131690043;

    public static int statistics_warning_count_time = 2131690044;

    public static int statistics_warning_first_time = 2131690045;

    public static int statistics_warning_status = 2131690046;

    public static int statistics_warning_type = 2131690047;

    public static int statistics_warning_type_title = 2131690048;

    /**
     * stcFirmwareVersion is 2131690050, two above statistics_warning_type_title at 2131690048.
     * From here to the last field, the values run unbroken for 133 fields.
     */
    public static int stcFirmwareVersion = 2131690050;

    public static int stop = 2131690051;

    public static int strToastYourAreTheLatestVersion = 2131690052;

    public static int successConfig = 2131690053;

    public static int successConfigFinish = 2131690054;

    public static int successHumidityDataToExcel = 2131690055;

    public static int successTempDataToExcel = 2131690056;

    public static int successTips = 2131690057;

    public static int sure = 2131690058;

    public static int tabCloud = 2131690059;

    public static int tabConnect = 2131690060;

    public static int tabSearch = 2131690061;

    public static int tabUs = 2131690062;

    public static int telephone = 2131690063;

    /**
     * The temp fields run from temp at 2131690064 to temp_only_tips at 2131690070. temp_only_tips
     * comes after tempUnit because the underscore sorts after the uppercase letters in these
     * names.
     */
    public static int temp = 2131690064;

    public static int tempData = 2131690065;

    public static int tempDataToExcel = 2131690066;

    public static int tempFahrenheitUnit = 2131690067;

    public static int tempLine = 2131690068;

    public static int tempUnit = 2131690069;

    public static int temp_only_tips = 2131690070;

    /**
     * The 47 template_ fields are consecutive, from 2131690071 here to template_warning_type_title
     * at 2131690117. A template_ field's value therefore differs from this one by its position
     * within the block.
     */
    public static int template_boot_delay_title = 2131690071;

    public static int template_boot_type_btn = 2131690072;

    public static int template_boot_type_soft = 2131690073;

    public static int template_boot_type_title = 2131690074;

    public static int template_box_nb_title = 2131690075;

    public static int template_cargo_config_title = 2131690076;

    public static int template_config_template_to_label = 2131690077;

    public static int template_keep_ble_on_title = 2131690078;

    public static int template_label_name_title = 2131690079;

    public static int template_list_title = 2131690080;

    public static int template_new_template_intro_title = 2131690081;

    public static int template_new_template_name_title = 2131690082;

    public static int template_para_ext_report_title = 2131690083;

    public static int template_para_must_title = 2131690084;

    public static int template_para_option_title = 2131690085;

    public static int template_produce_intro_title = 2131690086;

    public static int template_receiver_title = 2131690087;

    public static int template_record_delay_title = 2131690088;

    /**
     * template_report_language_en (2131690089) and template_report_language_zh (2131690091) are
     * separated by the _title field at 2131690090. By contrast,
     * statistics_label_set_report_language_cn and _en sit side by side at 2131689991 and
     * 2131689992.
     */
    public static int template_report_language_en = 2131690089;

    public static int template_report_language_title = 2131690090;

    public static int template_report_language_zh = 2131690091;

    public static int template_save_item_new = 2131690092;

    public static int template_save_item_update = 2131690093;

    public static int template_save_new = 2131690094;

    public static int template_save_template = 2131690095;

    public static int template_save_update = 2131690096;

    public static int template_sender_title = 2131690097;

    public static int template_temp_unit_centigrade = 2131690098;

    public static int template_temp_unit_fahrenheit = 2131690099;

    public static int template_temp_unit_title = 2131690100;

    public static int template_template_delete_cancel = 2131690101;

    public static int template_template_delete_delete = 2131690102;

    public static int template_template_delete_success = 2131690103;

    public static int template_template_delete_tips_content = 2131690104;

    public static int template_template_delete_title = 2131690105;

    public static int template_template_existed = 2131690106;

    public static int template_template_history_delete_guide = 2131690107;

    public static int template_template_history_delete_guide_know = 2131690108;

    public static int template_template_name_not_empty = 2131690109;

    public static int template_template_select = 2131690110;

    public static int template_timezone_title = 2131690111;

    public static int template_timezone_utc = 2131690112;

    public static int template_warning_title = 2131690113;

    public static int template_warning_type_accumulate = 2131690114;

    public static int template_warning_type_no_alarm = 2131690115;

    public static int template_warning_type_single = 2131690116;

    public static int template_warning_type_title = 2131690117;

    public static int time = 2131690118;

    public static int tips = 2131690119;

    public static int tips_wait_a_second = 2131690120;

    public static int title_activity_login = 2131690121;

    public static int title_activity_settings = 2131690122;

    public static int title_config_edit_his = 2131690123;

    public static int transmit = 2131690124;

    public static int tryAgain = 2131690125;

    public static int tvReturn = 2131690126;

    public static int upAppTips = 2131690127;

    public static int upWarning = 2131690128;

    public static int upWarningCap = 2131690129;

    /**
     * The nine upgrade_ fields occupy 2131690130 through 2131690138, directly before upload.
     */
    public static int upgrade_app_upgrade = 2131690130;

    public static int upgrade_check_new_version = 2131690131;

    public static int upgrade_dialog_option_cancel = 2131690132;

    public static int upgrade_dialog_option_update = 2131690133;

    public static int upgrade_dialog_tips_content = 2131690134;

    public static int upgrade_dialog_tips_title = 2131690135;

    public static int upgrade_did_least_version = 2131690136;

    public static int upgrade_download_finished = 2131690137;

    public static int upgrade_downloading = 2131690138;

    /**
     * upload and the 23 upload_ fields after it form an unbroken block of 24 values, from
     * 2131690139 to upload_username at 2131690162.
     */
    public static int upload = 2131690139;

    public static int upload_commit = 2131690140;

    public static int upload_commit_hit = 2131690141;

    public static int upload_fail = 2131690142;

    public static int upload_fail_content = 2131690143;

    public static int upload_failed_amount = 2131690144;

    public static int upload_header_no_upload = 2131690145;

    public static int upload_header_upload_failed = 2131690146;

    public static int upload_header_upload_progress = 2131690147;

    public static int upload_header_upload_success = 2131690148;

    public static int upload_label_already_claim = 2131690149;

    public static int upload_load_label_amount = 2131690150;

    public static int upload_progress_amount = 2131690151;

    public static int upload_prossing = 2131690152;

    public static int upload_success = 2131690153;

    public static int upload_success_amount = 2131690154;

    public static int upload_success_content = 2131690155;

    public static int upload_success_delete_cancel = 2131690156;

    public static int upload_success_delete_delete = 2131690157;

    public static int upload_success_delete_success = 2131690158;

    public static int upload_success_delete_tips_content = 2131690159;

    public static int upload_success_delete_title = 2131690160;

    public static int upload_too_frequently = 2131690161;

    public static int upload_username = 2131690162;

    public static int us_about = 2131690163;

    public static int useExplanation = 2131690164;

    public static int useExplanationTips = 2131690165;

    public static int useHelp = 2131690166;

    public static int user_info_title = 2131690167;

    public static int versionUpdate = 2131690168;

    public static int waybillCreator = 2131690169;

    /**
     * waybillNB (2131690170), waybillNB2 (2131690171) and waybillNBTips (2131690172) are three
     * distinct fields one apart. A trailing 2 on the name does not double the value or change the
     * step.
     */
    public static int waybillNB = 2131690170;

    public static int waybillNB2 = 2131690171;

    public static int waybillNBTips = 2131690172;

    public static int waybillTime = 2131690173;

    public static int wifiLoadingTips = 2131690174;

    /**
     * wifiModeAttachLabel is 2131690175 and wifi_can_not_connect is 2131690176. The camel-case
     * name again comes before the underscore names, which continue through wifi_disconnected at
     * 2131690178.
     */
    public static int wifiModeAttachLabel = 2131690175;

    public static int wifi_can_not_connect = 2131690176;

    public static int wifi_connected = 2131690177;

    public static int wifi_disconnected = 2131690178;

    public static int write_end_back = 2131690179;

    public static int write_retry = 2131690180;

    public static int writted = 2131690181;

    /**
     * writting holds the highest value in the class, 2131690182. That is 15793465 below
     * Integer.MAX_VALUE, 2147483647, so further consecutive values still fit in a positive int.
     */
    public static int writting = 2131690182;
}
