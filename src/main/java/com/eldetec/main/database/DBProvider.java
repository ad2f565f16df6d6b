/*
 * Registers a content provider for the customer table URI, built from the authority and table
 * name, and a matcher that maps that URI to a single code. Each override returns a fixed value:
 * query, getType and insert return null, delete and update return 0, and onCreate returns false,
 * so DBUser's loader never gets a cursor and yields no customer.
 */
package com.eldetec.main.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class DBProvider extends ContentProvider {

    /* Table name */
    public static final String TABLE_CUSTOMER = "customer";
    /* Authority for content provider*/
    static final String AUTHORITY = "com.eldetec.main";
    /* Uri for content provider*/
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CUSTOMER);

    /**
     * Resolves incoming URIs: the authority plus "customer" gives CONTENT_TYPE, and anything else
     * gives NO_MATCH.
     */
    private static final UriMatcher uriMatcher;
    private static final int CONTENT_TYPE = 1;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, TABLE_CUSTOMER, CONTENT_TYPE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
