/*
 * Stores and reads the client's code lists, such as region codes, in the tablecode table, with
 * each row tagged by a style string that groups one list. Callers write a list with saveTableCode
 * and read it back by style, by style and code, or by style and level. The region finders instead
 * pick rows by the digit pattern of the code: province codes end in 0000, city codes end in 00,
 * and lower levels share a city's first four digits. saveTableCode always inserts, so calling
 * deleteStyle first keeps one copy of a list. Save, single lookup, list by style and delete share
 * one lock; the other finders run without it.
 */
package com.dy.sport.brand.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dy.sport.brand.bean.TableCodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端基础数据表的数据保存
 */
public class TableCodeDao {
    /**
     * Column names match TABLE_CODE_TABLE_CREATE in SportDbOpenHelper; renaming one here without
     * changing the table makes inserts and getColumnIndex lookups miss that column.
     */
    public static final String TABLE_NAME = "tablecode";
    public static final String COLUM_CODE = "code";
    public static final String COLUM_PARENTCODE = "parentCode";
    public static final String COLUM_SIMPLENMAE = "simpleName";
    public static final String COLUM_FULLNAME = "fullName";
    public static final String COLUM_SIMPLESPELL = "simpleSpell";
    public static final String COLUM_VERSION = "version";
    public static final String COLUM_ISHOT = "isHot";
    public static final String COLUM_CODELEVEL = "codeLevel";
    public static final String COLUM_LOGO = "logo";
    public static final String COLUM_LOGOURL = "logoUrl";
    public static final String COLUM_LOGOURLSELECT = "logoUrlSelect";
    /**
     * The style column is not filled from the bean on save but from the style argument of
     * saveTableCode.
     */
    public static final String COLOUM_STYLE="style";

    /**
     * Shared helper from SportDbOpenHelper.getInstance, so every DAO instance works on the same
     * database connection.
     */
    private SportDbOpenHelper dbHelper;

