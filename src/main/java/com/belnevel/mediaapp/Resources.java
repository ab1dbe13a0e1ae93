/*
 * Maps the MEDIAAPP_ names and layout names used by the app's code onto the generated R resource
 * IDs. The IDs are grouped in nested classes named after resource kinds: string, id, layout and
 * drowable. Entries set to NO_RESORCE have no resource in this build, so code that looks them up
 * has to cope with getting nothing back. The names on the left often differ from those in R, so
 * renaming a resource means updating the matching line here.
 */
package com.belnevel.mediaapp;

import kg.o.tv.R;

public class Resources {
	/**
	 * String IDs for two dialogs: the exit confirmation dialog (title, message, yes and no) and
	 * the initialization error dialog (title, message, button). Each gains a MEDIAAPP_ prefix over
	 * its R name.
	 */
	public class string {
      public static final int MEDIAAPP_EXIT_DIALOG_TITLE = R.string.EXIT_DIALOG_TITLE;
      public static final int MEDIAAPP_EXIT_DIALOG_MESSAGE = R.string.EXIT_DIALOG_MESSAGE;
      public static final int MEDIAAPP_EXIT_DIALOG_YES_BUTTON = R.string.EXIT_DIALOG_YES_BUTTON;
      public static final int MEDIAAPP_EXIT_DIALOG_NO_BUTTON = R.string.EXIT_DIALOG_NO_BUTTON;
      public static final int MEDIAAPP_INITIALIZATION_ERROR_TITLE = R.string.INITIALIZATION_ERROR_TITLE;
      public static final int MEDIAAPP_INITIALIZATION_ERROR_MESSAGE = R.string.INITIALIZATION_ERROR_MESSAGE;
      public static final int MEDIAAPP_INITIALIZATION_ERROR_BUTTON = R.string.INITIALIZATION_ERROR_BUTTON;
	}
	
	/**
	 * -1 equals View.NO_ID, so findViewById with any entry set to this value returns null rather
	 * than some unrelated view.
	 */
	public static final int NO_RESORCE = -1;
	/**
	 * View IDs looked up at runtime. For example, SearchActivity finds MEDIAAPP_QUERY and
	 * MEDIAAPP_CHANNELS, and SearchAdapter fills the three MEDIAAPP_CHANNEL_ views in each row.
	 */
	public class id {
      /**
       * The container and view IDs in this first block use camelCase names in R. The MEDIAAPP_ IDs
       * further down keep the same name on both sides.
       */
      public static final int MEDIAAPP_OPENGL_VIEW = R.id.openGLView;
		
      public static final int MEDIAAPP_MAIN_LAYOUT = R.id.mainLayout;

      public static final int MEDIAAPP_IVI_LAYOUT = R.id.iviLayout;
      public static final int MEDIAAPP_IRDETO_LAYOUT = R.id.irdetoLayout;
      public static final int MEDIAAPP_DEFAULT_FOCUS_LAYOUT = R.id.defaultFocusLayout;

      public static final int MEDIAAPP_VIDEO_VIEW = R.id.videoView;
      
      public static final int MEDIAAPP_ERROR_TEXT = R.id.MEDIAAPP_ERROR_TEXT;
      public static final int MEDIAAPP_MESSAGE_TEXT = R.id.MEDIAAPP_MESSAGE_TEXT;
      public static final int MEDIAAPP_FOOTER = R.id.MEDIAAPP_FOOTER;
      
      public static final int MEDIAAPP_SPINNER = R.id.MEDIAAPP_SPINNER;
      
      public static final int MEDIAAPP_LOGIN_HEADER = R.id.MEDIAAPP_LOGIN_HEADER;
      /**
       * On the login screen, only the header, login, password and login button have real IDs. The
       * input headers, reset-password button and external link button all map to NO_RESORCE.
       */
      public static final int MEDIAAPP_LOGIN_INPUT_HEADER = NO_RESORCE;
      public static final int MEDIAAPP_LOGIN = R.id.MEDIAAPP_LOGIN;
      public static final int MEDIAAPP_PASSWORD = R.id.MEDIAAPP_PASSWORD;
      public static final int MEDIAAPP_PASSWORD_INPUT_HEADER = NO_RESORCE;
      public static final int MEDIAAPP_LOGIN_BUTTON = R.id.MEDIAAPP_LOGIN_BUTTON;
      public static final int MEDIAAPP_RESET_PASSWORD_BUTTON = NO_RESORCE;
      
      public static final int MEDIAAPP_LOGIN_EXTERNAL_LINK_BUTTON = NO_RESORCE;
      
      /**
       * Every EULA-related view ID maps to NO_RESORCE, so lookups of them return null. The eula
       * layouts listed below can still be inflated on their own.
       */
      public static final int MEDIAAPP_LOGIN_EULA_LINK_BUTTON = NO_RESORCE;
      public static final int MEDIAAPP_LOGIN_TOP_BAR = NO_RESORCE;
      public static final int MEDIAAPP_LOGIN_EGG = NO_RESORCE;
      public static final int MEDIAAPP_LOGIN_EULA_PLACE = NO_RESORCE;
      public static final int MEDIAAPP_EULA_WEB_VIEW = NO_RESORCE;
      public static final int MEDIAAPP_EULA_HEADER = NO_RESORCE;
      public static final int MEDIAAPP_EULA_AGREE = NO_RESORCE;
      public static final int MEDIAAPP_EULA_CANCEL = NO_RESORCE;
      
