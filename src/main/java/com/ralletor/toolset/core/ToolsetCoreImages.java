/*
 * Holds image resource paths as string constants, in two layers: folder constants ending in a
 * slash, and file constants made by appending a file name to a folder constant. Some folders nest
 * inside others, such as the timer, progress and explorer folders inside the general folder and
 * the snapshot folder inside the project management folder. Every field is a compile-time constant
 * expression, so Java inlines each value into the classes that read it. Changing a path therefore
 * means recompiling those classes as well. The interface declares fields only and has no methods.
 */
package com.ralletor.toolset.core;

/**
 * Holds the resource paths of all toolset core related images and icons.
 */
public interface ToolsetCoreImages {
	/**
	 * This icon sits directly under /images rather than in one of the folder constants below. The
	 * leading slash makes it an absolute name when it is passed to Class.getResource or
	 * getResourceAsStream.
	 */
	public static final String APPLICATION_ICON = "/images/barco_icon.gif";
	/**
	 * The trailing slash lets file constants append a bare name without a separator. For example,
	 * GENERAL_ICON_PATH + "save.png" gives "/images/general/save.png".
	 */
	public static final String GENERAL_ICON_PATH = "/images/general/";
	/**
	 * Nested folder: the result is "/images/general/timer/". A folder constant must be declared
	 * above every constant that uses it, because a forward reference by simple name in an
	 * interface field initializer does not compile.
	 */
	public static final String TIMER_ICON_PATH = GENERAL_ICON_PATH + "timer/";
	/**
	 * These folders are siblings of the general folder under /images, not nested inside it. For
	 * example, DMX_ICON_PATH is "/images/dmx/".
	 */
	public static final String DMX_ICON_PATH = "/images/dmx/";	
	public static final String SERVICE_ICON_PATH = "/images/service/";	
	public static final String PROGRESS_ICON_PATH = GENERAL_ICON_PATH + "progress/";
	public static final String EXPLORER_ICON_PATH = GENERAL_ICON_PATH + "explorer/";
	public static final String LAYOUT_ICON_PATH = "/images/layout/";
	public static final String INPUT_ICON_PATH = "/images/input/";
	public static final String ALIGNMENT_ICON_PATH = "/images/alignment/";
	public static final String ACCESS_ICON_PATH = "/images/access/";
	
	/**
	 * SETTINGS_ICON and PROPERTIES_ICON both resolve to "/images/general/preferences.png". They
	 * are separate constants, so editing one leaves the other unchanged.
	 */
	public static final String SETTINGS_ICON = GENERAL_ICON_PATH + "preferences.png";
	public static final String SETTINGS_BIG_ICON = GENERAL_ICON_PATH + "preferences_big.png";
	public static final String EDIT_COPY_ICON = GENERAL_ICON_PATH + "edit_copy.gif";
	public static final String EDIT_CUT_ICON = GENERAL_ICON_PATH + "edit_cut.gif";
	public static final String EDIT_PASTE_ICON = GENERAL_ICON_PATH + "edit_paste.gif";
	public static final String EDIT_RENAME_ICON = GENERAL_ICON_PATH + "edit_rename.gif";
	public static final String EDIT_DELETE_ICON = GENERAL_ICON_PATH + "edit_delete.gif";
	public static final String EDIT_REMOVE_ICON = GENERAL_ICON_PATH + "edit_remove.gif";
	
