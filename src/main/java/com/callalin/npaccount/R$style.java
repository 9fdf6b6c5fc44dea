/*
 * Maps each style or theme resource to an int constant. Android turns the dots of a style name
 * into underscores for these fields, so ToyTheme_Translucent_NoTitleBar stands for a style named
 * ToyTheme.Translucent.NoTitleBar. The constants are compile-time literals that get copied into
 * the classes that read them, and the class keeps no state.
 */
package com.callalin.npaccount;

public final class R$style {
    /**
     * Unlike the layout IDs, these values are not in name order. AppBaseTheme holds 2131099689,
     * while AppTheme, listed after it, holds the smaller 2131099688, so neither position nor
     * arithmetic on values says anything about a name.
     */
    public static final int AppBaseTheme = 2131099689;
    public static final int AppTheme = 2131099688;
    public static final int BannerDialog = 2131099682;
    public static final int ButtonBar = 2131099700;
    public static final int ButtonBarButton = 2131099701;
    public static final int FullscreenActionBarStyle = 2131099698;
    public static final int FullscreenTheme = 2131099699;
    public static final int MessengerButton = 2131099655;
    public static final int MessengerButtonText = 2131099662;
    public static final int MessengerButtonText_Blue = 2131099663;
    public static final int MessengerButtonText_Blue_Large = 2131099664;
    public static final int MessengerButtonText_Blue_Small = 2131099665;
    public static final int MessengerButtonText_White = 2131099666;
    public static final int MessengerButtonText_White_Large = 2131099667;
    public static final int MessengerButtonText_White_Small = 2131099668;
    public static final int MessengerButton_Blue = 2131099656;
    public static final int MessengerButton_Blue_Large = 2131099657;
    public static final int MessengerButton_Blue_Small = 2131099658;
    public static final int MessengerButton_White = 2131099659;
    public static final int MessengerButton_White_Large = 2131099660;
    public static final int MessengerButton_White_Small = 2131099661;
    public static final int Theme_AppInvite_Preview = 2131099650;
    public static final int Theme_AppInvite_Preview_Base = 2131099649;
    /**
     * Theme_IAPTheme holds the lowest value in the class, 2131099648, and ButtonBarButton the
     * highest, 2131099701. The 49 fields share that span of 54 numbers, so some numbers in it
     * belong to no field here.
     */
    public static final int Theme_IAPTheme = 2131099648;
    public static final int ToyTheme = 2131099693;
    public static final int ToyTheme_Light = 2131099685;
    public static final int ToyTheme_NoTitleBar = 2131099692;
    public static final int ToyTheme_NoTitleBar_Fullscreen = 2131099684;
    public static final int ToyTheme_Translucent = 2131099683;
    public static final int ToyTheme_Translucent_NoTitleBar = 2131099687;
    public static final int ToyTheme_Translucent_NoTitleBar_Fullscreen = 2131099681;
    public static final int WalletFragmentDefaultButtonTextAppearance = 2131099653;
    public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131099652;
    public static final int WalletFragmentDefaultDetailsTextAppearance = 2131099651;
    public static final int WalletFragmentDefaultStyle = 2131099654;
    /**
     * The lowercase names come after all capitalised ones in this listing, and their values again
     * do not follow listing order. For example, this field holds 2131099695, while
     * com_facebook_button, listed later, holds 2131099670.
     */
    public static final int account_menu_btn_style = 2131099695;
    public static final int account_menu_common_text_style = 2131099696;
    public static final int account_menu_edit_text_style = 2131099697;
    public static final int com_facebook_button = 2131099670;
    public static final int com_facebook_button_like = 2131099671;
    public static final int com_facebook_button_send = 2131099674;
    public static final int com_facebook_button_share = 2131099675;
    public static final int com_facebook_loginview_default_style = 2131099672;
    public static final int com_facebook_loginview_silver_style = 2131099673;
    public static final int common_btn_style = 2131099691;
    public static final int common_edittext_style = 2131099686;
    public static final int customerservice_landscape_game_info_contain_layout_style = 2131099694;
    public static final int restore_btn_style = 2131099690;
    public static final int tooltip_bubble_text = 2131099669;

    /**
     * The empty constructor adds nothing; all fields are static and are read through the class
     * name.
     */
    public R$style() {
    }
}
