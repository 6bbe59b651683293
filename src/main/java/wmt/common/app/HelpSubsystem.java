package wmt.common.app;

import wmt.common.framework.EventOID;

/**
 * The help calls that the program makes: help topics by ID and context-sensitive help for events.
 */
public interface HelpSubsystem {

    void showEventOID( boolean isIdu, EventOID selectionOIDEntry );

    void showEventOID( EventOID eventOID );

    boolean doesTopicIdExist( EventOID eventOID );

    boolean doesTopicIdExist( EventOID eventOID, boolean isIdu );

    void showManualTopic( String topicID );

    void showWarningMessage();

    boolean doesHelpSetExist();
}
