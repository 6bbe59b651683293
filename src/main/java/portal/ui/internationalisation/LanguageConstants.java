/*
 * Holds each English user-interface text as an enum constant whose get returns that text
 * unchanged; HelpVersionChecker reads HELP to build the version file path and combines several of
 * these constants into its wrong-version warning.
 */
package portal.ui.internationalisation;

/**
 * The English texts of the user interface, one constant a text.
 */
public enum LanguageConstants {

    /**
     * Used as a folder name: with a help files folder of "." the installed version is read from
     * ./help/en/version.txt, so changing this moves that file.
     */
    HELP                                                     ("help"),
    ALARMS1                                                  ("alarms"),
    HELP_DOES_NOT_HAVE_A_SPECIFIC_TOPIC_FOR_THIS_EVENT_N     ("Help does not have a specific topic for this event.\n"),
    HELP_DOES_NOT_HAVE_A_SPECIFIC_TOPIC_FOR_THIS_PAGE_N      ("Help does not have a specific topic for this page.\n"),
    THIS_COULD_BE_DUE_TO_AN_OUT_OF_DATE_VERSION_OF_HELP_N_N  ("This could be due to an out of date version of Help.\n\n"),
    DO_YOU_WANT_TO_OPEN_HELP                                 ("Do you want to open Help?"),
    HELP_REDIRECT                                            ("Help Redirect"),
    /**
     * Ends with an opening quote, because the test expects the topic ID and a closing "'." to
     * follow it.
     */
    HELP_CAN_T_DISPLAY_HELP_TOPIC                            ("Help can't display help topic '"),
    HELP_DISPLAY                                             ("Help Display"),
    LOADING_HELP                                             ("Loading Help"),
    PLEASE_WAIT                                              ("Please wait"),
    DIALOG                                                   ("Dialog"),
    /**
     * The trailing newline puts "Installed version: " on its own line in the warning.
     */
    WRONG_VERSION_OF_HELP_INSTALLED_N                        ("Wrong version of Help installed.\n"),
    INSTALLED_VERSION                                        ("Installed version: "),
    REQUIRED_VERSION                                         ("Required version: "),
    /**
     * The test counts dialogs by this exact title, so changing the text changes what it finds.
     */
    HELP_VERSION                                             ("Help Version"),
    /**
     * Shown as the installed version when version.txt cannot be read.
     */
    NONE                                                     ("none");

    private final String _text;

    private LanguageConstants(String text) {
        _text = text;
    }

    public String get() {
        return _text;
    }
}
