package contract;

/**
 * Base of the list presenters: refresh reloads from the first page, loadMore fetches the next.
 */
public interface MessageContract {

    void refresh();

    void loadMore();

    /**
     * The name list screens use for a reload from scratch; same as refresh.
     */
    default void loadData() {
        // Delegates, so implementations override only refresh.
        refresh();
    }
}
