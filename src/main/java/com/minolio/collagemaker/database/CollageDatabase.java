/*
 * Reads the built-in collage templates from the database bundled as an app asset. Collage rows
 * belong to categories, and CollageWiseImage rows hold the rectangles of each collage's shapes,
 * linked by CollageID. Each method opens the database, runs one query and copies the results into
 * plain values. It then closes both the cursor and the database before returning, so calls share
 * no open connection.
 */
package com.minolio.collagemaker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minolio.collagemaker.utils.OpacityValues;
import com.minolio.collagemaker.model.CollageCell;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class CollageDatabase extends SQLiteAssetHelper{

    public CollageDatabase(Context context){
        // Uses the same database name and version as the other helpers in this package, so they
        // all read and write one file.
        super(context, OpacityValues.DATABASE_NAME,null,OpacityValues.DATABASE_VERSION);
    }

    public int getShapeCount(int collageId){

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select count(cwi.ShapeID) as TotalShapeInFrame from Collage c, CollageWiseImage cwi where c.CollageID = cwi.CollageID AND c.CollageID = "+collageId,null);

        int shapeCount = 0;

        // A count query yields exactly one row, so the loop runs once; shapeCount stays 0 only if
        // no row comes back.
        if(cursor.moveToFirst()){
            do{
                shapeCount = cursor.getInt(cursor.getColumnIndex("TotalShapeInFrame"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return shapeCount;
    }

    public ArrayList<Integer> getCollageIdsByCategory(int categoryId){
        SQLiteDatabase database = this.getReadableDatabase();
        //get Collage Id of each collage By Category Id.
        Cursor cursor = database.rawQuery("select CollageID from Collage where CategoryID = "+categoryId,null);

        ArrayList<Integer> collageIds = new ArrayList<Integer>();

        if(cursor.moveToFirst()){
            do{
                // The query has no ORDER BY, so ids come back in whatever order SQLite returns
                // them.
                collageIds.add(cursor.getInt(cursor.getColumnIndex("CollageID")));
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return collageIds;
    }


    public int getCollageCountByCategory(int categoryId){

        SQLiteDatabase database = this.getReadableDatabase();
        //get Collage Count by Category.
        Cursor cursor = database.rawQuery("select count(CollageID) as TotalFrames from Collage where CategoryID = "+categoryId,null);
        // count(CollageID) over no matching rows still returns a single row holding 0, so an
        // unknown category gives 0.
        int count = 0;

        if(cursor.moveToFirst()){
            do{
                count = cursor.getInt(cursor.getColumnIndex("TotalFrames"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return count;
    }

    public ArrayList<CollageCell> getShapesOfCollage(int collageId){

        SQLiteDatabase database = this.getReadableDatabase();
        //get Shapes record of collage.
        Cursor cursor = database.rawQuery("Select cwi.ShapeID, cwi.X, cwi.Y, cwi.Width, cwi.Height from Collage c, CollageWiseImage cwi where c.CollageID = cwi.CollageID AND c.CollageID = "+collageId+" order by cwi.ShapeID",null);
        // Rows are sorted by ShapeID, but the ShapeID column is not copied into the cells, so each
        // cell carries only its rectangle and is identified by its place in the list.
        ArrayList<CollageCell> cells = new ArrayList<CollageCell>();

        if(cursor.moveToFirst()){
            do{
                // insert all record of collage cell in arraylist.
                CollageCell cell = new CollageCell();
                cell.setX(cursor.getFloat(cursor.getColumnIndex("X")));
                cell.setY(cursor.getFloat(cursor.getColumnIndex("Y")));
                cell.setWidth(cursor.getFloat(cursor.getColumnIndex("Width")));
                cell.setHeight(cursor.getFloat(cursor.getColumnIndex("Height")));
                cells.add(cell);
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();

        return cells;
    }
}
