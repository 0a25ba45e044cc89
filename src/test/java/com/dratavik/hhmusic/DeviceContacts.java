/*
 * Serves a fixed two-person address book from memory under the contacts authority once install()
 * registers it; the query path alone chooses between listing contacts and giving one contact's
 * number. Writes do nothing, and Device.Media extends this class to reuse them.
 */
package com.dratavik.hhmusic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's address book, as a device's contacts provider gives it (contacts, their numbers, no
 * photos), for the start command and the tests: InviteFriends reads it.
 */
public class DeviceContacts extends ContentProvider {
    /**
     * Each entry is id, display name, number; the id is what a phone query's selection names.
     */
    private static final String[][] PEOPLE = {{"1", "妈妈", "+86 138-0013-8000"}, {"2", "小张", "139 0000 1111"}};

    public static void install() {
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String path = uri.getPath();
        // Lists everyone with HAS_PHONE_NUMBER 1, regardless of projection, selection or sort.
        if (path.equals(ContactsContract.Contacts.CONTENT_URI.getPath())) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (String[] person : PEOPLE) {
                cursor.addRow(new Object[] {person[0], person[1], 1});
            }
            return cursor;
        }
        // Other paths get these two columns; only the phone path fills them, one row when the
        // selection is exactly contact_id=ID without spaces, with photo_id null.
        MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER, "photo_id"});
        if (path.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.getPath())) {
            for (String[] person : PEOPLE) {
                if (selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + person[0])) {
                    cursor.addRow(new Object[] {person[2], null});
                }
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