	public static final String CANCEL_PROGRESS = GENERAL_ICON_PATH + "cancel_progress.gif";
	public static final String SAVE_ICON = GENERAL_ICON_PATH + "save.png";
	public static final String SAVE_ICON_BIG = GENERAL_ICON_PATH + "save_big.png";
	public static final String SAVE_ALL_ICON = GENERAL_ICON_PATH + "save_all.png";
	public static final String SAVE_AS_ICON = GENERAL_ICON_PATH + "save_as.png";
	public static final String CONNECT_ICON = GENERAL_ICON_PATH + "connect.gif";
	public static final String DISCONNECT_ICON = GENERAL_ICON_PATH + "disconnect.gif";
	public static final String CONNECTION_PREFS_ICON = GENERAL_ICON_PATH + "connection_prefs.gif";
	public static final String PROPERTIES_ICON = GENERAL_ICON_PATH + "preferences.png";
	public static final String SERIAL_ICON = GENERAL_ICON_PATH + "serial.gif";
	public static final String NETWORK_ICON = GENERAL_ICON_PATH + "network.png";
	public static final String WIFI_ICON = GENERAL_ICON_PATH + "wifi.png";
	public static final String REMOTECONTROL_ICON = GENERAL_ICON_PATH + "remotecontrol.png";
	public static final String PAUSE = GENERAL_ICON_PATH + "pause.gif";
	
	public static final String SELCOMP_ARROW_RIGHT_ICON = GENERAL_ICON_PATH + "selcomp_arrow_right.gif";
	public static final String SELCOMP_ARROW_DOWN_ICON = GENERAL_ICON_PATH + "selcomp_arrow_down.gif";
	
	public static final String EDIT_OPEN_ICON = GENERAL_ICON_PATH + "open.png";
	
	public static final String WARNING_ICON = GENERAL_ICON_PATH + "warning16.gif";
	
	public static final String GENERAL_PREFS_ICON = GENERAL_ICON_PATH + "general_prefs.gif";
	public static final String DECORATOR_PREFS_ICON = GENERAL_ICON_PATH + "decorator_pref.gif";
	public static final String RESET_ICON = GENERAL_ICON_PATH + "reset.gif";
	public static final String FACTORY_ICON = GENERAL_ICON_PATH + "factory.png";
	public static final String MAINTENANCE_ICON = GENERAL_ICON_PATH + "wrench.png";
	public static final String RECYCLE_ICON = GENERAL_ICON_PATH + "recycle.png";
	public static final String REMOTE_VIEW_ICON = GENERAL_ICON_PATH + "server_from_client.png";
	public static final String UNKNOWN_DEVICE_ICON = GENERAL_ICON_PATH + "unknown_device.gif";
	public static final String LOGGING_PREFS_ICON = GENERAL_ICON_PATH + "logging_pref.gif";
	public static final String WORKSPACE_PREFS_ICON = GENERAL_ICON_PATH + "workspace_pref.gif";	
	public static final String NO_CONNECTION_ICON = GENERAL_ICON_PATH + "no_connection.png";	
	public static final String SLEEP_ICON = GENERAL_ICON_PATH + "sleep.png";	
		
	public static final String ZOOM_IN = GENERAL_ICON_PATH + "zoom_in.png";
	public static final String ZOOM_OUT = GENERAL_ICON_PATH + "zoom_out.png";
	public static final String ZOOM_BESTFIT = GENERAL_ICON_PATH + "zoom_bestfit.gif";
	
	public static final String TOGGLE_BOTTOM_PANEL = GENERAL_ICON_PATH + "togglebottompanel.gif";
	
	/**
	 * These files come from the explorer subfolder, so COPY_ICON is
	 * "/images/general/explorer/copy.png". That is a different file from EDIT_COPY_ICON, which is
	 * "/images/general/edit_copy.gif".
	 */
	public static final String COPY_ICON = EXPLORER_ICON_PATH + "copy.png";
	public static final String CUT_ICON = EXPLORER_ICON_PATH + "cut.png";
	public static final String PASTE_ICON = EXPLORER_ICON_PATH + "paste.png";
	public static final String DELETE_ICON = EXPLORER_ICON_PATH + "delete2.png";
	public static final String FOLDER_NEW_ICON = EXPLORER_ICON_PATH + "folder_new.png";
	public static final String NAME_EDIT_ICON = EXPLORER_ICON_PATH + "id_card_edit.png";
	public static final String COLORS_ICON = EXPLORER_ICON_PATH + "colors.png";
	
