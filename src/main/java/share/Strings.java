/*
 * Holds named int constants in an abstract class with only static final fields, so it is used
 * through its fields and never instantiated directly. Each field is set from a literal and is
 * therefore a compile-time constant copied into any class that reads it, so a changed value
 * reaches those classes only after they are recompiled. Values climb in the same order as the
 * names sort alphabetically, but skip ahead between runs.
 */
package share;

public abstract class Strings {
	/**
	 * The 27 abc_ fields run consecutively, 2131886082 through 2131886108.
	 */
	public static final int abc_action_bar_home_description = 2131886082;
	public static final int abc_action_bar_up_description = 2131886083;
	public static final int abc_action_menu_overflow_description = 2131886084;
	public static final int abc_action_mode_done = 2131886085;
	public static final int abc_activity_chooser_view_see_all = 2131886086;
	public static final int abc_activitychooserview_choose_application = 2131886087;
	public static final int abc_capital_off = 2131886088;
	public static final int abc_capital_on = 2131886089;
	public static final int abc_menu_alt_shortcut_label = 2131886090;
	public static final int abc_menu_ctrl_shortcut_label = 2131886091;
	public static final int abc_menu_delete_shortcut_label = 2131886092;
	public static final int abc_menu_enter_shortcut_label = 2131886093;
	public static final int abc_menu_function_shortcut_label = 2131886094;
	public static final int abc_menu_meta_shortcut_label = 2131886095;
	public static final int abc_menu_shift_shortcut_label = 2131886096;
	public static final int abc_menu_space_shortcut_label = 2131886097;
	public static final int abc_menu_sym_shortcut_label = 2131886098;
	public static final int abc_prepend_shortcut_label = 2131886099;
	public static final int abc_search_hint = 2131886100;
	public static final int abc_searchview_description_clear = 2131886101;
	public static final int abc_searchview_description_query = 2131886102;
	public static final int abc_searchview_description_search = 2131886103;
	public static final int abc_searchview_description_submit = 2131886104;
	public static final int abc_searchview_description_voice = 2131886105;
	public static final int abc_shareactionprovider_share_with = 2131886106;
	public static final int abc_shareactionprovider_share_with_application = 2131886107;
	public static final int abc_toolbar_collapse_description = 2131886108;
	/**
	 * app_version stands alone; its value jumps 46 past the end of the abc_ run, from 2131886108
	 * to 2131886154.
	 */
	public static final int app_version = 2131886154;
	/**
	 * The thirteen btn_ fields run consecutively from 2131886200 to 2131886212.
	 */
	public static final int btn_copy_link = 2131886200;
	public static final int btn_email = 2131886201;
	public static final int btn_facebook = 2131886202;
	public static final int btn_messenger = 2131886203;
	public static final int btn_more = 2131886204;
	public static final int btn_odnoklassniki = 2131886205;
	public static final int btn_qr_code = 2131886206;
	public static final int btn_sms = 2131886207;
	public static final int btn_twitter = 2131886208;
	public static final int btn_viber = 2131886209;
	public static final int btn_vkontakte = 2131886210;
	public static final int btn_wechat = 2131886211;
	public static final int btn_whats_app = 2131886212;
	public static final int clipboard_copied = 2131886263;
	public static final int define_zxingandroidembedded = 2131886279;
	/**
	 * lib_name, at 2131886389, is followed directly by the library_zxingandroidembedded_ fields,
	 * which continue one step at a time up to 2131886398; lib_ sorts before library_ because the
	 * underscore comes before r.
	 */
	public static final int lib_name = 2131886389;

	public static final int library_zxingandroidembedded_author = 2131886390;
	public static final int library_zxingandroidembedded_authorWebsite = 2131886391;
	public static final int library_zxingandroidembedded_isOpenSource = 2131886392;
	public static final int library_zxingandroidembedded_libraryDescription = 2131886393;
	public static final int library_zxingandroidembedded_libraryName = 2131886394;
	public static final int library_zxingandroidembedded_libraryVersion = 2131886395;
	public static final int library_zxingandroidembedded_libraryWebsite = 2131886396;
	public static final int library_zxingandroidembedded_licenseId = 2131886397;
	public static final int library_zxingandroidembedded_repositoryLink = 2131886398;
	/**
	 * The remaining fields are sparse, except that the two title_ fields differ by one and the
	 * four zxing_ fields are consecutive from 2131886746 to 2131886749.
	 */
	public static final int search_menu_title = 2131886660;
	public static final int status_bar_notification_info_overflow = 2131886689;
	public static final int title_qr_code = 2131886693;
	public static final int title_recommend = 2131886694;
	public static final int zxing_app_name = 2131886746;
	public static final int zxing_button_ok = 2131886747;
	public static final int zxing_msg_camera_framework_bug = 2131886748;
	public static final int zxing_msg_default_status = 2131886749;
}
