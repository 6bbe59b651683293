package wmt.reflection;

import java.io.File;

import javax.swing.JFrame;

import portal.help.HelpVersionChecker;

import wmt.common.framework.EventOID;

/**
 * Example start that does the caller's part: it opens a main frame and shows help for its
 * argument, a topic ID (EclipseMasterWelcome) or an event OID dot string (7.4.5.1). The help
 * files folder is the current folder, which holds help/en/.
 */
public class HelpExample {

    // The help version this program needs; help/en/version.txt holds the installed one.
    private static final String HELP_VERSION = "1.0";

    public static void main(String[] args) {
        JFrame mainFrame = new JFrame();
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.setSize(400, 300);
        mainFrame.setLocationRelativeTo(null);
        mainFrame.setVisible(true);

        File helpfilesDir = new File(".");
        WorkingHelpSubsystem helpSubsystem = new WorkingHelpSubsystem(helpfilesDir, mainFrame,
                new HelpVersionChecker(helpfilesDir, HELP_VERSION));
        if (args[0].matches("[0-9.]+")) {
            helpSubsystem.showEventOID(new EventOID(args[0]));
        } else {
            helpSubsystem.showManualTopic(args[0]);
        }
    }
}