	public static final String ADD_ICON = GENERAL_ICON_PATH + "add2.png";
	
	/**
	 * This folder is declared here, after the earlier constants but before its first use on the
	 * next line and in SNAPSHOT_ICON_PATH. Moving it below those uses would be a forward reference
	 * and would not compile.
	 */
	public static final String PROJMNGT_ICON_PATH = "/images/projmngt/";
	public static final String PROJECT_EXPLORER_ICON = PROJMNGT_ICON_PATH + "gears_view.png";
	public static final String SETUP_NORMAL_ICON = PROJMNGT_ICON_PATH + "setup_normal.gif";
	public static final String CONFIG_NORMAL_ICON = PROJMNGT_ICON_PATH + "gear.png";
	public static final String CONFIG_ACTIVE_ICON = PROJMNGT_ICON_PATH + "gear_ok.png";
	public static final String CONFIG_NEW_ICON = PROJMNGT_ICON_PATH + "gear_new.png";
	
	/**
	 * Two levels of nesting: SNAPSHOT_ADD_ICON becomes
	 * "/images/projmngt/snapshots/snapshot_add.gif".
	 */
	public static final String SNAPSHOT_ICON_PATH = PROJMNGT_ICON_PATH + "snapshots/";
	public static final String SNAPSHOT_ADD_ICON = SNAPSHOT_ICON_PATH + "snapshot_add.gif";
	public static final String SNAPSHOT_DELETE_ICON = SNAPSHOT_ICON_PATH + "snapshot_delete.gif";
	public static final String SNAPSHOT_APPLY_ICON = SNAPSHOT_ICON_PATH + "snapshot_apply.gif";
	public static final String SNAPSHOT_KEYBIND_ICON = SNAPSHOT_ICON_PATH + "snapshot_keybind.gif";
	public static final String SNAPSHOT_TAKE = SNAPSHOT_ICON_PATH + "snapshot_take.png";
	public static final String SNAPSHOT_TAKE_BIG = SNAPSHOT_ICON_PATH + "snapshot_take_big.png";
	public static final String SNAPSHOT_APPLY_BIG = SNAPSHOT_ICON_PATH + "snapshot_apply_big.png";
	
	/**
	 * Pairs differ only by file name. INPUT_ICON points at the 24x24 file and INPUT_ICON_LARGE at
	 * the 32x32 file in the same "/images/input/" folder.
	 */
	public static final String INPUT_ICON = INPUT_ICON_PATH + "element_into_24x24.png";
	public static final String INPUT_ICON_LARGE = INPUT_ICON_PATH + "element_into_32x32.png";
	public static final String INPUT_PROPERTIES_ICON = INPUT_ICON_PATH + "element_preferences.png";
	public static final String INPUT_PROPERTIES_ICON_LARGE = INPUT_ICON_PATH + "element_preferences_32x32.png";
	public static final String INPUT_SELECTION_ICON = INPUT_ICON_PATH + "element_selection.png";
	public static final String INPUT_LOCKED_ICON = INPUT_ICON_PATH + "input_locked.png";
	public static final String INPUT_LOCKED_ICON_LARGE = INPUT_ICON_PATH + "input_locked_32x32.png";
	public static final String INPUT_UNLOCKED_ICON = INPUT_ICON_PATH + "input_unlocked.png";
	
	
	
	public static final String LAYOUT_CENTER_ICON = LAYOUT_ICON_PATH + "layout_center.png";
	
	/**
	 * The coloured balls here come from the general folder, for example
	 * "/images/general/bullet_ball_glass_green.png". The DONGLE constants further down reuse the
	 * same file names under "/images/access/", so they load different resources.
	 */
	public static final String GREEN_LED = GENERAL_ICON_PATH + "bullet_ball_glass_green.png";
	public static final String RED_LED = GENERAL_ICON_PATH + "bullet_ball_glass_red.png";
	public static final String YELLOW_LED = GENERAL_ICON_PATH + "bullet_ball_glass_yellow.png";
	public static final String BLUE_LED = GENERAL_ICON_PATH + "bullet_ball_glass_blue.png";
	public static final String GREY_LED = GENERAL_ICON_PATH + "bullet_ball_glass_grey.png";
	
