/*
 * Implements CollectDao by running SQL on the Bengali table through the RoomDatabase it is given.
 * Each write wraps one statement in a transaction. The delete reuses a shared prepared statement
 * that must be released after each call. Both reads map cursor columns back into DataBean objects
 * and turn the INTEGER flags into booleans, and every method first asserts it is not inside a
 * suspending transaction.
 */
package com.rallalio.bengali.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rallalio.bengali.bean.DataBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CollectDao_Impl implements CollectDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DataBean> __insertionAdapterOfDataBean;

  private final SharedSQLiteStatement __preparedStmtOfUnCollectByAudioRes;

  public CollectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataBean = new EntityInsertionAdapter<DataBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uuid of 0 into NULL, so uuid 0 inserts as the next id while uuid 7
        // replaces row 7; audioName has no unique index, so saving the same audio twice with uuid
        // 0 adds a second row.
        return "INSERT OR REPLACE INTO `Bengali` (`uuid`,`chineseTitle`,`audioName`,`foreignName`,`isPlaying`,`isCollect`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataBean value) {
        // Bind positions 1 to 6 follow the column list in createQuery, and each string is checked
        // so that null becomes bindNull.
        stmt.bindLong(1, value.uuid);
        if (value.getChineseTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChineseTitle());
        }
        if (value.getAudioName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAudioName());
        }
        if (value.getForeignName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getForeignName());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0, the encoding the reads decode with != 0.
        _tmp = value.isPlaying() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isCollect() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
      }
    };
    // A shared statement is compiled once and reused across deletes; each acquire must be paired
    // with a release.
    this.__preparedStmtOfUnCollectByAudioRes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Bengali where audioName=?";
        return _query;
      }
    };
  }

  @Override
  public void collect(final DataBean dataBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The transaction commits only if setTransactionSuccessful is reached, so an exception from
      // the insert rolls it back in endTransaction.
      __insertionAdapterOfDataBean.insert(dataBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void unCollectByAudioRes(final String audioRes) {
    __db.assertNotSuspendingTransaction();
    // A null name binds NULL, and audioName = NULL is never true in SQL, so a null name deletes
    // nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUnCollectByAudioRes.acquire();
    int _argIndex = 1;
    if (audioRes == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, audioRes);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing the statement in finally returns it to the shared slot even when the delete
      // throws.
      __preparedStmtOfUnCollectByAudioRes.release(_stmt);
    }
  }

  @Override
  public List<DataBean> getCollectList() {
    final String _sql = "select `Bengali`.`uuid` AS `uuid`, `Bengali`.`chineseTitle` AS `chineseTitle`, `Bengali`.`audioName` AS `audioName`, `Bengali`.`foreignName` AS `foreignName`, `Bengali`.`isPlaying` AS `isPlaying`, `Bengali`.`isCollect` AS `isCollect` from Bengali order by uuid DESC";
    // The query has no bind arguments, and the pooled query object goes back to the pool in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by its alias, and the lookup throws if a column is
      // missing rather than relying on positions.
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfChineseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "chineseTitle");
      final int _cursorIndexOfAudioName = CursorUtil.getColumnIndexOrThrow(_cursor, "audioName");
      final int _cursorIndexOfForeignName = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignName");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlaying");
      final int _cursorIndexOfIsCollect = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollect");
      // An empty table yields an empty list, never null.
      final List<DataBean> _result = new ArrayList<DataBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DataBean _item;
        final String _tmpChineseTitle;
        _tmpChineseTitle = _cursor.getString(_cursorIndexOfChineseTitle);
        final String _tmpAudioName;
        _tmpAudioName = _cursor.getString(_cursorIndexOfAudioName);
        final String _tmpForeignName;
        _tmpForeignName = _cursor.getString(_cursorIndexOfForeignName);
        // The constructor takes only the three strings, so uuid and both flags are set after it.
        _item = new DataBean(_tmpChineseTitle,_tmpAudioName,_tmpForeignName);
        _item.uuid = _cursor.getLong(_cursorIndexOfUuid);
        final boolean _tmpIsPlaying;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlaying);
        // Any nonzero stored value reads as true.
        _tmpIsPlaying = _tmp != 0;
        _item.setPlaying(_tmpIsPlaying);
        final boolean _tmpIsCollect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCollect);
        _tmpIsCollect = _tmp_1 != 0;
        _item.setCollect(_tmpIsCollect);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataBean getCollectByAudioRes(final String audioRes) {
    final String _sql = "select `Bengali`.`uuid` AS `uuid`, `Bengali`.`chineseTitle` AS `chineseTitle`, `Bengali`.`audioName` AS `audioName`, `Bengali`.`foreignName` AS `foreignName`, `Bengali`.`isPlaying` AS `isPlaying`, `Bengali`.`isCollect` AS `isCollect` from Bengali where audioName=?";
    // One bind slot for the audio name; a null name binds NULL, matches no row and gives a null
    // result.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (audioRes == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, audioRes);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfChineseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "chineseTitle");
      final int _cursorIndexOfAudioName = CursorUtil.getColumnIndexOrThrow(_cursor, "audioName");
      final int _cursorIndexOfForeignName = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignName");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlaying");
      final int _cursorIndexOfIsCollect = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollect");
      final DataBean _result;
      // Only the first matching row is read; when several rows share an audio name, the query does
      // not fix which one comes first, and no match returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpChineseTitle;
        _tmpChineseTitle = _cursor.getString(_cursorIndexOfChineseTitle);
        final String _tmpAudioName;
        _tmpAudioName = _cursor.getString(_cursorIndexOfAudioName);
        final String _tmpForeignName;
        _tmpForeignName = _cursor.getString(_cursorIndexOfForeignName);
        _result = new DataBean(_tmpChineseTitle,_tmpAudioName,_tmpForeignName);
        _result.uuid = _cursor.getLong(_cursorIndexOfUuid);
        final boolean _tmpIsPlaying;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp != 0;
        _result.setPlaying(_tmpIsPlaying);
        final boolean _tmpIsCollect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCollect);
        _tmpIsCollect = _tmp_1 != 0;
        _result.setCollect(_tmpIsCollect);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
