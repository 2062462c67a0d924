/*
 * Changes the operation text stored for edited shapes in EditCollageWiseImage, in the same bundled
 * database the other helpers use.
 */
package com.minolio.collagemaker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.minolio.collagemaker.utils.OpacityValues;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class ShapeOperationDatabase extends SQLiteAssetHelper {

    public ShapeOperationDatabase(Context context){
        super(context, OpacityValues.DATABASE_NAME,null, OpacityValues.DATABASE_VERSION);
    }

    public void updateShapeOperation(String operation, int shapeId){
        // The operation string is bound as a parameter, and the shape id is written into the
        // statement; every row with that eShapeID gets the new text.
        SQLiteDatabase database = this.getReadableDatabase();
        //update shape operation
        database.execSQL("UPDATE EditCollageWiseImage SET eOperation = ? WHERE eShapeID = "+shapeId, new Object[]{operation});
        database.close();
    }

}
