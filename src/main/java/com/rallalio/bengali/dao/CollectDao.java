/*
 * DAO for the saved-phrase table: it inserts or replaces one bean, deletes or looks up rows by
 * audio name, and lists every row newest first by descending uuid.
 */
package com.rallalio.bengali.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.rallalio.bengali.bean.DataBean;

import java.util.List;

@Dao
public interface CollectDao {

    /**
     * 执行收藏
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void collect(DataBean dataBean);


    @Query("delete from Bengali where audioName=:audioRes")
    void unCollectByAudioRes(String audioRes);

    @Query("select * from Bengali order by uuid DESC")
    List<DataBean> getCollectList();

    @Query("select * from Bengali where audioName=:audioRes")
    DataBean getCollectByAudioRes(String audioRes);
}