    public TableCodeDao(Context mContext){
        dbHelper=SportDbOpenHelper.getInstance(mContext);
    }
    /**
     * Per-instance lock used by saveTableCode, getTableCodeByStyleAndCode, getAllTableCode and
     * deleteStyle; two DAO instances each have their own lock, so the lock only orders calls made
     * through the same instance.
     */
    private Object mObject=new Object();
    /**
     * 保存表码数据，用于表码数据的缓存，每条数据都会新插入一行
     * @param mDataSource 表码数据
     * @param style 表码类型
     */
    public void saveTableCode(List<TableCodeBean>mDataSource,String style){
        synchronized (mObject) {
            // If the database is not open the whole list is skipped silently and nothing is saved.
            SQLiteDatabase db=dbHelper.getWritableDatabase();
            if(db.isOpen()) {
                // Running all inserts in one transaction writes them as a single batch instead of
                // one commit per row.
                db.beginTransaction();
                // An empty list still opens and commits an empty transaction, leaving the table
                // unchanged.
                for (int i = 0; i < mDataSource.size(); i++) {
                    TableCodeBean bean = mDataSource.get(i);
                    ContentValues values=new ContentValues();
                    values.put(COLUM_CODE,bean.getCode());
                    values.put(COLUM_PARENTCODE,bean.getParentCode());
                    values.put(COLUM_SIMPLENMAE,bean.getSimpleName());
                    values.put(COLUM_FULLNAME,bean.getFullName());
                    values.put(COLUM_SIMPLESPELL,bean.getSimpleSpell());
                    values.put(COLUM_VERSION,bean.getVersion());
                    values.put(COLUM_ISHOT,bean.getIsHot());
                    values.put(COLUM_CODELEVEL,bean.getCodeLevel());
                    values.put(COLUM_LOGO,bean.getLogo());
                    values.put(COLUM_LOGOURL,bean.getLogoUrl());
                    values.put(COLUM_LOGOURLSELECT,bean.getLogoUrlSelect());
                    // Every row of this call gets the same style, which is the key the read
                    // methods later filter on.
                    values.put(COLOUM_STYLE,style);
                    // insert adds a new row each time with no check for an existing code, so
                    // saving the same list twice gives two copies of every row; getAllTableCode
                    // would then return each entry twice.
                    db.insert(TABLE_NAME,null,values);
                }
                // Marking the transaction successful before endTransaction is what commits the
                // inserts; ending without it rolls them back.
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }

    }
    /**
     * 根据类型和编码，查询出表码中的数据信息
     * @return 表码实体
     */
    public TableCodeBean getTableCodeByStyleAndCode(String style,String codevalue){
        // The bean is created up front, so a lookup that finds nothing returns an empty bean with
        // unset fields rather than null; callers should test a field such as code.
        TableCodeBean bean=new TableCodeBean();
        synchronized (mObject) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db.isOpen()) {
                // Both values are bound as arguments, so style and code are matched as exact text;
                // for example style "region" and code "440000" only find a row saved under that
                // same style.
                Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where style=? and code =?", new String[]{style,codevalue});
                // Only the first matching row is read; if the list was saved twice, the duplicate
                // is ignored.
                if (cursor.moveToNext()) {
                    // select * returns every column, so each getColumnIndex call below finds its
                    // column by name.
                    String code=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_CODE));
                    bean.setCode(code);
                    String parentCode=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_PARENTCODE));
                    bean.setParentCode(parentCode);
                    String simpleName=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_SIMPLENMAE));
                    bean.setSimpleName(simpleName);
                    String fullName=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_FULLNAME));
                    bean.setFullName(fullName);
                    String simpleSpell=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_SIMPLESPELL));
                    bean.setSimpleSpell(simpleSpell);
                    String version=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_VERSION));
                    bean.setVersion(version);
                    String isHot=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_ISHOT));
                    bean.setIsHot(isHot);
                    String codeLevel=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_CODELEVEL));
                    bean.setCodeLevel(codeLevel);
                    String logo=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGO));
                    bean.setLogo(logo);
                    String logoUrl=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGOURL));
                    bean.setLogoUrl(logoUrl);
                    String logoUrlSelect=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGOURLSELECT));
                    bean.setLogoUrlSelect(logoUrlSelect);
                    String stylevalue=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLOUM_STYLE));
                    bean.setStyle(stylevalue);
                }
                // The cursor is closed only after all fields are copied into the bean, because the
                // strings are read from it row by row.
                cursor.close();
            }
            return bean;
        }
    }

    /**
     * 根据类型，查询出表码中的数据信息
     * @return 表码list实体
     */
    public List<TableCodeBean> getAllTableCode(String style){
        // An empty list, never null, is returned when the database is closed or no row has this
        // style.
        List<TableCodeBean> mDataSource=new ArrayList<>();
        synchronized (mObject) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db.isOpen()) {
                // Rows come back in SQLite's own order, since this query has no order by clause.
                Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where style=?", new String[]{style});
                // Each pass builds a fresh bean, so the list holds one independent object per row.
                while (cursor.moveToNext()) {
                    TableCodeBean bean=new TableCodeBean();
                    String code=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_CODE));
                    bean.setCode(code);
                    String parentCode=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_PARENTCODE));
                    bean.setParentCode(parentCode);
                    String simpleName=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_SIMPLENMAE));
                    bean.setSimpleName(simpleName);
                    String fullName=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_FULLNAME));
                    bean.setFullName(fullName);
                    String simpleSpell=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_SIMPLESPELL));
                    bean.setSimpleSpell(simpleSpell);
                    String version=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_VERSION));
                    bean.setVersion(version);
                    String isHot=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_ISHOT));
                    bean.setIsHot(isHot);
                    String codeLevel=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_CODELEVEL));
                    bean.setCodeLevel(codeLevel);
                    String logo=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGO));
                    bean.setLogo(logo);
                    String logoUrl=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGOURL));
                    bean.setLogoUrl(logoUrl);
                    String logoUrlSelect=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGOURLSELECT));
                    bean.setLogoUrlSelect(logoUrlSelect);
                    String stylevalue=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLOUM_STYLE));
                    bean.setStyle(stylevalue);
                    mDataSource.add(bean);
                }
                cursor.close();
            }
        }
        // The list is returned after the lock is released; it is a new list per call, so callers
        // may change it freely.
        return mDataSource;
    }
    /**
     * 根据类型和级别查询表码，按简拼升序
     */
    public List<TableCodeBean> findAllByStyleAndLevel(String style,String level){
        List<TableCodeBean> mDataSource=new ArrayList<>();
        // Unlike the lookups above, this method and the region finders below do not take mObject.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // Style and level are both compared as text, because codeLevel is a TEXT column; a
            // level "1" will not match a stored "01". Sorting by simpleSpell ascending is also a
            // text sort.
            Cursor cursor = db.query(TABLE_NAME,
                    new String[]{COLUM_CODE,COLUM_PARENTCODE,COLUM_SIMPLENMAE,COLUM_FULLNAME,COLUM_SIMPLESPELL,
                    COLUM_VERSION,COLUM_ISHOT,COLUM_CODELEVEL,COLUM_LOGO,COLUM_LOGOURL,COLUM_LOGOURLSELECT,COLOUM_STYLE},
                    COLOUM_STYLE+ "=? and "+COLUM_CODELEVEL+"=?",new String[]{style,level},null,null,COLUM_SIMPLESPELL+" asc");
            // Rows are read in the sorted order from the query, so the list keeps the simpleSpell
            // order.
            while (cursor.moveToNext()) {
                TableCodeBean bean=new TableCodeBean();
                String code=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_CODE));
                bean.setCode(code);
                String parentCode=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_PARENTCODE));
                bean.setParentCode(parentCode);
                String simpleName=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_SIMPLENMAE));
                bean.setSimpleName(simpleName);
                String fullName=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_FULLNAME));
                bean.setFullName(fullName);
                String simpleSpell=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_SIMPLESPELL));
                bean.setSimpleSpell(simpleSpell);
                String version=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_VERSION));
                bean.setVersion(version);
                String isHot=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_ISHOT));
                bean.setIsHot(isHot);
                String codeLevel=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_CODELEVEL));
                bean.setCodeLevel(codeLevel);
                String logo=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGO));
                bean.setLogo(logo);
                String logoUrl=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGOURL));
                bean.setLogoUrl(logoUrl);
                String logoUrlSelect=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGOURLSELECT));
                bean.setLogoUrlSelect(logoUrlSelect);
                String stylevalue=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLOUM_STYLE));
                bean.setStyle(stylevalue);
                mDataSource.add(bean);
            }
            // Closing the cursor here frees it once every row has been copied.
            cursor.close();
        }
        return mDataSource;
    }
    /**
     * Removes every row saved under this style, the step that lets a later saveTableCode replace a
     * list instead of adding a second copy.
     */
    public void deleteStyle(String style){
        // The delete holds mObject, so it cannot interleave with a saveTableCode running through
        // the same DAO instance.
        synchronized (mObject) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if(db.isOpen()){
                // If no row has this style, delete simply removes nothing.
                db.delete(TABLE_NAME,COLOUM_STYLE+"=?",new String[]{style});
            }
        }
    }
    /**
     * 获取所有后缀为0000的code，即省级
     */
    public List<TableCodeBean> findAllRegionProvience(){
        List<TableCodeBean> mDataSource=new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // The pattern %0000 keeps codes that end in four zeros whatever their style; for
            // example 440000 matches while 440100 and 440103 do not.
            Cursor cursor = db.query(TABLE_NAME,
                    new String[]{COLUM_CODE,COLUM_PARENTCODE,COLUM_SIMPLENMAE,COLUM_FULLNAME,COLUM_SIMPLESPELL,
                    COLUM_VERSION,COLUM_ISHOT,COLUM_CODELEVEL,COLUM_LOGO,COLUM_LOGOURL,COLUM_LOGOURLSELECT,COLOUM_STYLE},
                    COLUM_CODE+ " like ? ",new String[]{"%0000"},null,null,COLUM_SIMPLESPELL+" asc");
            // Each matching row becomes one bean, in simpleSpell order.
            while (cursor.moveToNext()) {
                TableCodeBean bean=new TableCodeBean();
                String code=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_CODE));
                bean.setCode(code);
                String parentCode=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_PARENTCODE));
                bean.setParentCode(parentCode);
                String simpleName=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_SIMPLENMAE));
                bean.setSimpleName(simpleName);
                String fullName=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_FULLNAME));
                bean.setFullName(fullName);
                String simpleSpell=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_SIMPLESPELL));
                bean.setSimpleSpell(simpleSpell);
                String version=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_VERSION));
                bean.setVersion(version);
                String isHot=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_ISHOT));
                bean.setIsHot(isHot);
                String codeLevel=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_CODELEVEL));
                bean.setCodeLevel(codeLevel);
                String logo=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGO));
                bean.setLogo(logo);
                String logoUrl=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGOURL));
                bean.setLogoUrl(logoUrl);
                String logoUrlSelect=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGOURLSELECT));
                bean.setLogoUrlSelect(logoUrlSelect);
                String stylevalue=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLOUM_STYLE));
                bean.setStyle(stylevalue);
                mDataSource.add(bean);
            }
            // The cursor is closed after the last row is copied.
            cursor.close();
        }
        // Returns an empty list when the database is closed or no code ends in 0000.
        return mDataSource;
    }
    /**
     * 获取所有后缀为00但不为0000的code，即市级
     */
    public List<TableCodeBean> findAllRegionCity(){
        List<TableCodeBean> mDataSource=new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // The first pattern keeps codes ending in 00 and the second drops those ending in
            // 0000; for example 440100 is kept, 440000 is dropped and 440103 never matches.
            Cursor cursor = db.query(TABLE_NAME,
                    new String[]{COLUM_CODE,COLUM_PARENTCODE,COLUM_SIMPLENMAE,COLUM_FULLNAME,COLUM_SIMPLESPELL,
                    COLUM_VERSION,COLUM_ISHOT,COLUM_CODELEVEL,COLUM_LOGO,COLUM_LOGOURL,COLUM_LOGOURLSELECT,COLOUM_STYLE},
                    COLUM_CODE+ " like ? and "+COLUM_CODE+" not like ? ",new String[]{"%00","%0000"},null,null,COLUM_SIMPLESPELL+" asc");
            // Each kept row becomes one bean, in simpleSpell order.
            while (cursor.moveToNext()) {
                TableCodeBean bean=new TableCodeBean();
                String code=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_CODE));
                bean.setCode(code);
                String parentCode=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_PARENTCODE));
                bean.setParentCode(parentCode);
                String simpleName=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_SIMPLENMAE));
                bean.setSimpleName(simpleName);
                String fullName=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_FULLNAME));
                bean.setFullName(fullName);
                String simpleSpell=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_SIMPLESPELL));
                bean.setSimpleSpell(simpleSpell);
                String version=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_VERSION));
                bean.setVersion(version);
                String isHot=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_ISHOT));
                bean.setIsHot(isHot);
                String codeLevel=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_CODELEVEL));
                bean.setCodeLevel(codeLevel);
                String logo=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGO));
                bean.setLogo(logo);
                String logoUrl=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGOURL));
                bean.setLogoUrl(logoUrl);
                String logoUrlSelect=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGOURLSELECT));
                bean.setLogoUrlSelect(logoUrlSelect);
                String stylevalue=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLOUM_STYLE));
                bean.setStyle(stylevalue);
                mDataSource.add(bean);
            }
            // The cursor is closed after all rows are copied.
            cursor.close();
        }
        // Returns an empty list when the database is closed or no code fits the pattern.
        return mDataSource;
    }
    /**
     * 根据前两位省份编码查询市级
     */
    public List<TableCodeBean> findAllRegionCityWithProvienceCode(String provienceCode){
        List<TableCodeBean> mDataSource=new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // Only the first two characters of provienceCode are used, so it must have at least
            // two, or substring throws StringIndexOutOfBoundsException. For 440000 the patterns
            // become 44%00 and 440000, so 440100 is kept and the province row 440000 itself is
            // left out.
            Cursor cursor = db.query(TABLE_NAME,
                    new String[]{COLUM_CODE,COLUM_PARENTCODE,COLUM_SIMPLENMAE,COLUM_FULLNAME,COLUM_SIMPLESPELL,
                            COLUM_VERSION,COLUM_ISHOT,COLUM_CODELEVEL,COLUM_LOGO,COLUM_LOGOURL,COLUM_LOGOURLSELECT,COLOUM_STYLE},
                    COLUM_CODE+ " like ? and "+COLUM_CODE+" not like ? ",new String[]{provienceCode.substring(0,2)+"%00",provienceCode.substring(0,2)+"0000"},
                    null,null,COLUM_SIMPLESPELL+" asc");
            // Each matching city row becomes one bean, in simpleSpell order.
            while (cursor.moveToNext()) {
                TableCodeBean bean=new TableCodeBean();
                String code=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_CODE));
                bean.setCode(code);
                String parentCode=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_PARENTCODE));
                bean.setParentCode(parentCode);
                String simpleName=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_SIMPLENMAE));
                bean.setSimpleName(simpleName);
                String fullName=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_FULLNAME));
                bean.setFullName(fullName);
                String simpleSpell=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_SIMPLESPELL));
                bean.setSimpleSpell(simpleSpell);
                String version=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_VERSION));
                bean.setVersion(version);
                String isHot=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_ISHOT));
                bean.setIsHot(isHot);
                String codeLevel=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_CODELEVEL));
                bean.setCodeLevel(codeLevel);
                String logo=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGO));
                bean.setLogo(logo);
                String logoUrl=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGOURL));
                bean.setLogoUrl(logoUrl);
                String logoUrlSelect=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGOURLSELECT));
                bean.setLogoUrlSelect(logoUrlSelect);
                String stylevalue=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLOUM_STYLE));
                bean.setStyle(stylevalue);
                mDataSource.add(bean);
            }
            // The cursor is closed after all rows are copied.
            cursor.close();
        }
        // Returns an empty list when the database is closed or the province has no city codes.
        return mDataSource;
    }
    /**
     * 根据前四位地区码查询下级地区
     */
    public List<TableCodeBean> findAllRegionTownWithCityCode(String cityCode){
        List<TableCodeBean> mDataSource=new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // Only the first four characters of cityCode are used, so it must have at least four,
            // or substring throws. For 440100 the patterns become 4401% and 440100, which keeps
            // 440103 and leaves out the city row 440100.
            Cursor cursor = db.query(TABLE_NAME,
                    new String[]{COLUM_CODE,COLUM_PARENTCODE,COLUM_SIMPLENMAE,COLUM_FULLNAME,COLUM_SIMPLESPELL,
                            COLUM_VERSION,COLUM_ISHOT,COLUM_CODELEVEL,COLUM_LOGO,COLUM_LOGOURL,COLUM_LOGOURLSELECT,COLOUM_STYLE},
                    COLUM_CODE+ " like ? and "+COLUM_CODE+" not like ? ",new String[]{cityCode.substring(0,4)+"%",cityCode.substring(0,4)+"00"},
                    null,null,COLUM_SIMPLESPELL+" asc");
            // Each matching row becomes one bean, in simpleSpell order.
            while (cursor.moveToNext()) {
                TableCodeBean bean=new TableCodeBean();
                String code=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_CODE));
                bean.setCode(code);
                String parentCode=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_PARENTCODE));
                bean.setParentCode(parentCode);
                String simpleName=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_SIMPLENMAE));
                bean.setSimpleName(simpleName);
                String fullName=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_FULLNAME));
                bean.setFullName(fullName);
                String simpleSpell=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_SIMPLESPELL));
                bean.setSimpleSpell(simpleSpell);
                String version=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_VERSION));
                bean.setVersion(version);
                String isHot=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_ISHOT));
                bean.setIsHot(isHot);
                String codeLevel=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_CODELEVEL));
                bean.setCodeLevel(codeLevel);
                String logo=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGO));
                bean.setLogo(logo);
                String logoUrl=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGOURL));
                bean.setLogoUrl(logoUrl);
                String logoUrlSelect=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLUM_LOGOURLSELECT));
                bean.setLogoUrlSelect(logoUrlSelect);
                String stylevalue=cursor.getString(cursor.getColumnIndex(TableCodeDao.COLOUM_STYLE));
                bean.setStyle(stylevalue);
                mDataSource.add(bean);
            }
            // The cursor is closed after all rows are copied.
            cursor.close();
        }
        // Returns an empty list when the database is closed or no code shares the city's first
        // four digits.
        return mDataSource;
    }
}
