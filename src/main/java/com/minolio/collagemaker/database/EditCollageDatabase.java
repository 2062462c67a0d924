/*
 * Stores and reads the collages a user has edited. EditCollage holds an id and a name for each
 * collage, and EditCollageWiseImage holds each shape's collage id, shape id, operation text and
 * rectangle. The insert methods take their ids from the caller rather than generating them, and
 * getMaxEditCollageId and getMaxShapeId report the highest ids in use. Every method opens its own
 * connection and closes it before returning.
 */
package com.minolio.collagemaker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minolio.collagemaker.utils.OpacityValues;
import com.minolio.collagemaker.model.CollageCell;
import com.minolio.collagemaker.model.ImageRecord;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class EditCollageDatabase extends SQLiteAssetHelper {

    public EditCollageDatabase(Context context){

        super(context, OpacityValues.DATABASE_NAME,null, OpacityValues.DATABASE_VERSION);
    }

    public int getEditCollageCount(){
        int count = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        // count(eCollageID) returns one row even when the table is empty, so count is 0 in that
        // case.
        Cursor cursor = database.rawQuery("select count(eCollageID) as TotalFrames from EditCollage",null);

        //get total count of edit collage records in Database.
        if(cursor.moveToFirst()){
            do{
                count = cursor.getInt(cursor.getColumnIndex("TotalFrames"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return count;
    }

    public void deleteEditCollage(int editCollageID){
        SQLiteDatabase database = this.getWritableDatabase();
        //delete edit collage record by CollageId.
        database.execSQL("delete from EditCollage where eCollageID = "+editCollageID+";");
        database.close();
    }

    /**
     * The values are positional and must follow the table's column order: collage id, shape id,
     * operation, x, y, width, height. Only the operation text is bound as a parameter. The numbers
     * are written into the SQL as text, so x = 0.5f appears as 0.5 in the statement.
     */
    public void insertShape(int collageId,int shapeId,String operation,float x, float y, float width, float height){
        SQLiteDatabase database = this.getWritableDatabase();
        //insert a shape of collage into database.
        database.execSQL("insert into EditCollageWiseImage values("+collageId+","
                +shapeId+",?,"+x+","+y+","+width+","+height+");",
                new Object[]{operation}
        );
        database.close();
    }

    public void insertEditCollage(int id,String name){
        SQLiteDatabase database = this.getWritableDatabase();
        // The name is bound through the placeholder, and the id is written into the statement.
        database.execSQL("insert into EditCollage values("+id+",?)", new Object[]{name});
        database.close();
    }

    public int getMaxEditCollageId(){

        SQLiteDatabase database = this.getReadableDatabase();
        // MAX returns one row even for an empty table, with a NULL value in it.
        Cursor cursor = database.rawQuery("select Max(eCollageID) as TotalFrames from EditCollage",null);
        int maxCollageId = 0;
        //get maximum Collage id from database.
        if(cursor.moveToFirst()){
            do{
                maxCollageId = cursor.getInt(cursor.getColumnIndex("TotalFrames"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return maxCollageId;
    }

    public void deleteShapesOfCollage(int collageId){
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("delete from EditCollageWiseImage where eCollageID = "+collageId+";");
        database.close();
    }

    public int	getMaxShapeId(){
        SQLiteDatabase database = this.getReadableDatabase();
        // The maximum is taken across the shapes of every edited collage, not within a single
        // collage.
        Cursor cursor = database.rawQuery("select Max(eShapeID) as TotalShape from EditCollageWiseImage",null);

        int maxShapeId = 0;

        if(cursor.moveToFirst()){
            do{
                maxShapeId = cursor.getInt(cursor.getColumnIndex("TotalShape"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return maxShapeId;
    }
    public int getShapeCountInCollage(int collageId){

        SQLiteDatabase database = this.getReadableDatabase();
        // Counting through a join with EditCollage means only shapes whose collage row still
        // exists are counted.
        Cursor cursor = database.rawQuery("select count(ecwi.eShapeID) as TotalShapeInFrame from EditCollage ec, EditCollageWiseImage ecwi where ec.eCollageID = ecwi.eCollageID AND ec.eCollageID = "+collageId,null);

        int shapeCount = 0;

        if(cursor.moveToFirst()){
            do{
                shapeCount = cursor.getInt(cursor.getColumnIndex("TotalShapeInFrame"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return shapeCount;
    }

    public String getCollageName(int collageId){
        SQLiteDatabase database = this.getReadableDatabase();
        //get collage name by collage ID
        Cursor cursor = database.rawQuery("select eCollageName from EditCollage where eCollageID = "+collageId,null);

        // This default is what comes back when no EditCollage row has the given id.
        String collageName = "No Name"; //if collageName not found from database set name to no name.

        if(cursor.moveToFirst()){
            collageName = cursor.getString(cursor.getColumnIndex("eCollageName"));
        }
        cursor.close();
        database.close();
        return collageName;
    }

    public ArrayList<ImageRecord> getAllEditCollages(){
        SQLiteDatabase database = this.getReadableDatabase();
        //get collage records from database.
        Cursor cursor = database.rawQuery("select eCollageID, eCollageName from EditCollage;",null);
        ArrayList<ImageRecord> collageRecords = new ArrayList<ImageRecord>();
        if(cursor.moveToFirst()){

            do{
                ImageRecord record = new ImageRecord();
                // The collage id goes into the record's count and the name into its label, so
                // callers read the id back through the count.
                record.setCount(cursor.getInt(cursor.getColumnIndex("eCollageID")));
                record.setLabel(cursor.getString(cursor.getColumnIndex("eCollageName")));
                //insert EditCollage records in ArrayList.
                collageRecords.add(record);
            }while (cursor.moveToNext());
        }
        database.close();
        cursor.close();
        return collageRecords;
    }

    public ArrayList<CollageCell> getShapesOfEditCollage(int collageId){

        SQLiteDatabase database = this.getReadableDatabase();
        // Shapes are returned sorted by eShapeID, and only those whose collage row exists are
        // included, because of the join.
        Cursor cursor = database.rawQuery("Select ecwi.eShapeID, ecwi.eX, ecwi.eY, ecwi.eWidth, ecwi.eHeight from EditCollage ec, EditCollageWiseImage ecwi where ec.eCollageID = ecwi.eCollageID AND ec.eCollageID = "+collageId+" order by ecwi.eShapeID",null);
        ArrayList<CollageCell> cells = new ArrayList<CollageCell>();

        if(cursor.moveToFirst()){
            do{
                CollageCell cell = new CollageCell();
                // Each cell keeps its eShapeID, so a cell can be matched to getShapeOperation and
                // to ShapeOperationDatabase.updateShapeOperation.
                cell.setCellId(cursor.getInt(cursor.getColumnIndex("eShapeID")));
                cell.setX(cursor.getFloat(cursor.getColumnIndex("eX")));
                cell.setY(cursor.getFloat(cursor.getColumnIndex("eY")));
                cell.setWidth(cursor.getFloat(cursor.getColumnIndex("eWidth")));
                cell.setHeight(cursor.getFloat(cursor.getColumnIndex("eHeight")));
                cells.add(cell);
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();

        return cells;
    }

    public String getShapeOperation(int shapeId){
        // Stays null when no shape has this id; if several rows share the id, the loop keeps the
        // last one read.
        String operation = null;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select eOperation from EditCollageWiseImage where eShapeID = "+shapeId+";",null);

        if(cursor.moveToFirst()){
            do{
                operation = cursor.getString(cursor.getColumnIndex("eOperation"));
            }while (cursor.moveToNext());
        }
        database.close();
        cursor.close();
        return operation;
    }
}