	public static final String ADD_PROJECTOR = GENERAL_ICON_PATH + "add_projector.png";
	public static final String REMOVE_PROJECTOR = GENERAL_ICON_PATH + "remove_projector.png";
	public static final String DETECT_PROJECTOR = GENERAL_ICON_PATH + "detect_projector.png";
	public static final String CONNECT_PROJECTOR = GENERAL_ICON_PATH + "connect_projector.png";
	public static final String RESTORE_CONNECTIONS = GENERAL_ICON_PATH + "restore_connections.png";
	public static final String VENUE_01 = GENERAL_ICON_PATH + "venue1.png";
	public static final String VENUE_02 = GENERAL_ICON_PATH + "venue2.png";
	public static final String VENUE_03 = GENERAL_ICON_PATH + "venue3.png";
	public static final String VENUE_CLASSIFICATION_01 = GENERAL_ICON_PATH + "venue_classification01A.png";
	public static final String VENUE_CLASSIFICATION_02 = GENERAL_ICON_PATH + "venue_classification02A.png";
	public static final String VENUE_CLASSIFICATION_03 = GENERAL_ICON_PATH + "venue_classification03A.png";
	public static final String DEBUG = GENERAL_ICON_PATH + "bug_green.png";
	public static final String ADD_PLUGIN = GENERAL_ICON_PATH + "add_plugin.png";
	public static final String GEARS_PREFERENCES = GENERAL_ICON_PATH + "gears.png";
	public static final String CONFIGURATION_PREFERENCES = GENERAL_ICON_PATH + "configuration_preferences.png";
	public static final String ERROR_EXIT = GENERAL_ICON_PATH + "error.png";
	public static final String INFORMATION = GENERAL_ICON_PATH + "information.png";
	public static final String ADD_CONFIGURATION = GENERAL_ICON_PATH + "add_configuration.png";
	public static final String PROJECTOR_PREFERENCES = GENERAL_ICON_PATH + "projector_preferences.png";
	public static final String REARRANGE_PROJECTORS = GENERAL_ICON_PATH + "rearrange_projectors.png";
	
	public static final String GRAPH_PROPERTIES = GENERAL_ICON_PATH + "window_colors.png";
	
	/**
	 * Like the application icon, this file sits directly under /images and uses no folder
	 * constant.
	 */
	public static final String BUSY_LED = "/images/busyled.gif";
	
	public static final String MOVE_UP = GENERAL_ICON_PATH + "nav_up_green.png";
	public static final String MOVE_DOWN = GENERAL_ICON_PATH + "nav_down_green.png";
	public static final String MOVE_LEFT = GENERAL_ICON_PATH + "nav_left_green.png";
	public static final String MOVE_RIGHT = GENERAL_ICON_PATH + "nav_right_green.png";
	public static final String MOVE_UP_BLUE = GENERAL_ICON_PATH + "nav_up_blue.png";
	public static final String MOVE_DOWN_BLUE = GENERAL_ICON_PATH + "nav_down_blue.png";
	public static final String MOVE_LEFT_BLUE = GENERAL_ICON_PATH + "nav_left_blue.png";
	public static final String MOVE_RIGHT_BLUE = GENERAL_ICON_PATH + "nav_right_blue.png";
	
	public static final String BARCO_EYE = GENERAL_ICON_PATH + "Barco_eye.jpg";
	
