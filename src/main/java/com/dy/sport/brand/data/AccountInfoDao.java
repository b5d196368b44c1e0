/*
 * Persists the signed-in user's profile as a row of the account table and reads it back.
 * saveAccount copies every AccountInfo field into ContentValues and writes them with replace.
 * getAccount rebuilds an AccountInfo from the first row it finds, and deleteAccount removes rows
 * by userId. Every method locks the same per-instance object, so calls through one DAO never
 * overlap, but separate DAO instances do not share that lock. The column constants serve both as
 * ContentValues keys and as cursor column names, so each must equal a column of the table.
 */
package com.dy.sport.brand.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dy.sport.brand.bean.AccountInfo;

public class AccountInfoDao {

    public static final String COLUM_ROLEID = "roleId";
    public static final String COLUM_NICK_NAME = "nickName";
    public static final String COLUM_USER_ID = "userId";
    public static final String COLUM_USER_NAME = "userName";
    public static final String COLUM_PHONE = "phone";
    public static final String COLUM_HEAD_URL = "headUrl";
    public static final String COLUM_SPORT_CODE = "loveSportCode";
    public static final String COLUM_SPORT_NAME = "loveSportName";
    public static final String COLUM_WORK_CODE = "personWorkCode";
    public static final String COLUM_WORK_NAME = "personWorkCodeName";
    public static final String COLUM_SEX_CODE = "sexCode";
    public static final String COLUM_SEX_NAME = "sexName";
    public static final String COLUM_PROVINCE_CODE = "provinceCode";
    public static final String COLUM_PROVIENCE_NAME = "provinceName";
    public static final String COLUM_CITY_CODE = "cityCode";
    public static final String COLUM_CITY_NAME = "cityName";
    public static final String COLUM_HEIGHT = "height";
    public static final String COLUM_WEIGHT = "weight";
    public static final String COLUM_BIRTHDAY = "birthday";
    public static final String COLUM_SIGN = "sign";
    public static final String TABLE_NAME = "account";

    /**
     * Guards all database work of this instance; each DAO gets its own lock object, so it is not
     * shared with other DAOs.
     */
    private Object mObject = new Object();
    private SportDbOpenHelper dbHelper;

    public AccountInfoDao(Context context) {
        dbHelper = SportDbOpenHelper.getInstance(context);
    }

