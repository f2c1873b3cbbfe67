package Quavatia;

import link.LinkAction;

/**
 * Callback invoked when a link in a document is activated.
 */
public interface LinkHandler {
    void handleLink(LinkAction action);
}