	/**
	 * These build on the nested progress folder, for example
	 * "/images/general/progress/progress_anim.gif".
	 */
	public static final String PROGRESS_ANIMATED = PROGRESS_ICON_PATH + "progress_anim.gif";
	public static final String PROGRESS_DISABLED = PROGRESS_ICON_PATH + "progress_dis.gif";
	public static final String PROGRESS_DONE_OK = PROGRESS_ICON_PATH + "progress_done_ok.gif";
	public static final String PROGRESS_DONE_OK_DIS = PROGRESS_ICON_PATH + "progress_done_ok_dis.gif";
	public static final String PROGRESS_DONE_FAILED = PROGRESS_ICON_PATH + "progress_done_failed.gif";
	
	/**
	 * DMX_REMOVE_FILE and DELETE_ICON both name delete2.png, but in different folders. They
	 * resolve to "/images/dmx/delete2.png" and "/images/general/explorer/delete2.png"
	 * respectively.
	 */
	public static final String DMX_SAVE_DATA_TO_FILE = DMX_ICON_PATH + "disk_blue.png";
	public static final String DMX_APPLY_DATA = DMX_ICON_PATH + "check2.png";
	public static final String DMX_REMOVE_FILE = DMX_ICON_PATH + "delete2.png";
	public static final String DMX_SLIDERS = DMX_ICON_PATH + "dmx_controller.png";
	public static final String DMX_FILES = DMX_ICON_PATH + "disks.png";
	
	public static final String SERVICE_DIRECTORY = SERVICE_ICON_PATH + "data_view.png";
	public static final String SERVICE_BACKUP = SERVICE_ICON_PATH + "data_into.png";
	public static final String SERVICE_RESTORE = SERVICE_ICON_PATH + "data_out.png";
	
	public static final String AUTOALIGN = ALIGNMENT_ICON_PATH + "autoalign.gif";
	public static final String BESTFIT = ALIGNMENT_ICON_PATH + "bestfit.gif";
	/**
	 * The colordiagram subfolder is written into each value instead of having its own folder
	 * constant. This gives, for example, "/images/alignment/colordiagram/redpoint.gif", so
	 * renaming that folder means editing all five lines.
	 */
	public static final String COLORDIAGRAM_REDPOINT = ALIGNMENT_ICON_PATH + "colordiagram/redpoint.gif";
	public static final String COLORDIAGRAM_GREENPOINT = ALIGNMENT_ICON_PATH + "colordiagram/greenpoint.gif";
	public static final String COLORDIAGRAM_BLUEPOINT = ALIGNMENT_ICON_PATH + "colordiagram/bluepoint.gif";
	public static final String COLORDIAGRAM_WHITEPOINT = ALIGNMENT_ICON_PATH + "colordiagram/whitepoint.gif";
	public static final String COLORDIAGRAM_CIE1931_GRAPH_WITH_WAVES= ALIGNMENT_ICON_PATH + "colordiagram/CIE1931_wav.gif";

	public static final String DONGLE_ICON = ACCESS_ICON_PATH + "dongle2.gif"; 
	/**
	 * This value is "/images/access/bullet_ball_glass_green.png", separate from GREEN_LED in the
	 * general folder even though the file names match.
	 */
	public static final String DONGLE_OK_ICON = ACCESS_ICON_PATH + "bullet_ball_glass_green.png"; 
	public static final String DONGLE_NOK_ICON = ACCESS_ICON_PATH + "bullet_ball_glass_red.png"; 
	public static final String DONGLE_UNKNOWN_ICON = ACCESS_ICON_PATH + "bullet_ball_glass_grey.png"; 
	public static final String DONGLE_ROOT_ICON = ACCESS_ICON_PATH + "bullet_ball_glass_red_multiselect.png";
	public static final String ACCESS_LEVEL_LARGE_ICON = ACCESS_ICON_PATH + "keys_48x48.png";
	
	/**
	 * This refers back to TIMER_ICON_PATH from the top of the interface, which is a legal backward
	 * reference. It resolves to "/images/general/timer/clock.png".
	 */
	public static final String CLOCK_ICON = TIMER_ICON_PATH + "clock.png";	
}
