/*
 * Copies a bundled SQLite database of cities from the app assets into the app's database directory
 * when constructed, deleting a copy kept under an older file name, and then answers list and
 * search queries against its cities table. Each query opens the copied file read-only, builds a
 * City from four columns of every row, and sorts the result by the first letter of its pinyin.
 * Queries read only the copied file, so if the copy failed they find no data. Exceptions during a
 * query are swallowed, and the list is returned as it stands.
 */
package com.galtafen.uikit.picker.citypicker.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galtafen.uikit.picker.citypicker.model.City;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DBManager {

    private static final int BUFFER_SIZE = 1024;
    private Context mContext;
    /**
     * Directory path ending in a separator, so file names are appended straight onto it.
     */
    private String DB_PATH;

    public DBManager(Context c) {
        mContext = c;
        // The directory where the platform keeps this app's databases, e.g.
        // "/data/data/<package>/databases/".
        DB_PATH = c.getDatabasePath("china_cities_v3.db").getParent() + File.separator;
        copyDBFile();
    }

    private void copyDBFile() {
        File dir = new File(DB_PATH);
        if (!dir.exists()) {
            // FileOutputStream does not create missing parent directories, so the directory is
            // made first.
            dir.mkdirs();
        }
        File feedetailold = new File(DB_PATH + "china_cities_v2.db");
        if (feedetailold.exists()) {
            feedetailold.delete();
        }
        File dbf = new File(DB_PATH + "china_cities_v3.db");
        // Copies only when the file is absent, so an existing copy is kept across constructions
        // and never refreshed from the asset.
        if (!dbf.exists()) {
            try {
                InputStream is = mContext.getResources().getAssets().open("china_cities_v3.db");
                OutputStream os = new FileOutputStream(dbf);
                byte[] buffer = new byte[BUFFER_SIZE];
                int length;
                // read returns -1 at end of stream, which stops the loop, and each pass writes
                // only the bytes actually read.
                while ((length = is.read(buffer, 0, buffer.length)) > 0) {
                    os.write(buffer, 0, length);
                }

                os.flush();
                os.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed so the next construction copies again. Queries open
                // the file read-only, so they never leave an empty database in its place.
                dbf.delete();
            }
        }
    }

    public List<City> getAllCities() {
        SQLiteDatabase db = null;
        List<City> result = new ArrayList<>();
        try {
            db = SQLiteDatabase.openDatabase(DB_PATH + "china_cities_v3.db", null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery("select * from cities", null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("c_name"));
                String province = cursor.getString(cursor.getColumnIndex("c_province"));
                String pinyin = cursor.getString(cursor.getColumnIndex("c_pinyin"));
                String code = cursor.getString(cursor.getColumnIndex("c_code"));
                City city = new City(name, province, pinyin, code);
                result.add(city);
            }
            cursor.close();
            db.close();
            Collections.sort(result, new CityComparator());

        } catch (Exception e) {
        }
        return result;
    }

    public List<City> searchCity(String keyword){
        List<City> result = new ArrayList<>();
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + "china_cities_v3.db", null, SQLiteDatabase.OPEN_READONLY);
            // The name may match anywhere but the pinyin only at its start, so keyword "bei"
            // matches pinyin "beijing" but not a pinyin with "bei" in the middle.
            Cursor cursor = db.rawQuery("select * from cities where c_name like ? or c_pinyin like ? ", new String[]{"%"+keyword+"%",keyword+"%" });
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("c_name"));
                String province = cursor.getString(cursor.getColumnIndex("c_province"));
                String pinyin = cursor.getString(cursor.getColumnIndex("c_pinyin"));
                String code = cursor.getString(cursor.getColumnIndex("c_code"));
                City city = new City(name, province, pinyin, code);
                result.add(city);
            }
            cursor.close();
            db.close();
            Collections.sort(result, new CityComparator());

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Orders cities by the first character of their pinyin only. Collections.sort is stable, so
     * cities sharing an initial keep the order the query returned them in; for example, "beijing"
     * and "baoding" compare equal at "b".
     */
    private class CityComparator implements Comparator<City> {

        @Override
        public int compare(City lhs, City rhs) {
            // Needs a non-null pinyin of at least one character, or substring throws.
            String a = lhs.getPinyin().substring(0, 1);
            String b = rhs.getPinyin().substring(0, 1);
            return a.compareTo(b);
        }
    }

}
