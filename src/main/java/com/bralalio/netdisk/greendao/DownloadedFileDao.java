/*
 * Maps DownloadedFile objects to rows of the DOWNLOADED_FILE table for greenDAO. The dlTime value
 * is the primary key, stored in the _id column, so it is written on insert and read back as the
 * key. bindValues writes an entity into a statement's parameters, and the two readEntity methods
 * rebuild one from a cursor. Both follow the column order fixed in Properties and createTable.
 */
package com.bralalio.netdisk.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bralalio.netdisk.https.bean.DownloadedFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DownloadedFileDao extends AbstractDao<DownloadedFile, Long> {

    public static final String TABLENAME = "DOWNLOADED_FILE";

    /**
     * Property ordinals are cursor positions: FILE_NAME 0, PATH 1, SIZE 2, _id 3, STATU 4.
     * Statement parameters are these plus one.
     */
    public static class Properties {
        public final static Property FileName = new Property(0, String.class, "fileName", false, "FILE_NAME");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Size = new Property(2, long.class, "size", false, "SIZE");
        public final static Property DlTime = new Property(3, long.class, "dlTime", true, "_id");
        public final static Property Statu = new Property(4, int.class, "statu", false, "STATU");
    }


    public DownloadedFileDao(DaoConfig config) {
        super(config);
    }

    public DownloadedFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOADED_FILE\" (" + //
                "\"FILE_NAME\" TEXT," + // 0: fileName
                "\"PATH\" TEXT," + // 1: path
                "\"SIZE\" INTEGER NOT NULL ," + // 2: size
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 3: dlTime
                "\"STATU\" INTEGER NOT NULL );"); // 4: statu
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOADED_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadedFile entity) {
        // Clearing first matters because null strings are skipped. Without it, a reused statement
        // would keep the previous entity's name or path instead of binding NULL.
        stmt.clearBindings();
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(1, fileName);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        stmt.bindLong(3, entity.getSize());
        // dlTime goes into _id: an entity with dlTime 42 is stored with _id 42, and readKey
        // returns 42 for that row. Inserting a second entity with dlTime 42 breaks the primary
        // key.
        stmt.bindLong(4, entity.getDlTime());
        stmt.bindLong(5, entity.getStatu());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadedFile entity) {
        stmt.clearBindings();
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(1, fileName);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        stmt.bindLong(3, entity.getSize());
        stmt.bindLong(4, entity.getDlTime());
        stmt.bindLong(5, entity.getStatu());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 3 from the row start is the _id column.
        return cursor.getLong(offset + 3);
    }    

    /** @inheritdoc */
    @Override
    public DownloadedFile readEntity(Cursor cursor, int offset) {
        DownloadedFile entity = new DownloadedFile( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.getLong(offset + 2), // size
            cursor.getLong(offset + 3), // dlTime
            cursor.getInt(offset + 4) // statu
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownloadedFile entity, int offset) {
        entity.setFileName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSize(cursor.getLong(offset + 2));
        entity.setDlTime(cursor.getLong(offset + 3));
        entity.setStatu(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DownloadedFile entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, SQLite's row id equals the bound dlTime, so
        // writing it back leaves the entity's value as inserted.
        entity.setDlTime(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DownloadedFile entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getDlTime();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DownloadedFile entity) {
        // Every call throws, so code must not rely on hasKey for these entities.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls, such as those made through DaoSession, change stored
        // rows.
        return true;
    }
    
}
