package event;

/**
 * Posted on the EventBus while a PDF export runs; the message is the progress text to show.
 */
public class ExportProgressEvent {

    /**
     * Text only; no numeric progress travels with the event.
     */
    private final String message;

    public ExportProgressEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
