/*
 * Shows JavaHelp topics over the main frame, either by topic ID or by an event OID that is mapped
 * to a topic ID through an XML mapping file. Callers never open the help window themselves:
 * showManualTopic stores the requested ID in _displayId under the _signal monitor and notifies a
 * background thread. That thread loads the help set on the first request and then shows each newly
 * stored ID. When no topic can be found, a yes/no dialog on the Swing event thread offers a
 * fallback topic instead.
 */
package wmt.reflection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.io.File;
import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import portal.help.HelpVersionChecker;
import portal.ui.internationalisation.LanguageConstants;

import wmt.common.app.ContextSenstiveHelpID;
import wmt.common.app.HelpSubsystem;
import wmt.common.framework.EventOID;

/**
 * Help subsystem that uses JavaHelp to show context-sensitive help topics.
 */
public class WorkingHelpSubsystem implements HelpSubsystem  {

    /**
     * Help set path relative to the help base directory, with a fixed "en" segment; initHelpSet
     * appends it to _helpBasePath.
     */
    private static final String HELPSET_LOCATION = new StringBuffer()
            .append(File.separator)
            .append(LanguageConstants.HELP.get())
            .append(File.separator)
            .append("en")
            .append(File.separator)
            .append("StratexMaster.hs")
            .toString();

    /**
     * Mapping file path relative to the help base directory, with the ALARMS1 segment repeated
     * twice; the constructor appends it to helpfilesDir.
     */
    private static final String ALARM_XML_PATH = new StringBuffer()
            .append(File.separator)
            .append(LanguageConstants.HELP.get())
            .append(File.separator)
            .append("en")
            .append(File.separator)
            .append(LanguageConstants.ALARMS1.get())
            .append(File.separator)
            .append(LanguageConstants.ALARMS1.get())
            .append(File.separator)
            .append("OIDToHelpMapping.xml")
            .toString();

    private static final String OID_TO_HELP_OID_START  = ".1.3.6.1.4.1.2509.";
    private static final String INU_OID               = "7.3.";
    private static final String IDU_OID               = "7.4.";

    /**
     * Fallback topic offered when an event OID has no mapped topic.
     */
    private static final String ALARM_BASE_ID         = "EclipseAlarms";
    /**
     * Both defaults are copied in initBroker, so the broker never receives these shared instances.
     */
    private static final Dimension DEFAULT_HELP_SIZE  = new Dimension(640, 480);
    private static final Point DEFAULT_HELP_LOCATION  = new Point(0,0);
    /**
     * Fallback topic offered when the broker rejects a topic ID in the display thread.
     */
    private static final String PORTAL_MANUAL_ID      = "EUPC01PortalIntroduction";
    private static final String ECLIPSE_MANUAL_ID     = "EclipseMasterWelcome";


    private File                  _oidtoTopicIdXmlFile;
    private HelpBroker            _helpBroker;
    private final File            _helpBasePath;
    private final JFrame          _mainFrame;
    /**
     * Most recently requested topic, written by showManualTopic and read by the display thread,
     * both while holding _signal; a newer request overwrites one not yet shown.
     */
    private String                _displayId;
    /**
     * Monitor guarding _displayId; the display thread waits on it and showManualTopic notifies it.
     */
    private final Object          _signal  = new Object();
    private final HelpVersionChecker _versionChecker;

    /**
     * Constructor.
     */
    public WorkingHelpSubsystem( File     helpfilesDir,
                                 JFrame   mainFrame,
                                 HelpVersionChecker versionChecker) {
        _helpBasePath   = helpfilesDir;
        _mainFrame      = mainFrame;
        _oidtoTopicIdXmlFile= new File(new StringBuffer().append(helpfilesDir).append(ALARM_XML_PATH).toString());
        _versionChecker = versionChecker;

        // The thread blocks until the first request, so the help set is not loaded until help is
        // actually asked for.
        startDisplayThread();
    }



