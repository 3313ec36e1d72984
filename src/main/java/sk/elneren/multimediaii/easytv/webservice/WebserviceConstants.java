/*
 * Holds salts mixed into authorization hashes and the parameter names sent with webservice calls.
 */
package sk.elneren.multimediaii.easytv.webservice;

/**
 * Constants for webservice url
 */
public class WebserviceConstants {

    /**
     * generateSaltAuth hashes AUTH_SALT first and generateHLSAuth hashes HSL_SALT last; the server
     * must derive the same hashes, so these values must match it.
     */
    public static final String AUTH_SALT = "AUTH_SALT_PLACEHOLDER";

    public static final String PASS_SALT = "PASS_SALT_PLACEHOLDER";
    public static final String HSL_SALT = "HSL_SALT_PLACEHOLDER";

    public static final String APPLICATION = "android";

    public static final String CHANNEL_ID = "channel_id";

    public static final String SHOW_ID = "repository_id";

    public static final String SHOW_FIND_NAME = "find_name";

    public static final String WATCH_IT_LATER_ID = "watch_it_later_id";

    public static final String RECORD_ID = "record_id";
    public static final String PLAYER_POSITION = "position";

    public static final String PAGE_INDEX = "pi";
    public static final String RECORDS_PER_PAGE = "rpp";
}
