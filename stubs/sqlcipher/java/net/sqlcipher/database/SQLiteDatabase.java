// Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher). The served AAR holds
// only Android native code, which the JVM can't load, and the app opens no encrypted database, so
// loading the native libraries is a no-op here.
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {

    public static void loadLibs(Context context) {
    }
}
