/*
 * Stores and reads contact records in the SQLite table "contacts" through one SQLiteDbHelper that
 * every instance shares. The constructor opens the writable database, and every other method uses
 * that handle. Each write goes through replace, and the "id" column is derived from the phone
 * number. Reads copy each row into a new CallUserInfo, ordered by username where an order is
 * given. AddContactsDialog uses queryContactByPhone to reject a second contact with the same phone
 * number.
 */
package com.drabefen.fastmeetingcloud.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;

public class ContactsDao {
    private static final String TAG = "ContactsDao";
    /**
     * Static, so it is created once and outlives single instances; each instance keeps only its
     * own database handle.
     */
    private static SQLiteDbHelper sharedHelper;
    private SQLiteDatabase database;

    /**
     * Instantiates a new contacts dao.
     */
    public ContactsDao() {

        // All instances share one helper on the application context and keep its writable
        // handle for their lifetime.
        synchronized (ContactsDao.class) {
            // The check runs inside the class lock, so two constructors on different threads
            // cannot both create a helper.
            if (sharedHelper == null) {
                sharedHelper = new SQLiteDbHelper(BaseApplication.getContext());
            }
            database = sharedHelper.getWritableDatabase();
        }
    }

    /**
     * Builds the column values for one contact; both insert paths use it. The caller's phone
     * number must not be null, because replaceAll is called on it.
     */
    private ContentValues contactToContentValues(CallUserInfo callUserInfo) {
        ContentValues values = new ContentValues();
        // The key column is the phone number with every run of '/' removed, for example "12/34"
        // becomes "1234"; "telephone" keeps the number unchanged.
        values.put("id", callUserInfo.userPhoneNumber.replaceAll("/+", ""));
        // The user id is stored as a long; the read methods read it back with getInt.
        values.put("userid", Long.valueOf(callUserInfo.userId));
        values.put("username", callUserInfo.userNickname);
        values.put("telephone", callUserInfo.userPhoneNumber);
        values.put("email", callUserInfo.email);
        values.put("address", callUserInfo.address);
        values.put("rank", callUserInfo.rank);
        values.put("company", callUserInfo.company);
        return values;
    }

    /**
     * insert contact
     *
     * @param callUserInfo
     */
    public void insertContact(CallUserInfo callUserInfo) {
        ContentValues values = contactToContentValues(callUserInfo);
        // replace is INSERT OR REPLACE, so a row that conflicts with an existing row on a unique
        // constraint overwrites it instead of failing.
        database.replace(
                "contacts", null, values);
    }

    /**
     * Batch variant: a contact whose phone number is null or empty is skipped without notice, and
     * the others are written one replace at a time.
     */
    public void insertContact(ArrayList<CallUserInfo> callUserInfos) {
        for (CallUserInfo callUserInfo : callUserInfos) {
            if (callUserInfo.userPhoneNumber != null && !callUserInfo.userPhoneNumber.isEmpty()) {
                ContentValues values = contactToContentValues(callUserInfo);
                database.replace(
                        "contacts", null, values);
            }
        }
    }

    /**
     * query all contacts
     *
     * @return arraylist array list
     */
    public ArrayList<CallUserInfo> queryContacts() {
        // Returns every stored contact sorted by username, or an empty list when the table is
        // empty.
        ArrayList<CallUserInfo> callUserInfos = new ArrayList<>();
        Cursor cursor = database.query(
                "contacts",
                null,
                null,
                null,
                null,
                null,
                "username ASC",
                null
        );
        // Columns are looked up by name on each row. "id" is read as a long even though the stored
        // value is built from a string.
        while (cursor.moveToNext()) {
            CallUserInfo callUserInfo = new CallUserInfo();
            callUserInfo.id = cursor.getLong(cursor.getColumnIndex("id"));
            callUserInfo.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            callUserInfo.userNickname = cursor.getString(cursor.getColumnIndex("username"));
            callUserInfo.userPhoneNumber = cursor.getString(cursor.getColumnIndex("telephone"));
            callUserInfo.email = cursor.getString(cursor.getColumnIndex("email"));
            callUserInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
            callUserInfo.company = cursor.getString(cursor.getColumnIndex("company"));
            callUserInfo.address = cursor.getString(cursor.getColumnIndex("address"));
            callUserInfos.add(callUserInfo);
        }
        // The cursor is closed only after the loop ends, so an exception while reading rows leaves
        // it open.
        cursor.close();
        Logger.info(TAG, "Query DAO BY CONTACTS : data Size:" + callUserInfos.size());
        return callUserInfos;
    }

