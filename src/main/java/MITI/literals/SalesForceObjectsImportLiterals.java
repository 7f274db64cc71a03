/*
 * Holds the texts of the SalesForce objects import: a name, a description and a default for each
 * import parameter, and the messages shown while connecting. Every literal is an inner TextLiteral
 * of the single instance kept in COLLECTION, built from a key and its text. The SLFS_ literals
 * come in threes, one name, description and default per parameter. The SLFC_ literals are
 * messages, some with {0} and {1} slots.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * SalesForceObjectsImport text literals.
 */
public class SalesForceObjectsImportLiterals
    extends TextLiteralCollection
{
    /**
     * Private, so the only instance is the one COLLECTION holds.
     */
    private SalesForceObjectsImportLiterals() {
        super("SalesForceObjectsImport");
    }

    /**
     * Must stay above the literal fields below, which are created through it.
     */
    private static TextLiteralCollection COLLECTION = new SalesForceObjectsImportLiterals();

    /**
     * The login URL parameter; its description names the server used when the value is left empty,
     * which matches the empty default.
     */
    public static final TextLiteral SLFS_INSTANCE_URL_NAME =
        COLLECTION.new TextLiteral("slfs_instance_url_name", "Login URL");
    public static final TextLiteral SLFS_INSTANCE_URL_DESC =
        COLLECTION.new TextLiteral("slfs_instance_url_desc",
            "The URL of the server that grants the access token, https://login.salesforce.com when empty.");
    public static final TextLiteral SLFS_INSTANCE_URL_DEFAULT =
        COLLECTION.new TextLiteral("slfs_instance_url_default", "");

    public static final TextLiteral SLFS_USER_NAME =
        COLLECTION.new TextLiteral("slfs_user_name", "User");
    public static final TextLiteral SLFS_USER_DESC =
        COLLECTION.new TextLiteral("slfs_user_desc", "The user name to log in with.");
    public static final TextLiteral SLFS_USER_DEFAULT =
        COLLECTION.new TextLiteral("slfs_user_default", "");

    /**
     * The password parameter; like every SLFS_ default, its default text is empty, so the field
     * starts blank.
     */
    public static final TextLiteral SLFS_PASSWORD_NAME =
        COLLECTION.new TextLiteral("slfs_password_name", "Password");
    public static final TextLiteral SLFS_PASSWORD_DESC =
        COLLECTION.new TextLiteral("slfs_password_desc", "The password of the user.");
    public static final TextLiteral SLFS_PASSWORD_DEFAULT =
        COLLECTION.new TextLiteral("slfs_password_default", "");

    /**
     * The consumer key and secret identify the connected application, apart from the user and
     * password of the one logging in.
     */
    public static final TextLiteral SLFS_CONSUMER_KEY_NAME =
        COLLECTION.new TextLiteral("slfs_consumer_key_name", "Consumer key");
    public static final TextLiteral SLFS_CONSUMER_KEY_DESC =
        COLLECTION.new TextLiteral("slfs_consumer_key_desc", "The consumer key of the connected application.");
    public static final TextLiteral SLFS_CONSUMER_KEY_DEFAULT =
        COLLECTION.new TextLiteral("slfs_consumer_key_default", "");

    public static final TextLiteral SLFS_CONSUMER_SECRET_NAME =
        COLLECTION.new TextLiteral("slfs_consumer_secret_name", "Consumer secret");
    public static final TextLiteral SLFS_CONSUMER_SECRET_DESC =
        COLLECTION.new TextLiteral("slfs_consumer_secret_desc", "The consumer secret of the connected application.");
    public static final TextLiteral SLFS_CONSUMER_SECRET_DEFAULT =
        COLLECTION.new TextLiteral("slfs_consumer_secret_default", "");

    /**
     * The objects filter takes names or wildcard patterns; empty text means every object.
     */
    public static final TextLiteral SLFS_OBJECTS_NAME =
        COLLECTION.new TextLiteral("slfs_objects_name", "Objects");
    public static final TextLiteral SLFS_OBJECTS_DESC =
        COLLECTION.new TextLiteral("slfs_objects_desc",
            "The objects to import, by name or wildcard pattern. All objects are imported when empty.");
    public static final TextLiteral SLFS_OBJECTS_DEFAULT =
        COLLECTION.new TextLiteral("slfs_objects_default", "");

    public static final TextLiteral SLFS_MISCELLANEOUS_NAME =
        COLLECTION.new TextLiteral("slfs_miscellaneous_name", "Miscellaneous");
    /**
     * The description lists the free-form options: -access_token with -instance_url to skip
     * logging in, and -backup to keep the server responses. Its newlines set each option on its
     * own lines.
     */
    public static final TextLiteral SLFS_MISCELLANEOUS_DESC =
        COLLECTION.new TextLiteral("slfs_miscellaneous_desc",
            "Other options:\n"
            + "-access_token TOKEN -instance_url URL\n"
            + "Use this access token and instance URL instead of logging in.\n\n"
            + "-backup DIRECTORY\n"
            + "Save the server responses in this directory.");
    public static final TextLiteral SLFS_MISCELLANEOUS_DEFAULT =
        COLLECTION.new TextLiteral("slfs_miscellaneous_default", "");

    /**
     * Connection messages; those with {0} and {1} take the access token first and the instance URL
     * second, as their text reads.
     */
    public static final TextLiteral SLFC_CONNECTING =
        COLLECTION.new TextLiteral("slfc_connecting", "Connecting...");
    public static final TextLiteral SLFC_ACCESS_TOKEN_IS_EMPTY =
        COLLECTION.new TextLiteral("slfc_access_token_is_empty", "No access token given, logging in as the user.");
    public static final TextLiteral SLFC_FOUND_ACCESS_TOKEN_INSTANCE_URL =
        COLLECTION.new TextLiteral("slfc_found_access_token_instance_url", "Found access token '{0}' for instance URL '{1}'.");
    /**
     * For an access token given without the instance URL that must come with it.
     */
    public static final TextLiteral SLFC_INSTANCE_URL_NOT_FOUND =
        COLLECTION.new TextLiteral("slfc_instance_url_not_found", "An access token is given without an instance URL.");
    public static final TextLiteral SLFC_RETRIVIE_ACCESS_TOKEN =
        COLLECTION.new TextLiteral("slfc_retrivie_access_token", "Retrieved access token '{0}' for instance URL '{1}'.");
    public static final TextLiteral SLFC_USE_ACCESS_TOKEN =
        COLLECTION.new TextLiteral("slfc_use_access_token", "Using access token '{0}' for instance URL '{1}'.");
    /**
     * Failure text with no slot to fill.
     */
    public static final TextLiteral SLFC_CAN_NOT_RETRIVIE_ACCESS_TOKEN =
        COLLECTION.new TextLiteral("slfc_can_not_retrivie_access_token", "Cannot retrieve an access token.");
    public static final TextLiteral SLFC_RETRIEVING_OBJECTS =
        COLLECTION.new TextLiteral("slfc_retrieving_objects", "Retrieving objects...");
}
