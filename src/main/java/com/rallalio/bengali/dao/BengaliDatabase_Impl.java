/*
 * Concrete database behind BengaliDatabase. It supplies the open helper whose callbacks create,
 * drop, open and validate the single Bengali table, an invalidation tracker over that table, a
 * full table wipe, and a CollectDao that is built once and cached. Room calls createOpenHelper
 * when it first needs the file.
 */
package com.rallalio.bengali.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BengaliDatabase_Impl extends BengaliDatabase {
  private volatile CollectDao _collectDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version; with the identity hash below, it lets Room tell
    // whether an existing file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names and types here must agree with onValidateSchema, or a file created by this
        // statement would fail validation on the next open; booleans are stored as INTEGER NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Bengali` (`uuid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chineseTitle` TEXT, `audioName` TEXT, `foreignName` TEXT, `isPlaying` INTEGER NOT NULL, `isCollect` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash literal is the same one passed to RoomOpenHelper below; the two must change
        // together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd3969681c825418190b3b069445631c9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration: all saved rows are lost, and then each registered
        // callback is told.
        _db.execSQL("DROP TABLE IF EXISTS `Bengali`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker is initialised on it, so observers work from the
        // first query.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape: nullable TEXT for the three strings, NOT NULL INTEGER for uuid and
        // both flags, uuid as primary key position 1, and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsBengali = new HashMap<String, TableInfo.Column>(6);
        _columnsBengali.put("uuid", new TableInfo.Column("uuid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBengali.put("chineseTitle", new TableInfo.Column("chineseTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBengali.put("audioName", new TableInfo.Column("audioName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBengali.put("foreignName", new TableInfo.Column("foreignName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBengali.put("isPlaying", new TableInfo.Column("isPlaying", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBengali.put("isCollect", new TableInfo.Column("isCollect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBengali = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBengali = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBengali = new TableInfo("Bengali", _columnsBengali, _foreignKeysBengali, _indicesBengali);
        // Any difference from the table on disk, for example a missing isCollect column, returns
        // an invalid result carrying both descriptions, which makes the open fail.
        final TableInfo _existingBengali = TableInfo.read(_db, "Bengali");
        if (! _infoBengali.equals(_existingBengali)) {
          return new RoomOpenHelper.ValidationResult(false, "Bengali(com.rallalio.bengali.bean.DataBean).\n"
                  + " Expected:\n" + _infoBengali + "\n"
                  + " Found:\n" + _existingBengali);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d3969681c825418190b3b069445631c9", "c04ae64f6daa47e12b88d2c7b1c22e93");
    // Builds the platform helper from the configured factory, using the file name and the callback
    // above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, the tracker watches only the Bengali table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Bengali");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, although the builder allows DAO queries there.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Bengali`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete ends, a full WAL checkpoint runs, and VACUUM runs only outside any
      // transaction, to shrink the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CollectDao getCollectDao() {
    // The volatile field lets the fast path skip the lock, and the second null check under the
    // lock stops two threads from each building a DAO.
    if (_collectDao != null) {
      return _collectDao;
    } else {
      synchronized(this) {
        if(_collectDao == null) {
          _collectDao = new CollectDao_Impl(this);
        }
        return _collectDao;
      }
    }
  }
}
