/*
 * Keeps the most recent user location as a single row in the location table. saveLocation empties
 * the table and then writes the new row, and deleteLocation empties the table. getLocation starts
 * from a fixed default latitude, longitude and city code, then overwrites every field from the
 * first stored row if one exists. All three methods lock one per-instance object, so calls through
 * the same DAO run one at a time.
 */
package com.dy.sport.brand.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dy.sport.brand.bean.CurrentCityBean;

public class LocationInfoDao {


    public static final String COLUM_PROVINCE_NAME = "provinceName";
    public static final String COLUM_PROVINCE_CODE = "provinceCode";
    public static final String COLUM_CITY_NAME = "cityName";
    public static final String COLUM_CITY_CODE = "cityCode";
    public static final String COLUM_CURRENT_NAME = "currentName";
    public static final String COLUM_CURRENT_CODE = "currentCode";
    /**
     * Latitude and longitude are stored and returned as strings, not numbers.
     */
    public static final String COLUM_LATIS = "latis";
    public static final String COLUM_LNG = "lng";
    public static final String TABLE_NAME = "location";

    private Object mObject = new Object();
    private SportDbOpenHelper dbHelper;

    public LocationInfoDao(Context context) {
        dbHelper = SportDbOpenHelper.getInstance(context);
    }

    /**
     * 保存位置信息
     */
    public void saveLocation(CurrentCityBean info) {
        synchronized (mObject) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                // Clearing first keeps at most one row, even without a key for replace to match
                // on. This delete runs before the transaction starts, so if the insert then fails
                // the table stays empty and getLocation falls back to its defaults.
                db.delete(TABLE_NAME, null, null);

                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(COLUM_PROVINCE_NAME, info.getProvinceName());
                values.put(COLUM_PROVINCE_CODE, info.getProvinceCode());
                values.put(COLUM_CITY_NAME, info.getCityName());
                values.put(COLUM_CITY_CODE, info.getCityCode());
                values.put(COLUM_CURRENT_NAME, info.getCurrentName());
                values.put(COLUM_CURRENT_CODE, info.getCurrentCode());
                values.put(COLUM_LATIS, info.getLatis());
                values.put(COLUM_LNG, info.getLng());
                db.replace(TABLE_NAME, null, values);
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
    }

    /**
     * 获取最新用户位置对象
     */
    public CurrentCityBean getLocation() {
        // These defaults are returned when the table is empty or the database is not open; the
        // other fields stay unset.
        CurrentCityBean info = new CurrentCityBean();
        info.setLatis("30.6573306723");
        info.setLng("104.0657563993");
        info.setCityCode("510100");
        synchronized (mObject) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db.isOpen()) {
                Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
                // When a row exists, every field is taken from it, so a row saved with a null
                // latitude returns null, not the default.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(COLUM_PROVINCE_NAME);
                    String provinceName = cursor.getString(columnIndex);
                    info.setProvinceName(provinceName);

                    columnIndex = cursor.getColumnIndex(COLUM_PROVINCE_CODE);
                    String provinceCode = cursor.getString(columnIndex);
                    info.setProvinceCode(provinceCode);

                    columnIndex = cursor.getColumnIndex(COLUM_CITY_NAME);
                    String cityName = cursor.getString(columnIndex);
                    info.setCityName(cityName);

                    columnIndex = cursor.getColumnIndex(COLUM_CITY_CODE);
                    String cityCode = cursor.getString(columnIndex);
                    info.setCityCode(cityCode);

                    columnIndex = cursor.getColumnIndex(COLUM_CURRENT_NAME);
                    String currentName = cursor.getString(columnIndex);
                    info.setCurrentName(currentName);

                    columnIndex = cursor.getColumnIndex(COLUM_CURRENT_CODE);
                    String currentCode = cursor.getString(columnIndex);
                    info.setCurrentCode(currentCode);

                    columnIndex = cursor.getColumnIndex(COLUM_LATIS);
                    String latis = cursor.getString(columnIndex);
                    info.setLatis(latis);

                    columnIndex = cursor.getColumnIndex(COLUM_LNG);
                    String lng = cursor.getString(columnIndex);
                    info.setLng(lng);
                    // The cursor is closed on both branches while the lock is still held.
                    cursor.close();
                } else {
                    // 没有数据
                    cursor.close();
                }
            }

        }
        // Never null: the caller gets either the stored row or the defaults.
        return info;
    }

    /**
     * 删除
     */
    public void deleteLocation() {
        synchronized (mObject) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db.isOpen()) {
                // Removes every row, so the next getLocation returns the defaults.
                db.delete(TABLE_NAME, null, null);
            }
        }
    }
}
