package com.pelrilia.app.view.search;

import android.os.Handler;

/**
 * Holds the handler that receives search queries.
 */
public class SearchTaxi {
    /**
     * Set by the receiving side. A null value means queries are not delivered.
     */
    public static Handler handler;
}
