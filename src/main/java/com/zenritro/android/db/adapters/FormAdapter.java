/*
 * Stores one result string per row for a team in the form table and reads back the latest five.
 * insert compiles its statement on each call and closes it, since precompileStatements prepares
 * nothing. getForm reads the newest rows first and reverses them into oldest-to-newest order.
 */
package com.zenritro.android.db.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.models.FormModel;
import com.zenritro.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;

public class FormAdapter extends BaseDBAdapter {

    private static final String DATABASE_TABLE = "form";

    public static String COLUMN_ID = "id";
    public static String COLUMN_TEAM_ID = "team_id";
    public static String COLUMN_RESULT = "result";

    public FormAdapter(SQLiteDatabase _db)
    {
        this.db =_db;
        precompileStatements();
        LogUtils.log.i(LOG_TAG, "initialized");
    }

    @Override
    protected void precompileStatements() {

    }


    public long insert(FormModel formModel) {

        String sql = "INSERT INTO form (team_id,result) VALUES (?,?)";
        SQLiteStatement stmt_insert_result = db.compileStatement(sql);
        stmt_insert_result.bindLong(1,formModel.teamId);
        stmt_insert_result.bindString(2, formModel.result);

        long id = stmt_insert_result.executeInsert();
        stmt_insert_result.clearBindings();
        stmt_insert_result.close();
        return id;
    }

    public ArrayList<FormModel> getForm(long teamId)
    {
        ArrayList<FormModel> arrayList = new ArrayList<>();
        // A higher id counts as newer, and LIMIT 5 keeps the five newest rows.
        String sql = "select * from form where team_id = ? ORDER BY id DESC LIMIT 5";
        Cursor results =db.rawQuery(sql,new String[]{String.valueOf(teamId)});

        if (results.moveToFirst())
        {
            do
            {
                FormModel form = new FormModel();
                form.id =  results.getLong(results.getColumnIndex(COLUMN_ID));
                form.result =  results.getString(results.getColumnIndex(COLUMN_RESULT));
                form.teamId = teamId;
                arrayList.add(form);
            } while (results.moveToNext());
        }

        results.close();
        // Turns newest-first into oldest-first: with ids 1 to 7, the query gives 7,6,5,4,3 and the
        // list returned is 3,4,5,6,7.
        Collections.reverse(arrayList);
        return arrayList;
    }

}
