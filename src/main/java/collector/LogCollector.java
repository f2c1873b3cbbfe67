package collector;

import org.json.JSONException;

/**
 * Receives a finished log file for reporting; returns whether it was collected, and the caller
 * keeps the file when it was not.
 */
public interface LogCollector {

    /**
     * Implementations may throw JSONException, and the caller then gets neither true nor false.
     */
    boolean logCollect(String request) throws JSONException;
}
