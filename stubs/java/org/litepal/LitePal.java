// Stand-in for the LitePal ORM, written for this project: keeps the Application context that
// Connector opens the database with.
package org.litepal;

import android.content.Context;

public class LitePal {

    private static Context context;

    /** Called by the Application in onCreate, before any database use. */
    public static void initialize(Context context) {
        LitePal.context = context;
    }

    /** For Connector (another package); not used by the app. */
    public static Context getContext() {
        return context;
    }
}
