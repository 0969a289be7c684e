/*
 * Keeps two SQLite tables in the database "Selfdb": selftable, which holds car package rows built
 * from Constant, and fav_address, which holds saved addresses with their coordinates.
 * SQLiteOpenHelper opens the file on the first getWritableDatabase or getReadableDatabase call,
 * running onCreate if it does not exist yet. A higher DATABASE_VERSION makes onUpgrade drop both
 * tables and rebuild them, so stored rows are lost. The read methods take columns by position, so
 * the column order in onCreate must match the cursor indices they use. Several methods close the
 * database when done, while the reads and updateContact leave it open.
 */
package com.fenlavik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortenor.datamodel.Address;
import com.fenlavik.parsing.Constant;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    Context con;
    // All Static variables
    private static final int DATABASE_VERSION = 1;
    /**
     * Passed with DATABASE_VERSION to the superclass; changing either points the helper at a
     * different file or triggers onUpgrade.
     */
    private static final String DATABASE_NAME = "Selfdb";
    // Car details table name
    private static final String TABLE_CONTACTS = "selftable";

    // Car details Table Columns names
    private static final String KEY_ID = "id";
    /**
     * The order in which these columns appear in the CREATE statement fixes the cursor indices 1
     * to 10 used by getContact and getAllContacts.
     */
    private static final String PKG_ID = "pkgid";
    private static final String CAR_CAT_ID = "CarCatID";
    private static final String CAR_CAT_NAME = "CarCatName";
    private static final String MODEL = "model";
    private static final String CITY_NAME = "CityName";
    private static final String PKG_RATE = "PkgRate";
    private static final String ISAVAILABLE = "IsAvailable";
    private static final String DEPOSITE_AMT = "DepositeAmt";
    private static final String SUB_LOCATION_NAME = "SublocationName";
    private static final String SUB_LOCATION_ID = "SubLocationID";

    // Favorite table name
    private static final String TABLE_ADDRESS = "fav_address";

    // Address Table Columns names
    static final String KEY_FAV_ADDRESS_ID = "fav_add_id";
    /**
     * getAllAddress reads these by position: index 1 is the name, 2 the full address, 3 the value
     * stored under KEY_LONGITUDE and 4 the one stored under KEY_LATITUDE.
     */
    static final String KEY_FAV_NAME = "fav_name";
    static final String KEY_FAV_FULL_ADDRESS = "full_address";
    static final String KEY_LONGITUDE = "brand_subid";
    static final String KEY_LATITUDE = "brand_status";


    /**
     * Opening is deferred to the first database call, so constructing the helper does no disk
     * work.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        con = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so rows inserted without an
        // id get the next number automatically.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + PKG_ID + " TEXT,"
                + CAR_CAT_ID + " TEXT," + CAR_CAT_NAME + " TEXT,"
                + MODEL + " TEXT," + CITY_NAME + " TEXT,"
                + PKG_RATE + " TEXT," + ISAVAILABLE + " TEXT,"
                + DEPOSITE_AMT + " TEXT," + SUB_LOCATION_NAME + " TEXT,"
                + SUB_LOCATION_ID + " TEXT)";

        // Every column is NOT NULL and there is no primary key, so the same address id can be
        // stored more than once, but any null value makes the insert fail.
        String CREATE_ADDRESS_TABLE = "CREATE TABLE " + TABLE_ADDRESS + "("
                + KEY_FAV_ADDRESS_ID + " VARCHAR NOT NULL," + KEY_FAV_NAME
                + " VARCHAR NOT NULL," + KEY_FAV_FULL_ADDRESS
                + " VARCHAR NOT NULL," + KEY_LONGITUDE + " VARCHAR NOT NULL,"
                + KEY_LATITUDE + " VARCHAR NOT NULL)";

        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(CREATE_ADDRESS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDRESS);

        // Create tables again
        onCreate(db);
    }

    /*
    * All CRUD(Create, Read, Update, Delete) Operations
    * */

    // Adding new contact into selftable
    public void addContact(Constant contact) {
        // The id column is left out, so SQLite assigns it; the new id is not written back to the
        // Constant.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PKG_ID, contact.getPkgid());
        values.put(CAR_CAT_ID, contact.getCarCatID());
        values.put(CAR_CAT_NAME, contact.getCarCatName());
        values.put(MODEL, contact.getModel());
        values.put(CITY_NAME, contact.getCityName());
        values.put(PKG_RATE, contact.getPkgRate());
        values.put(ISAVAILABLE, contact.getIsAvailable());
        values.put(DEPOSITE_AMT, contact.getDepositeAmt());
        values.put(SUB_LOCATION_NAME, contact.getSublocationName());
        values.put(SUB_LOCATION_ID, contact.getSubLocationID());

        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        db.close(); // Closing database connection
    }

    // Getting single contact
    Constant getContact(int id) {
        // Fetches the row whose id equals the argument; the id must exist, because all eleven
        // columns are read from the first row without checking that one was found.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CONTACTS, new String[]{KEY_ID,
                        PKG_ID, CAR_CAT_ID, CAR_CAT_NAME, MODEL,
                        CITY_NAME, PKG_RATE, ISAVAILABLE,
                        DEPOSITE_AMT, SUB_LOCATION_NAME, SUB_LOCATION_ID}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // Column 0 is the integer id read back as text and parsed; the other ten strings are
        // passed in table order to Constant's constructor.
        Constant contact = new Constant(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getString(5), cursor.getString(6),
                cursor.getString(7), cursor.getString(8), cursor.getString(9),
                cursor.getString(10));
        // return contact

        return contact;
    }

    // Getting All Contacts
    public List<Constant> getAllContacts() {
        List<Constant> contactList = new ArrayList<Constant>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

        // Reads through a writable handle, which SQLiteOpenHelper may share with the writers.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Constant contact = new Constant();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                String pkgId = cursor.getString(1);
                contact.setPkgid(pkgId);
                contact.setCarCatID(cursor.getString(2));
                contact.setCarCatName(cursor.getString(3));
                contact.setModel(cursor.getString(4));
                contact.setCityName(cursor.getString(5));
                contact.setPkgRate(cursor.getString(6));
                contact.setIsAvailable(cursor.getString(7));
                contact.setDepositeAmt(cursor.getString(8));
                contact.setSublocationName(cursor.getString(9));
                contact.setSubLocationID(cursor.getString(10));

                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        // The cursor is closed here, but the database handle stays open for later calls.
        cursor.close();

        // return contact list
        return contactList;
    }

    /**
     * Overwrites all ten data columns of the row whose id equals contact.getID(), nulls included,
     * and returns the number of rows changed, 0 when no row has that id.
     */
    public int updateContact(Constant contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PKG_ID, contact.getPkgid());
        values.put(CAR_CAT_ID, contact.getCarCatID());
        values.put(CAR_CAT_NAME, contact.getCarCatName());
        values.put(MODEL, contact.getModel());
        values.put(CITY_NAME, contact.getCityName());
        values.put(PKG_RATE, contact.getPkgRate());
        values.put(ISAVAILABLE, contact.getIsAvailable());
        values.put(DEPOSITE_AMT, contact.getDepositeAmt());
        values.put(SUB_LOCATION_NAME, contact.getSublocationName());
        values.put(SUB_LOCATION_ID, contact.getSubLocationID());


        // update row
        return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[]{String.valueOf(contact.getID())});
    }

    // Deleting single contact
    public void deleteContact(Constant contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by id only; the other fields of the given Constant are ignored.
        db.delete(TABLE_CONTACTS, KEY_ID + " = ?",
                new String[]{String.valueOf(contact.getID())});
        db.close();
    }

    /**
     * All five values go into NOT NULL columns, so a null argument leaves the row out.
     */
    public void addFavAddress(String address_id, String address_name, String address_full, String longitude, String latitude) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_FAV_ADDRESS_ID, address_id);
        values.put(KEY_FAV_NAME, address_name);
        values.put(KEY_FAV_FULL_ADDRESS, address_full);
        values.put(KEY_LONGITUDE, longitude);
        values.put(KEY_LATITUDE, latitude);

        // Inserting Row
        db.insert(TABLE_ADDRESS, null, values);
        db.close(); // Closing database connection
    }

    // Getting All Fav. Address
    public List<Address> getAllAddress() {
        List<Address> addressList = new ArrayList<Address>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_ADDRESS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Address address = new Address();

                // Indices follow the CREATE order of fav_address: 0 is the id and 4 the value
                // stored under KEY_LATITUDE.
                address.setAddressId(cursor.getString(0));
                address.setFavAddressName(cursor.getString(1));
                address.setFavFullAddress(cursor.getString(2));
                address.setLongitude(cursor.getString(3));
                address.setLatitude(cursor.getString(4));


                // Adding address to list
                addressList.add(address);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return address list
        return addressList;
    }

    // Deleting single favorite address
    public void deleteAddress(String Id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Because address ids are not unique, this removes every row carrying the given id.
        db.delete(TABLE_ADDRESS, KEY_FAV_ADDRESS_ID + " = ?", new String[]{Id});
        db.close();
    }

    // Deleting All favorite addresses
    public void deleteAllAddress() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause makes SQLite delete every row in the table.
        db.delete(TABLE_ADDRESS, null, null);
        db.close();
    }
}
