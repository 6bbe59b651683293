package portal.help;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import portal.ui.internationalisation.LanguageConstants;

/**
 * Checks that the installed help is the version the program needs, and warns once when it is not.
 */
public class HelpVersionChecker {

    // The installed version is the one line of helpfilesDir/<HELP>/en/version.txt.
    private static final String VERSION_LOCATION = new StringBuffer()
            .append(File.separator)
            .append(LanguageConstants.HELP.get())
            .append(File.separator)
            .append("en")
            .append(File.separator)
            .append("version.txt")
            .toString();

    private final File            _versionFile;
    private final String          _neededVersion;
    private boolean               _checked;

    /**
     * Constructor.
     */
    public HelpVersionChecker( File     helpfilesDir,
                               String   neededVersion) {
        _versionFile   = new File(helpfilesDir + VERSION_LOCATION);
        _neededVersion = neededVersion;
    }

    /**
     * Shows a warning on the frame the first time it is called, if the installed help is missing or
     * of another version. Later calls do nothing.
     */
    public synchronized void warnOnceIfWrongHelpInstalled(final JFrame frame) {
        if (_checked) {
            return;
        }
        _checked = true;

        String installedVersion = null;
        try {
            installedVersion = Files.readString(_versionFile.toPath()).trim();
        } catch (IOException e) {
            // No readable version file: the help is not the needed version.
        }
        if (_neededVersion.equals(installedVersion)) {
            return;
        }

        final String message = new StringBuffer()
                .append(LanguageConstants.WRONG_VERSION_OF_HELP_INSTALLED_N.get())
                .append(LanguageConstants.INSTALLED_VERSION.get())
                .append(installedVersion == null ? LanguageConstants.NONE.get() : installedVersion)
                .append("\n")
                .append(LanguageConstants.REQUIRED_VERSION.get())
                .append(_neededVersion)
                .toString();
        // Queued on the event dispatch thread, as the callers may be on any thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(frame,
                    message,
                    LanguageConstants.HELP_VERSION.get(),
                    JOptionPane.WARNING_MESSAGE);
            }
        });
    }
}
