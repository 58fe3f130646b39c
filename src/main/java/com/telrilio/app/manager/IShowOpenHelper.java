package com.telrilio.app.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrilio.app.dao.IShowDB;
import com.telrilio.app.utils.LogUtils;

public class IShowOpenHelper extends SQLiteOpenHelper {

    private static IShowOpenHelper instance;

    public IShowOpenHelper(Context context) {
        //context :上下文对象
        //name : 数据库文件名
        //factory : 游标工厂 通常为null
        //version : 当前数据库版本
        super(context, IShowDB.DATABASE_NAME, null, IShowDB.VERSION);
    }

    private static synchronized void initInstance(Context context){
        if (instance == null){
            instance = new IShowOpenHelper(context);
        }
    }
    public static IShowOpenHelper getInstance(Context context){
        if (instance == null){
            initInstance(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(IShowDB.Account.SQL_CREATE_TABLE);
        db.execSQL(IShowDB.Dns.SQL_CREATE_TABLE);
        db.execSQL(IShowDB.Notify.SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (!isTableExist(db, IShowDB.Dns.TABLE_NAME)){
            db.execSQL(IShowDB.Dns.SQL_CREATE_TABLE);
        }
        if (!isTableExist(db, IShowDB.Notify.TABLE_NAME)){
            db.execSQL(IShowDB.Notify.SQL_CREATE_TABLE);
        }
        updateTableMemberInfo(db, newVersion);
        LogUtils.d(getClass().getSimpleName(), "数据库版本更新了");
    }

    private void updateTableMemberInfo(SQLiteDatabase db, int newVersion) {
        String createTableSql = IShowDB.Account.SQL_CREATE_TEMP_TABLE;
        String destColumns = "member_id,mobile,password,birthday_year,birthday_month,birthday_day,state,deleted";
        String srcColumns = "";
        String fromTable = IShowDB.Account.TABLE_NAME;

        switch (newVersion) {
            case 4:
                db.execSQL(createTableSql);

                boolean ret = checkColumnExist(db, IShowDB.Account.TABLE_NAME, IShowDB.Account.COLUMN_DELETED);
                if(ret) {
                    srcColumns = "member_id,mobile,password,birthday_year,birthday_month,birthday_day,state,deleted";
                    db.execSQL("INSERT INTO temp_memberinfo(" + destColumns + ") SELECT " + srcColumns + " FROM " + fromTable);
                } else {
                    srcColumns = "member_id,mobile,password,birthday_year,birthday_month,birthday_day,state,0";
                    db.execSQL("INSERT INTO temp_memberinfo(" + destColumns + ") SELECT " + srcColumns + " FROM " + fromTable);
                }

                db.execSQL("DROP TABLE " + fromTable);
                db.execSQL("ALTER TABLE temp_memberinfo RENAME TO " + fromTable);
        }
    }

    private boolean checkColumnExist(SQLiteDatabase db, String tableName , String columName) {
        boolean result = false ;
        Cursor cursor = null ;

        try{
            //只取列信息，不取数据
            cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0"
                    , null );

            result = cursor != null && cursor.getColumnIndex(columName) != -1 ;

        }catch (Exception e){
            LogUtils.e(IShowOpenHelper.class.getName() , "checkColumnExists1..." + e.getMessage()) ;
        }finally{
            if(null != cursor && !cursor.isClosed()){
                cursor.close() ;
            }
        }

        return result ;
    }

    /**
     * 判断某张表是否存在
     *
     * @param tabName
     *            表名
     */
    private boolean isTableExist(SQLiteDatabase db, String tabName) {
        boolean result = false;
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table';", null);
        while (cursor.moveToNext()) {
            String string = cursor.getString(0);
            if (string.equals(tabName)) {
                result = true;
                break;
            }
        }
        cursor.close();
        return result;
    }
}
