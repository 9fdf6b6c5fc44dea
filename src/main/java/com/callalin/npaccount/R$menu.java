/*
 * Int IDs for two menu resources, with consecutive values 2131492864 and 2131492865.
 */
package com.callalin.npaccount;

public final class R$menu {
    public static final int legosdkwebviewmenu = 2131492864;
    public static final int menu_legosdkage_gate = 2131492865;

    public R$menu() {
    }
}