    /**
     * @param phone
     * @return CallUserInfo
     */
    public CallUserInfo queryContactByPhone(String phone) {
        // Stays null when no row matches; callers use null to mean the number is not stored.
        CallUserInfo callUserInfo = null;
        // The match is exact on the stored telephone text. The "id" key is not used, so "12/34"
        // and "1234" are looked up separately.
        Cursor cursor = database.query(
                "contacts",
                null,
                "telephone = ? ",
                new String[]{phone},
                null,
                null,
                null,
                null);
        // If several rows share the phone number, each pass replaces the object, so the last row
        // returned wins.
        while (cursor.moveToNext()) {
            callUserInfo = new CallUserInfo();
            callUserInfo.id = cursor.getLong(cursor.getColumnIndex("id"));
            callUserInfo.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            callUserInfo.userNickname = cursor.getString(cursor.getColumnIndex("username"));
            callUserInfo.userPhoneNumber = cursor.getString(cursor.getColumnIndex("telephone"));
            callUserInfo.email = cursor.getString(cursor.getColumnIndex("email"));
            callUserInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
            callUserInfo.company = cursor.getString(cursor.getColumnIndex("company"));
            callUserInfo.address = cursor.getString(cursor.getColumnIndex("address"));
        }
        cursor.close();
        // The logged flag is true when nothing was found.
        Logger.info(TAG, "Query DAO BY CONTACTS ID : ID:" + phone + "User :" + (callUserInfo == null));
        return callUserInfo;
    }

    /**
     * @param key
     * @return list of CallUserInfo
     */
    public ArrayList<CallUserInfo> queryContactByKey(String key) {
        ArrayList<CallUserInfo> callUserInfoArrayList = new ArrayList<>();
        // The key is wrapped in '%' for a substring match on username. Any '%' or '_' inside the
        // key also acts as a wildcard, and a null key becomes the text "%null%". SQLite LIKE
        // ignores ASCII case, so "an" matches "Ann".
        Cursor cursor = database.query(
                "contacts",
                null,
                "username like ? ",
                new String[]{"%" + key + "%"},
                null,
                null,
                "username ASC",
                null);
        while (cursor.moveToNext()) {
            CallUserInfo callUserInfo = new CallUserInfo();
            callUserInfo.id = cursor.getLong(cursor.getColumnIndex("id"));
            callUserInfo.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            callUserInfo.userNickname = cursor.getString(cursor.getColumnIndex("username"));
            callUserInfo.userPhoneNumber = cursor.getString(cursor.getColumnIndex("telephone"));
            callUserInfo.email = cursor.getString(cursor.getColumnIndex("email"));
            callUserInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
            callUserInfo.company = cursor.getString(cursor.getColumnIndex("company"));
            callUserInfo.address = cursor.getString(cursor.getColumnIndex("address"));
            callUserInfoArrayList.add(callUserInfo);
        }
        cursor.close();
        Logger.info(TAG, "Query DAO BY CONTACTS KEY : key:" + key + " Size:" + callUserInfoArrayList.size());
        return callUserInfoArrayList;
    }


    /**
     * @param phone
     * @return number of deleted rows
     */
    public int deleteContact(String phone) {
        Logger.info(TAG, "DELETE DAO BY CONTACTS phone : phone:" + phone);
        // Removes every row whose telephone equals the argument exactly and returns how many rows
        // went; 0 means nothing matched.
        return database.delete(
                "contacts",
                "telephone = ?",
                new String[]{phone});
    }

    /**
     * update contact
     *
     * @param callUserInfo
     */
    public void updateContact(CallUserInfo callUserInfo) {

        // Builds the same values as contactToContentValues.
        ContentValues values = new ContentValues();
        values.put("id", callUserInfo.userPhoneNumber.replaceAll("/+", ""));
        values.put("userid", Long.valueOf(callUserInfo.userId));
        values.put("username", callUserInfo.userNickname);
        values.put("telephone", callUserInfo.userPhoneNumber);
        values.put("email", callUserInfo.email);
        values.put("company", callUserInfo.company);
        values.put("rank", callUserInfo.rank);
        values.put("address", callUserInfo.address);
        // There is no WHERE clause. Which row is overwritten depends on the table's constraints on
        // the values written, not on a previous phone number.
        database.replace(
                "contacts", null, values);
        Logger.info(TAG, "Update DAO BY CONTACTS ID : Name:" + callUserInfo.userNickname);
    }
}