    /**
     * Returns false after printing the stack trace if anything fails; the display thread then
     * ends, so later requests are stored but never shown.
     */
    private boolean initHelpSet() {

        try {
            URL helpSetURL = new File(_helpBasePath + HELPSET_LOCATION).toURL();
            // A null class loader is passed along with the help set URL.
            HelpSet helpSet= new HelpSet(null, helpSetURL);
            _helpBroker = helpSet.createHelpBroker();
            initBroker();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    private void initBroker() {
        // Presentation is initialised before location and size are applied to it.
        _helpBroker.initPresentation();
        _helpBroker.setLocation(new Point(DEFAULT_HELP_LOCATION));
        _helpBroker.setSize(new Dimension(DEFAULT_HELP_SIZE));
        _helpBroker.setViewDisplayed(true);
    }


    /* ------------------------------------------
     INTERFACE: Displays a help topic ID
     ------------------------------------------ */
    public void showEventOID( boolean isIdu, EventOID selectionOIDEntry ){
          // Adds the IDU or INU prefix to the entry's dot string before taking the general OID
          // path.
          if(isIdu)
              showEventOID(new EventOID(IDU_OID + selectionOIDEntry.getDotString()));
          else
              showEventOID(new EventOID(INU_OID + selectionOIDEntry.getDotString()));
    }

    /* ------------------------------------------
     INTERFACE: Displays a help topic ID
     ------------------------------------------ */
     public void showEventOID( EventOID eventOID ) {
          // Check if the correct version of help is installed.
          _versionChecker.warnOnceIfWrongHelpInstalled(_mainFrame);
          // The mapping is consulted on every call, since getTopicId has no cache of its own.
          TopicId topicId = getTopicId(eventOID);

        if (topicId.exist() ) {
            showManualTopic(topicId.getTopicId());
        } else {
            // The three localised parts are joined into one prompt, and answering Yes opens
            // ALARM_BASE_ID.
            showRedirectError(new StringBuffer()
                    .append(LanguageConstants.HELP_DOES_NOT_HAVE_A_SPECIFIC_TOPIC_FOR_THIS_EVENT_N.get())
                    .append(LanguageConstants.THIS_COULD_BE_DUE_TO_AN_OUT_OF_DATE_VERSION_OF_HELP_N_N.get())
                    .append(LanguageConstants.DO_YOU_WANT_TO_OPEN_HELP.get())
                    .toString(),
                    ALARM_BASE_ID);
        }
    }


    private void showRedirectError(final String message, final String alternateTopic) {
         // The dialog is queued on the event thread, so the caller (possibly the display thread
         // holding _signal) returns at once instead of blocking on the user's answer.
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                 int answer = JOptionPane.showConfirmDialog(_mainFrame,
                     message,
                     LanguageConstants.HELP_REDIRECT.get(),
                     JOptionPane.YES_NO_OPTION);
                 if (answer == JOptionPane.YES_OPTION) {
                    // This runs on the event thread and waits for _signal, which the display
                    // thread releases as soon as it calls wait.
                    showManualTopic(alternateTopic);
                 }
            }
        });
    }

    /**
     * Gives the same answer showEventOID uses to choose between showing the topic and prompting.
     */
    public boolean doesTopicIdExist( EventOID eventOID ) {
          return getTopicId(eventOID).exist();
    }

    /**
     * Applies the same IDU/INU prefixing as showEventOID(boolean, EventOID) before checking.
     */
    public boolean doesTopicIdExist( EventOID eventOID, boolean isIdu ) {
        if(isIdu){
          return getTopicId(new EventOID(IDU_OID + eventOID.getDotString())).exist();
        }else{
          return getTopicId(new EventOID(INU_OID + eventOID.getDotString())).exist();
        }
    }



    /* ------------------------------------------
     Returns the help topic from an OID.
     Can be used to check if a topic exists.
     ------------------------------------------ */
    public class TopicId {
        private boolean _exist; // true if a certain entry exist in OIDToHelpMapping.xml
        private String _topicId; // stores the topic ID

        /**
         * A topic counts as existing only when the looked-up ID is non-empty; an empty string
         * yields exist() false.
         */
        public TopicId(String topicId) {
            _exist   = false;
            _topicId = topicId;
            if(!topicId.equals(""))
              _exist   = true;
        }
        public boolean exist() {
            return _exist;
        }
        public String getTopicId() {
            return _topicId;
        }
    }

    /**
     * Gets the mapper for the configured XML file, then looks up the prefixed OID.
     */
    private TopicId getTopicId( EventOID eventOID ) {
        ContextSenstiveHelpID contextSenstiveHelpID = ContextSenstiveHelpID.instance(_oidtoTopicIdXmlFile);
        String oid = OID_TO_HELP_OID_START+eventOID.getDotString();  // append prefix to the OID.

        return new TopicId(contextSenstiveHelpID.getHelpID(oid));    // returns TopicId object.
    }



    /**
     * Displays a topic in the help with a certain topicID.
     *
     * @param topicID Id of the topic to be displayed.
     */
    public void showManualTopic(String topicID) {
        // Check if the correct version of help is installed
        _versionChecker.warnOnceIfWrongHelpInstalled(_mainFrame);

        // If the display thread is still loading the help set, this store is not lost: the thread
        // reads _displayId once it re-enters the monitor. While it is showing a topic, this block
        // waits until it calls wait.
        synchronized (_signal) {
            _displayId = topicID;
            _signal.notify();
        }
    }


    private void startDisplayThread() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    synchronized(_signal) {
                        // The check covers a request stored before the thread reached this point;
                        // in that case it proceeds without waiting.
                        if (_displayId == null) {
                            _signal.wait();
                        }
                        assert _displayId != null;
                    }

                    // Load help. Without a help set there is nothing to display.
                    if (!startupHelpSystem()) {
                        // Without a help set the thread ends, and no later request is shown.
                        return;
                    }

                    // Display helpsets
                    synchronized(_signal) {
                        // Each pass shows the current _displayId and then waits for the next
                        // notify; the monitor is held throughout except during wait.
                        while(true) {
                            try{
                                // setCurrentID throws IllegalArgumentException for an ID the help
                                // set does not know, which the catch below turns into a prompt.
                                _helpBroker.setCurrentID(_displayId);
                                // Re-apply the current location so the help window keeps its position
                                _helpBroker.setLocation(_helpBroker.getLocation());
                                
                              _helpBroker.setDisplayed(true);

                            }catch( IllegalArgumentException e ){
                                // Logs the rejected ID, then offers the portal introduction topic
                                // instead.
                                System.out.println(LanguageConstants.HELP_CAN_T_DISPLAY_HELP_TOPIC.get() + _displayId + "\'.");
                                // Redirect user to launch manual.
                                showRedirectError(new StringBuffer()
                                        .append(LanguageConstants.HELP_DOES_NOT_HAVE_A_SPECIFIC_TOPIC_FOR_THIS_PAGE_N.get())
                                        .append(LanguageConstants.THIS_COULD_BE_DUE_TO_AN_OUT_OF_DATE_VERSION_OF_HELP_N_N.get())
                                        .append(LanguageConstants.DO_YOU_WANT_TO_OPEN_HELP.get())
                                        .toString(),
                                        PORTAL_MANUAL_ID);
                            }

                            // Releases _signal so showManualTopic can store the next ID and wake
                            // this loop.
                            _signal.wait();
                        }
                    }
                }catch (InterruptedException e) {
                    // An interrupt ends the display thread for good.
                    e.printStackTrace();
                }
            }
        }, LanguageConstants.HELP_DISPLAY.get()
        );

        thread.start();
    }


    /**
     * Shows an undecorated 200 by 120 dialog with an indeterminate progress bar over the main
     * frame while initHelpSet runs, then disposes of it whether loading succeeded or not.
     */
    private boolean startupHelpSystem() {
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        JDialog dialog = new JDialog(_mainFrame, LanguageConstants.LOADING_HELP.get());
        JLabel loadingHelpLabel = new JLabel(LanguageConstants.LOADING_HELP.get());
        JLabel pleaseWaitLabel = new JLabel(LanguageConstants.PLEASE_WAIT.get());
        pleaseWaitLabel.setFont(new Font(LanguageConstants.DIALOG.get(), Font.PLAIN, 11));

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
        // Rows 0 to 2 hold the title label, the "please wait" label and the progress bar; only the
        // middle row takes extra vertical space.
        panel.add(loadingHelpLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(12, 0, 0, 0), 0, 0));
        panel.add(pleaseWaitLabel,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.SOUTH, GridBagConstraints.NONE,
                        new Insets(12, 0, 0, 0), 0, 0));
        // The progress bar fills the dialog's width, inside a 12 pixel inset on every side.
        panel.add(progressBar,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(12, 12, 12, 12), 0, 0));

        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(panel, BorderLayout.CENTER);
        dialog.setUndecorated(true);
        dialog.setSize(200, 120);
        dialog.setLocationRelativeTo(_mainFrame);
        dialog.show();

        // Loading runs on the display thread, not the event thread, so the dialog can stay on
        // screen while this blocks.
        boolean loaded = initHelpSet();

        dialog.dispose();
        return loaded;
    }

    /**
     * Only the assertion is here; with assertions disabled the call does nothing.
     */
    public void showWarningMessage() {
        // Not supposed to be here.
        assert false : "I'm a real help subsystem. Why do you want to show this warning message?";
    }


    /**
     * Reports true without checking any file.
     */
    public boolean doesHelpSetExist() {
        return true;
    }


}
