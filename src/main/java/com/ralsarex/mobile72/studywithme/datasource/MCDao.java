/*
 * Reads and writes two history lists through the ORMLite DAOs obtained from DataHelper: search
 * history (MCSeacherHisData) and record view history (MCViewHisData). Each add first deletes
 * matching rows and then inserts, so a repeated entry keeps a single row. View history is matched
 * by dataid alone; search history by text, type and the default account's user id from
 * BaseApplication. Every SQLException propagates to the caller.
 */
package com.ralsarex.mobile72.studywithme.datasource;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.MCSeacherHisData;
import com.ralsarex.mobile72.studywithme.data.MCViewHisData;

import java.sql.SQLException;
import java.util.List;

//搜索、档案访问历史记录类
public class MCDao{
	private Context m_context;
	private DataHelper helper;
	
    public MCDao(Context context){
		
    	m_context = context;
    	helper = DataHelper.getHelper(m_context);
	}
    //添加搜索的历史记录
    public void addMcSearchHis(MCSeacherHisData his) throws SQLException{
    		Account myaccount = BaseApplication.getInstance()
    				.getDefaultAccount();
    		// The delete just below removes this row only if his already carries the default
    		// account's user id; create then inserts his again under that id. If getDefaultAccount
    		// returns null, getUserId throws NullPointerException.
    		helper.getMCSeacherHisDao().createOrUpdate(his);
    		
    		delMcSearchHis(his);
	        his.setUserid(myaccount.getUserId());
	        // 插入新的搜索记录
	        helper.getMCSeacherHisDao().create(his);
    }
    //删除搜索的历史记录
    public void delMcSearchHis(MCSeacherHisData data) throws SQLException{
    	Account myaccount = BaseApplication.getInstance().getDefaultAccount();
        DeleteBuilder<MCSeacherHisData, Integer> delete = helper
                .getMCSeacherHisDao().deleteBuilder();
        delete.where().
        eq("seacherdata", data.getSeacherdata()).and().
        eq("userid", "" + myaccount.getUserId())
        .and().eq("SearchType", data.getSearchType());
        delete.delete();
    }
    
    //按类型查询当前用户的搜索历史记录
    public List<MCSeacherHisData> getMcSearchHisByType(int type) throws SQLException{
    	Account myaccount = BaseApplication.getInstance().getDefaultAccount();
    	QueryBuilder<MCSeacherHisData, Integer> queryBuilder = helper
    			.getMCSeacherHisDao().queryBuilder();
    	queryBuilder.where().eq("userid", "" + myaccount.getUserId())
    	.and().eq("SearchType", "" + type);

    	return queryBuilder.query();
    }
    
    //按档案id删除访问历史记录
    public void delMcSearchHis_byDataid(String data) throws SQLException{
    	// Removes view history rows with this dataid, for every user.
    	DeleteBuilder<MCViewHisData, Integer> delete = helper
                .getMCViewHisData().deleteBuilder();
        delete.where().
        eq("dataid", data);
        delete.delete();
    }

    //添加访问历史记录
    public void addMcViewhHis(MCViewHisData data) throws SQLException{
    	// A null record is ignored without error.
    	if (data != null)
        {
    		long time = System.currentTimeMillis();
    		data.setView_time(time);
    		
    		// Deletes rows of every user with this dataid before inserting, so each dataid keeps
    		// one row.
    		delMcViewHis(data);
    		helper.getMCViewHisData().create(data);
        }
    }
    //删除访问历史记录
    public void delMcViewHis(MCViewHisData d) throws SQLException{
    	
    	  DeleteBuilder<MCViewHisData, Integer> delete = helper
                  .getMCViewHisData().deleteBuilder();
          delete.where().
          eq("dataid", d.getdataid());
          delete.delete();
    
    }
    //得到所有访问历史记录
    public List<MCViewHisData> getAllMcViewHis() throws SQLException{
    	
    	Account myaccount = BaseApplication.getInstance().getDefaultAccount();
    	QueryBuilder<MCViewHisData, Integer> queryBuilder = helper.getMCViewHisData().queryBuilder();
    	queryBuilder.where().eq("userid", "" + myaccount.getUserId());
    	// false means descending: view times 1000, 3000 and 2000 come back as 3000, 2000, 1000.
    	queryBuilder.orderBy("view_time", false);      //查询是按照倒序来的，所以时间最大的在第一位
    	return queryBuilder.query();
    	
    }

}
