/*
 * Gives string resources named integer constants, so code can refer to a string by a field name
 * instead of a raw number. Every member is static and final, so there is no instance state, no
 * shared mutable data and no call order to follow.
 */
package mobi.alriro.lib.sysresource;

/**
 * <p/>
 * 字符串资源
 */
public final class R$string {
    /**
     * The private constructor, together with the final class, means the class cannot be created or
     * extended; its constants are read only through the class name.
     */
    private R$string() {
    }

    /**
     * Each field is a compile-time constant, so javac copies its value into every class that reads
     * it. After changing a number here, recompile all users, or they keep the old value.
     */
    public static final int abc_action_bar_home_description = 2131689473;
    public static final int abc_action_bar_up_description = 2131689474;
    public static final int abc_action_menu_overflow_description = 2131689475;
    public static final int abc_action_mode_done = 2131689476;
    public static final int abc_activity_chooser_view_see_all = 2131689477;
    public static final int abc_activitychooserview_choose_application = 2131689478;
    public static final int abc_capital_off = 2131689479;
    public static final int abc_capital_on = 2131689480;
    public static final int abc_menu_alt_shortcut_label = 2131689481;
    public static final int abc_menu_ctrl_shortcut_label = 2131689482;
    public static final int abc_menu_delete_shortcut_label = 2131689483;
    public static final int abc_menu_enter_shortcut_label = 2131689484;
    public static final int abc_menu_function_shortcut_label = 2131689485;
    public static final int abc_menu_meta_shortcut_label = 2131689486;
    public static final int abc_menu_shift_shortcut_label = 2131689487;
    public static final int abc_menu_space_shortcut_label = 2131689488;
    public static final int abc_menu_sym_shortcut_label = 2131689489;
    public static final int abc_prepend_shortcut_label = 2131689490;
    public static final int abc_search_hint = 2131689491;
    public static final int abc_searchview_description_clear = 2131689492;
    public static final int abc_searchview_description_query = 2131689493;
    public static final int abc_searchview_description_search = 2131689494;
    public static final int abc_searchview_description_submit = 2131689495;
    public static final int abc_searchview_description_voice = 2131689496;
    public static final int abc_shareactionprovider_share_with = 2131689497;
    public static final int abc_shareactionprovider_share_with_application = 2131689498;
    public static final int abc_toolbar_collapse_description = 2131689499;
    public static final int alert_dialog_cancel =  2131689500;
    public static final int alert_dialog_ok =  2131689501;
    /**
     * From this entry on, the values are no longer consecutive. Each number is written out on its
     * own and is not computed from its neighbours.
     */
    public static final int dlg_processing = 2131689556;
    public static final int menu_settings = 2131689593;
    public static final int search_menu_title = 2131689685;
    public static final int status_bar_notification_info_overflow = 2131689693;
    public static final int tag_made_with = 2131689696;
    /**
     * Because these are constant expressions, they can be used as case labels in a switch
     * statement.
     */
    public static final int warning_failed_connectnet = 2131689710;
    public static final int warning_failed_download = 2131689711;
    public static final int warning_failed_save = 2131689712;
    public static final int warning_failed_wallpaper = 2131689713;
    public static final int warning_no_camera = 2131689714;
    public static final int warning_no_gallery = 2131689715;
    public static final int warning_no_image = 2131689716;
    public static final int warning_no_installed = 2131689717;
    public static final int warning_no_memory = 2131689718;
    public static final int warning_no_sd = 2131689719;
    /**
     * Every value is a fixed literal, so adding or removing an entry does not change any other
     * constant's value.
     */
    public static final int warning_no_sdmemory = 2131689720;
}
