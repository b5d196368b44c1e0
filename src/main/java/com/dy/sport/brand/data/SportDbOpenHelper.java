/*
 * Creates the local SQLite file sport.db with an account table, a code table and a location table.
 * It hands out one shared helper so the DAOs in this package work on the same connection. Tables
 * are built only when the file is first created, and deleteTableData empties a whole table by
 * name.
 */
package com.dy.sport.brand.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SportDbOpenHelper extends SQLiteOpenHelper {

    //数据库名称
    private static final String DATABASE_NAME="sport.db";

    //数据库版本号
    private static final int DATABASE_VERSION=1;
//单例模式
    private static SportDbOpenHelper instance;

    /**
     * Returns the cached helper and creates it on the first call; the public constructor still
     * lets callers build instances outside this cache.
     */
    public static SportDbOpenHelper getInstance(Context mContext){
        if(instance==null){
            // The application context is kept so the long-lived static helper does not hold on to
            // the caller's activity.
            instance=new SportDbOpenHelper(mContext.getApplicationContext());
        }
      return  instance;
    }

    public SportDbOpenHelper(Context context){
        super(context, DATABASE_NAME,null,DATABASE_VERSION);
    }

    private static final String ACCOUNT_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS account (" +
            "userId TEXT, " +
            "userName TEXT, " +
            "nickName TEXT, " +
            "phone TEXT, " +
            "sexCode TEXT, " +
            "sexName TEXT, " +
            "loveSportCode TEXT, " +
            "loveSportName TEXT, " +
            "personWorkCode TEXT, " +
            "personWorkCodeName TEXT, " +
            "provinceCode TEXT, " +
            "roleId TEXT, " +
            "provinceName TEXT, "+
            "cityName TEXT, " +
            "cityCode TEXT, " +
            "height TEXT, "+
            "weight TEXT, " +
            "headUrl TEXT, " +
            "sign TEXT, " +
            "birthday TEXT" +
            "); ";

    private static final String TABLE_CODE_TABLE_CREATE = "CREATE TABLE  IF NOT EXISTS tablecode (" +
            "code TEXT, " +
            "parentCode TEXT, " +
            "simpleName TEXT, " +
            "fullName TEXT, " +
            "simpleSpell TEXT, " +
            "version TEXT, " +
            "isHot TEXT, " +
            "codeLevel TEXT, " +
            "logo TEXT, " +
            "logoUrl TEXT, " +
            "logoUrlSelect TEXT, " +
            "style TEXT" +
            "); ";
    private static final String LOCATION_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS location (" +
            "provinceName TEXT, " +
            "provinceCode TEXT, " +
            "cityName TEXT, " +
            "cityCode TEXT, " +
            "currentName TEXT, " +
            "currentCode TEXT, " +
            "latis TEXT, "+
            "lng TEXT"+
            "); ";

    private static final String TABLE_ACCOUNT_UNIQUE = "CREATE UNIQUE INDEX accountIndex ON " +
            "account(userId)";



    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建账户表
        db.execSQL(ACCOUNT_TABLE_CREATE);
        // The index needs the account table to exist, so it runs right after it; from then on
        // SQLite rejects a second row with the same userId.
        db.execSQL(TABLE_ACCOUNT_UNIQUE);
        //创建类型码表
        db.execSQL(TABLE_CODE_TABLE_CREATE);
        //定位地址表
        db.execSQL(LOCATION_TABLE_CREATE);
    }

    /**
     * With the version fixed at 1 this is not reached, and an existing sport.db keeps the schema
     * onCreate gave it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    public void deleteTableData(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row of the named table.
        db.delete(tableName, null, null);
        // This closes the connection the singleton shares; the next getWritableDatabase or
        // getReadableDatabase call opens it again.
        db.close();
    }

}
