package wmt.common.framework;

/**
 * The OID of an event, held as its dot string, for example 7.4.5.1.
 */
public class EventOID {

    private final String _dotString;

    public EventOID(String dotString) {
        _dotString = dotString;
    }

    public String getDotString() {
        return _dotString;
    }
}
