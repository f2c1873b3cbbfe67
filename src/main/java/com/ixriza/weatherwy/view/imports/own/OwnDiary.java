package com.ixriza.weatherwy.view.imports.own;

import java.io.Serializable;

/**
 * One note of the Own service in a sync reply (OwnSync.needToAddNotes); Gson fills it by field
 * name.
 */
public class OwnDiary implements Serializable {
}