    /**
     * 保存用户信息
     */
    public void saveAccount(AccountInfo info) {
        // Held across open, transaction and write, so a concurrent getAccount on this DAO sees
        // either the old row or the new one, never a half-written one.
        synchronized (mObject) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // If the database is not open, nothing is written and the caller gets no signal.
            if (db.isOpen()) {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(COLUM_USER_ID, info.getUserId());
                values.put(COLUM_NICK_NAME, info.getNickName());
                values.put(COLUM_USER_NAME, info.getUserName());
                values.put(COLUM_PHONE, info.getPhone());
                values.put(COLUM_HEAD_URL, info.getHeadUrl());
                values.put(COLUM_SPORT_CODE, info.getLoveSportCode());
                values.put(COLUM_SPORT_NAME, info.getLoveSportName());
                values.put(COLUM_ROLEID, info.getRoleId());

                values.put(COLUM_SEX_CODE, info.getSexCode());
                // String concatenation stores the value's text form, so a null name is saved as
                // the four-letter text "null" instead of the SQL NULL the other columns would get.
                values.put(COLUM_SEX_NAME, info.getSexName() + "");

                values.put(COLUM_WORK_CODE, info.getPersonWorkCode());
                values.put(COLUM_WORK_NAME, info.getPersonWorkCodeName());

                values.put(COLUM_PROVINCE_CODE, info.getProvinceCode());
                values.put(COLUM_PROVIENCE_NAME, info.getProvinceName());
                values.put(COLUM_CITY_NAME, info.getCityName());
                values.put(COLUM_CITY_CODE, info.getCityCode());

                values.put(COLUM_HEIGHT, info.getHeight());
                values.put(COLUM_WEIGHT, info.getWeight());
                values.put(COLUM_BIRTHDAY, info.getBirthday());
                values.put(COLUM_SIGN, info.getSign());
                // replace inserts the row, first deleting any existing row it collides with on a
                // unique or primary key column; when nothing collides, a further save adds another
                // row and getAccount reads only the first one.
                db.replace(TABLE_NAME, null, values);
                // Marking success before endTransaction commits the write; ending without it would
                // roll the replace back.
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
    }

    /**
     * 获取用户信息对象
     *
     */
    public AccountInfo getAccount() {
        // Created before the query, so an empty table or a closed database still returns a
        // non-null AccountInfo with its fields unset; test a field such as userId rather than the
        // reference.
        AccountInfo info = new AccountInfo();
        synchronized (mObject) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db.isOpen()) {
                // There is no ORDER BY, so when several rows exist the one read is whichever row
                // SQLite yields first.
                Cursor cursor = db.rawQuery("select * from account", null);
                if (cursor.moveToFirst()) {
                    // Columns are found by name, so their order in the table does not matter;
                    // every value, including height and weight, is read as a String.
                    int columnIndex = cursor.getColumnIndex(COLUM_USER_ID);
                    String id = cursor.getString(columnIndex);
                    info.setUserId(id);

                    columnIndex = cursor.getColumnIndex(COLUM_USER_NAME);
                    String name = cursor.getString(columnIndex);
                    info.setUserName(name);

                    columnIndex = cursor.getColumnIndex(COLUM_NICK_NAME);
                    String nickname = cursor.getString(columnIndex);
                    info.setNickName(nickname);

                    columnIndex = cursor.getColumnIndex(COLUM_PHONE);
                    String phone = cursor.getString(columnIndex);
                    info.setPhone(phone);

                    columnIndex = cursor.getColumnIndex(COLUM_HEAD_URL);
                    String headurl = cursor.getString(columnIndex);
                    info.setHeadUrl(headurl);

                    columnIndex = cursor.getColumnIndex(COLUM_SPORT_CODE);
                    String sportCode = cursor.getString(columnIndex);
                    info.setLoveSportCode(sportCode);

                    columnIndex = cursor.getColumnIndex(COLUM_SPORT_NAME);
                    String sportName = cursor.getString(columnIndex);
                    info.setLoveSportName(sportName);

                    columnIndex = cursor.getColumnIndex(COLUM_ROLEID);
                    String roleId = cursor.getString(columnIndex);
                    info.setRoleId(roleId);

                    columnIndex = cursor.getColumnIndex(COLUM_CITY_CODE);
                    String citycode = cursor.getString(columnIndex);
                    info.setCityCode(citycode);

                    columnIndex = cursor.getColumnIndex(COLUM_CITY_NAME);
                    String cityname = cursor.getString(columnIndex);
                    info.setCityName(cityname);

                    columnIndex = cursor.getColumnIndex(COLUM_PROVINCE_CODE);
                    String procode = cursor.getString(columnIndex);
                    info.setProvinceCode(procode);

                    columnIndex = cursor.getColumnIndex(COLUM_PROVIENCE_NAME);
                    String proname = cursor.getString(columnIndex);
                    info.setProvinceName(proname);

                    columnIndex = cursor.getColumnIndex(COLUM_WORK_CODE);
                    String workcode = cursor.getString(columnIndex);
                    info.setPersonWorkCode(workcode);

                    columnIndex = cursor.getColumnIndex(COLUM_WORK_NAME);
                    String workname = cursor.getString(columnIndex);
                    info.setPersonWorkCodeName(workname);

                    columnIndex = cursor.getColumnIndex(COLUM_SEX_CODE);
                    String sexCode = cursor.getString(columnIndex);
                    info.setSexCode(sexCode);

                    columnIndex = cursor.getColumnIndex(COLUM_SEX_NAME);
                    String sexName = cursor.getString(columnIndex);
                    info.setSexName(sexName);

                    columnIndex = cursor.getColumnIndex(COLUM_HEIGHT);
                    String height = cursor.getString(columnIndex);
                    info.setHeight(height);

                    columnIndex = cursor.getColumnIndex(COLUM_WEIGHT);
                    String weight = cursor.getString(columnIndex);
                    info.setWeight(weight);

                    columnIndex = cursor.getColumnIndex(COLUM_BIRTHDAY);
                    String birthday = cursor.getString(columnIndex);
                    info.setBirthday(birthday);

                    columnIndex = cursor.getColumnIndex(COLUM_SIGN);
                    String sign = cursor.getString(columnIndex);
                    info.setSign(sign);
                    // The cursor is closed on both branches before the lock is released.
                    cursor.close();
                } else {
                    // 没有数据
                    cursor.close();
                }
            }

        }
        return info;
    }

    /**
     * 根据userId删除用户
     */
    public void deleteAccount(String userId) {
        synchronized (mObject) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db.isOpen()) {
                // The userId is bound as an argument rather than spliced into the SQL; if no row
                // matches, nothing is deleted.
                db.delete(TABLE_NAME, COLUM_USER_ID + "= ?", new String[]{userId});
            }
        }
    }
}