      /**
       * Button IDs for the system settings window. The field IDs after them hold the values shown
       * in the system info layout.
       */
      public static final int MEDIAAPP_SYSTEM_SETTINGS_PROD_BUTTON = R.id.MEDIAAPP_SYSTEM_SETTINGS_PROD_BUTTON;
      public static final int MEDIAAPP_SYSTEM_SETTINGS_RC_BUTTON = R.id.MEDIAAPP_SYSTEM_SETTINGS_RC_BUTTON;
      public static final int MEDIAAPP_SYSTEM_SETTINGS_DEFAULTS_BUTTON = R.id.MEDIAAPP_SYSTEM_SETTINGS_DEFAULTS_BUTTON;
      public static final int MEDIAAPP_SYSTEM_SETTINGS_SAVE_BUTTON = R.id.MEDIAAPP_SYSTEM_SETTINGS_SAVE_BUTTON;
      public static final int MEDIAAPP_SYSTEM_SETTINGS_CANCEL_BUTTON = R.id.MEDIAAPP_SYSTEM_SETTINGS_CANCEL_BUTTON;
      public static final int MEDIAAPP_SYSTEM_SETTINGS_SYSTEM_INFO_BUTTON = R.id.MEDIAAPP_SYSTEM_SETTINGS_SYSTEM_INFO_BUTTON;
      
      public static final int MEDIAAPP_QRCODE = R.id.MEDIAAPP_QRCODE;
      public static final int MEDIAAPP_MODEL_NAME = R.id.MEDIAAPP_MODEL_NAME;
      public static final int MEDIAAPP_SERVER = R.id.MEDIAAPP_SERVER;
      public static final int MEDIAAPP_WEBSOCKET_SERVER = R.id.MEDIAAPP_WEBSOCKET_SERVER;
      public static final int MEDIAAPP_WEBSOCKET_PORT = R.id.MEDIAAPP_WEBSOCKET_PORT;
      public static final int MEDIAAPP_MEMORY_CLASS = R.id.MEDIAAPP_MEMORY_CLASS;
      public static final int MEDIAAPP_OS = R.id.MEDIAAPP_OS;
      public static final int MEDIAAPP_OS_VERSION = R.id.MEDIAAPP_OS_VERSION;
      public static final int MEDIAAPP_KERNEL_VERSION = R.id.MEDIAAPP_KERNEL_VERSION;
      public static final int MEDIAAPP_FIRMWARE_VERSION = R.id.MEDIAAPP_FIRMWARE_VERSION;
  
      /**
       * SearchActivity binds MEDIAAPP_QUERY through a TextWatcher and gives MEDIAAPP_CHANNELS a
       * SearchAdapter.
       */
      public static final int MEDIAAPP_QUERY = R.id.MEDIAAPP_QUERY;
      public static final int MEDIAAPP_CANCEL_BUTTON = R.id.MEDIAAPP_CANCEL_BUTTON;
      public static final int MEDIAAPP_CHANNELS= R.id.MEDIAAPP_CHANNELS;

      /**
       * These are the per-row views inside com_tangible_games_search_child. SearchAdapter.getView
       * null-checks each one, so a view missing from that layout is skipped rather than causing a
       * crash.
       */
      public static final int MEDIAAPP_CHANNEL_TITLE = R.id.MEDIAAPP_CHANNEL_TITLE;
      public static final int MEDIAAPP_CHANNEL_DESC = R.id.MEDIAAPP_CHANNEL_DESC;
      public static final int MEDIAAPP_CHANNEL_BUTTON = R.id.MEDIAAPP_CHANNEL_BUTTON;
	}
	
	/**
	 * Layout IDs. Login has phone and stb variants and eula has a phone variant; choosing among
	 * them is left to the caller.
	 */
	public class layout {
      public static final int com_tangible_games_main = R.layout.com_tangible_games_main;
      public static final int com_tangible_games_login = R.layout.com_tangible_games_login;
      public static final int com_tangible_games_login_phone = R.layout.com_tangible_games_login_phone;
      public static final int com_tangible_games_login_stb = R.layout.com_tangible_games_login_stb;
      
      public static final int com_tangible_games_eula = R.layout.com_tangible_games_eula;
      public static final int com_tangible_games_eula_phone = R.layout.com_tangible_games_eula_phone;
      
      public static final int com_tangible_games_system_info = R.layout.com_tangible_games_system_info;
      public static final int com_tangible_games_system_settings_window = R.layout.com_tangible_games_system_settings_window;
      
      /**
       * SearchActivity uses com_tangible_games_search as its content view, and SearchAdapter
       * inflates com_tangible_games_search_child once per new row.
       */
      public static final int com_tangible_games_search = R.layout.com_tangible_games_search;
      public static final int com_tangible_games_search_child = R.layout.com_tangible_games_search_child;
	}
	
	/**
	 * The class is spelled drowable, and code must refer to it by that exact name.
	 */
	public class drowable {
	   public static final int com_tangible_games_empty = R.drawable.empty;
	}
}
