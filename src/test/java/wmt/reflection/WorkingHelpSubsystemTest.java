/*
 * Runs the help subsystem against the help in the current folder and checks the live Swing windows
 * it opens. Helpers walk every showing window's component tree on the event dispatch thread to
 * find JHelp viewers and option dialogs, poll until an expected topic ID is current, and answer
 * redirect dialogs with Yes. Each test builds its own subsystem with a new frame and version
 * checker, and closeWindows disposes every window afterwards so that no viewer or dialog is
 * counted by the next test.
 */
package wmt.reflection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.help.JHelp;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import portal.help.HelpVersionChecker;

import wmt.common.app.ContextSenstiveHelpID;
import wmt.common.framework.EventOID;

/**
 * Runs the help subsystem on the help shipped in help/en/, with real windows (a display is needed).
 */
public class WorkingHelpSubsystemTest {

    private static final File    HELP_DIR          = new File(".");
    /**
     * Must equal the contents of help/en/version.txt; tests that pass another version, such as
     * 2.0, expect a warning.
     */
    private static final String  SHIPPED_VERSION   = "1.0";

    @After
    public void closeWindows() throws Exception {
        // invokeAndWait makes disposal finish before the next test starts.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    @Test
    public void showsTopicByIdAndOffersManualForUnknownId() throws Exception {
        WorkingHelpSubsystem help = helpSubsystem(SHIPPED_VERSION);
        help.showManualTopic("EclipseMasterWelcome");
        waitForTopic("EclipseMasterWelcome");

        // The unknown-topic message goes to System.out, so it is captured here and restored in
        // finally even if answerYes fails.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            help.showManualTopic("NoSuchTopic");
            answerYes("Help Redirect");
        } finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString().contains("Help can't display help topic 'NoSuchTopic'."));
        // After the Yes answer, the viewer falls back to EUPC01PortalIntroduction.
        waitForTopic("EUPC01PortalIntroduction");
    }

    @Test
    public void missingHelpSetEndsDisplayThreadWithoutCrash() throws Exception {
        File noHelp = new File("target/no-help");
        // Threads alive before construction are recorded, so the set difference holds only the
        // threads the constructor started.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        WorkingHelpSubsystem help = new WorkingHelpSubsystem(noHelp, new JFrame(),
                new HelpVersionChecker(noHelp, SHIPPED_VERSION));
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        List<Throwable> uncaught = new ArrayList<>();
        for (Thread thread : started) {
            // Any exception escaping one of those threads is added to uncaught, which must stay
            // empty.
            thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        }

        help.showManualTopic("EclipseMasterWelcome");
        for (Thread thread : started) {
            // join returns after 30000 ms even if the thread is still running.
            thread.join(30000);
        }
        assertEquals(new ArrayList<Throwable>(), uncaught);
    }

    @Test
    public void showsEventTopicAndOffersAlarmTopicForUnmappedEvent() throws Exception {
        WorkingHelpSubsystem help = helpSubsystem(SHIPPED_VERSION);
        help.showEventOID(true, new EventOID("5.2"));
        waitForTopic("IduLinkAlarm");

        help.showEventOID(new EventOID("7.4.9.9"));
        answerYes("Help Redirect");
        waitForTopic("EclipseAlarms");
    }

    @Test
    public void saysWhetherEventHasTopic() {
        WorkingHelpSubsystem help = helpSubsystem(SHIPPED_VERSION);
        assertTrue(help.doesTopicIdExist(new EventOID("7.4.5.1")));
        assertFalse(help.doesTopicIdExist(new EventOID("7.4.9.9")));
        // 5.1 has a topic only on the isIdu side, while 1.1 has one when isIdu is false.
        assertTrue(help.doesTopicIdExist(new EventOID("5.1"), true));
        assertFalse(help.doesTopicIdExist(new EventOID("5.1"), false));
        assertTrue(help.doesTopicIdExist(new EventOID("1.1"), false));
    }

    @Test
    public void missingMappingFileMapsNothing() {
        // The parse failure is caught in the constructor, so the map stays empty and getHelpID
        // returns "".
        assertEquals("", ContextSenstiveHelpID.instance(new File("missing.xml")).getHelpID(".1.3.6.1.4.1.2509.7.4.5.1"));
    }

    @Test
    public void warnsOnceWhenWrongHelpVersionInstalled() throws Exception {
        WorkingHelpSubsystem help = helpSubsystem("2.0");
        help.showManualTopic("EclipseMasterWelcome");
        waitForTopic("EclipseMasterWelcome");
        help.showEventOID(new EventOID("7.4.5.1"));
        waitForTopic("IduPowerSupplyAlarm");
        // Two help calls against installed version 1.0 with 2.0 needed give exactly one dialog,
        // because _checked stops the second warning.
        assertEquals(1, showing(JOptionPane.class, "Help Version").size());
    }

    @Test
    public void doesNotWarnWhenShippedHelpVersionNeeded() throws Exception {
        helpSubsystem(SHIPPED_VERSION).showManualTopic("EclipseMasterWelcome");
        waitForTopic("EclipseMasterWelcome");
        assertEquals(0, showing(JOptionPane.class, "Help Version").size());
    }

    private static WorkingHelpSubsystem helpSubsystem(String neededVersion) {
        return new WorkingHelpSubsystem(HELP_DIR, new JFrame(), new HelpVersionChecker(HELP_DIR, neededVersion));
    }

    private static void waitForTopic(String topicId) throws Exception {
        // Polls every 100 ms, at most 300 times, about 30 s in all.
        for (int i = 0; i < 300 && !currentTopics().contains(topicId); i++) {
            Thread.sleep(100);
        }
        assertTrue(currentTopics() + " holds no " + topicId, currentTopics().contains(topicId));
    }

    private static List<String> currentTopics() throws Exception {
        List<String> topics = new ArrayList<>();
        for (Component help : showing(JHelp.class, null)) {
            topics.add(((JHelp) help).getModel().getCurrentID().getIDString());
        }
        return topics;
    }

    private static void answerYes(String dialogTitle) throws Exception {
        for (int i = 0; i < 300 && showing(JOptionPane.class, dialogTitle).isEmpty(); i++) {
            Thread.sleep(100);
        }
        JOptionPane pane = (JOptionPane) showing(JOptionPane.class, dialogTitle).get(0);
        // Setting the value on the event dispatch thread makes the showing dialog close and return
        // YES_OPTION, as if the button were clicked.
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.YES_OPTION));
    }

    /** The components of a type in the showing windows, or in the showing dialogs of a title. */
    private static List<Component> showing(Class<?> type, String dialogTitle) throws Exception {
        List<Component> found = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                // A null title selects every showing window; otherwise only dialogs with exactly
                // that title are searched.
                if (window.isShowing() && (dialogTitle == null
                        || window instanceof Dialog && dialogTitle.equals(((Dialog) window).getTitle()))) {
                    collect(window, type, found);
                }
            }
        });
        return found;
    }

    private static void collect(Component component, Class<?> type, List<Component> found) {
        if (type.isInstance(component)) {
            found.add(component);
        }
        // Recursion into containers finds matching components at any depth.
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, type, found);
            }
        }
    }
}
