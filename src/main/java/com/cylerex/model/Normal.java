package com.cylerex.model;

/**
 * A plain event with no data but its transaction type, which the caller sets, such as
 * "signup_page_resume" or "app_main_view_pause".
 */
public class Normal extends SyncRequestDetail {
}
