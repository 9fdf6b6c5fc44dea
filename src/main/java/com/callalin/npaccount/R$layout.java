/*
 * Names each layout resource with an int constant, so code can refer to a layout by field name
 * instead of by number. An int of this kind is what Android's setContentView and
 * LayoutInflater.inflate accept. The fields are static final ints set to literals, so Java copies
 * each value into any class that reads it at compile time. A class compiled against an older value
 * keeps that value until it is rebuilt. No field depends on another, and the class holds no state
 * of its own.
 */
package com.callalin.npaccount;

public final class R$layout {
    /**
     * Values rise by one per field in the alphabetical order of the names, from 2130903040 here to
     * 2130903114 at web, so no two fields share a value.
     */
    public static final int account_menu = 2130903040;
    public static final int account_menu_change_account = 2130903041;
    public static final int account_menu_default = 2130903042;
    public static final int account_menu_link_other_device_code = 2130903043;
    public static final int account_menu_message = 2130903044;
    public static final int account_menu_receive_code_link_other_device = 2130903045;
    public static final int account_menu_select_link_device = 2130903046;
    public static final int account_menu_select_os_link_device = 2130903047;
    public static final int activity_legosdkparental_gate = 2130903048;
    public static final int activity_legosdkwebview = 2130903049;
    public static final int banner = 2130903050;
    public static final int com_facebook_activity_layout = 2130903051;
    public static final int com_facebook_login_fragment = 2130903052;
    public static final int com_facebook_tooltip_bubble = 2130903053;
    public static final int common_title = 2130903054;
    public static final int commonweb = 2130903055;
    public static final int coupon = 2130903056;
    public static final int customerservice_item_landscape = 2130903057;
    public static final int customerservice_item_portrait = 2130903058;
    public static final int customerservice_landscape = 2130903059;
    public static final int customerservice_portrait = 2130903060;
    public static final int data_backup = 2130903061;
    public static final int data_backup_restore_message = 2130903062;
    public static final int data_restore = 2130903063;
    public static final int date_picker_dialog = 2130903064;
    /**
     * The step from date_picker_dialog (2130903064) to this field is two, not one. 2130903065
     * belongs to no field in this class, so no layout here can be looked up by that number.
     */
    public static final int endingbanner = 2130903066;
    public static final int game_info = 2130903067;
    public static final int helpcenter = 2130903068;
    public static final int login = 2130903069;
    public static final int login_select_type_a = 2130903070;
    public static final int main = 2130903071;
    /**
     * The six messenger_button_send fields differ only by colour and size in their names and hold
     * six consecutive values, 2130903072 to 2130903077.
     */
    public static final int messenger_button_send_blue_large = 2130903072;
    public static final int messenger_button_send_blue_round = 2130903073;
    public static final int messenger_button_send_blue_small = 2130903074;
    public static final int messenger_button_send_white_large = 2130903075;
    public static final int messenger_button_send_white_round = 2130903076;
    public static final int messenger_button_send_white_small = 2130903077;
    public static final int notice = 2130903078;
    public static final int np_progressbar_big_style = 2130903079;
    public static final int npclear_edittext = 2130903080;
    public static final int npemail_login = 2130903081;
    public static final int npemail_signup = 2130903082;
    public static final int npgetnexonsn = 2130903083;
    public static final int nplogin = 2130903084;
    public static final int nplogin_edittext = 2130903085;
    public static final int nplogin_email_check = 2130903086;
    public static final int nplogin_select = 2130903087;
    public static final int npshare = 2130903088;
    public static final int npterms = 2130903089;
    public static final int npterms_item = 2130903090;
    public static final int npterms_view = 2130903091;
    public static final int nx_aldertdialog = 2130903092;
    public static final int nx_clear_edittext = 2130903093;
    public static final int nx_progressbar_big_style = 2130903094;
    public static final int nx_toast = 2130903095;
    public static final int nx_web = 2130903096;
    public static final int nxjoin = 2130903097;
    public static final int nxjoin_select = 2130903098;
    public static final int place_autocomplete_fragment = 2130903099;
    public static final int place_autocomplete_item_powered_by_google = 2130903100;
    public static final int place_autocomplete_item_prediction = 2130903101;
    public static final int place_autocomplete_progress = 2130903102;
    public static final int plate_landscape = 2130903103;
    public static final int plate_portrait = 2130903104;
    public static final int push_sms_setting = 2130903105;
    public static final int reset_passwd = 2130903106;
    public static final int reset_passwd_success = 2130903107;
    public static final int settlement_fund = 2130903108;
    public static final int settlement_fund_confirm = 2130903109;
    public static final int settlement_fund_item_confirm = 2130903110;
    /**
     * The run skips 2130903111 between settlement_fund_item_confirm (2130903110) and this field
     * (2130903112).
     */
    public static final int toast_type_userinfo_a = 2130903112;
    public static final int user_info = 2130903113;
    public static final int web = 2130903114;

    /**
     * The constructor does nothing and the fields are static, so an instance carries no data;
     * every value is read through the class name.
     */
    public R$layout() {
    }
}
