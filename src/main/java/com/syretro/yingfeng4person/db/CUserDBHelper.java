/*
 * Keeps a per-user FinalDb database, named cUser_<userId>.db, holding the ids of jobs the user
 * applied to and the organisations already evaluated. getUserDBHelper reopens it whenever
 * UMAppConfig.userBean reports a different id, and the other methods call it before touching
 * finalDb, then lock on finalDb. Each save method replaces its stored set in full. Each lookup
 * answers by checking whether any matching row exists.
 */
package com.syretro.yingfeng4person.db;

import android.database.sqlite.SQLiteDatabase;

import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMApplication;
import com.syretro.yingfeng4person.bean.HistoryEvaOrgBean;
import com.syretro.yingfeng4person.bean.UserApplyJobIdBean;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class CUserDBHelper {

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "cUser_%1$s.db";
	public static boolean IS_DEBUG = false;
	private static FinalDb finalDb = null;
	/**
	 * Starts at 0, so the first call with a nonzero user id opens that user's database.
	 */
	private static long userId = 0l;

	/**
	 * 获取数据库
	 * 
	 * @return
	 */
	public static FinalDb getUserDBHelper() {
		// The outer test skips locking in the common case. The inner test under the class lock
		// keeps two threads from both reopening the database after a user switch.
		if (finalDb == null
				|| userId != UMAppConfig.userBean.getUserId()) {
			synchronized (CUserDBHelper.class) {
				if (userId != UMAppConfig.userBean.getUserId()) {
					userId = UMAppConfig.userBean.getUserId();
					
					// For example, user 88 gives cUser_88.db.
					String dbName = String.format(DB_NAME, userId);
					finalDb = FinalDb.create(UMApplication.getInstance(), dbName, IS_DEBUG,
							DB_VERSION, new CUserDbUpdateListener());
				}
			}
		} 
		return finalDb;
	}

	/**
	 * 保存全部以前申请过的职位信息
	 * @param appliedjobs
	 */
	public static void saveAllApplyJob(List<Long> appliedjobs) {
		// A null or empty list returns before the database is opened, leaving the stored ids as
		// they were.
		if (appliedjobs != null && appliedjobs.size() != 0) {
			getUserDBHelper();
			synchronized (finalDb) {
				// Clears all stored job ids first so the table ends up holding exactly this list.
				// Ids that fail to save are skipped without any output.
				finalDb.deleteAll(UserApplyJobIdBean.class);
				for (int i = 0; i < appliedjobs.size(); i++) {
					try {
						UserApplyJobIdBean applyJobId = new UserApplyJobIdBean();
						try {
							applyJobId.setJobId(appliedjobs.get(i));
							finalDb.save(applyJobId);
						} catch (Exception e) {
				    		
				    	}
					} catch (Exception e) {
						
					}
				}
			}
		}
	}
	
	/**
	 * 是否存在申请过的职位
	 * @return
	 */
	public static boolean isExistApplyJob() {
		getUserDBHelper();
		synchronized (finalDb) {
			List<UserApplyJobIdBean> applyJobIds  = finalDb.findAll(UserApplyJobIdBean.class);
			int size = applyJobIds == null  ? 0 : applyJobIds.size();
			if(size > 0) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * 是否申请过这个职位
	 * @return
	 */
	public static boolean isAlreadyApplyJob(long jobId) {
		// A job id of 0 answers false without opening the database or running a query.
		if(jobId != 0) {
			getUserDBHelper();
			synchronized (finalDb) {
				// True as soon as one stored row has this jobId, regardless of how many duplicates
				// exist.
				List<UserApplyJobIdBean> applyJobIds  = finalDb.findAllByWhere(UserApplyJobIdBean.class, " jobId = " + jobId);
				int size = applyJobIds == null  ? 0 : applyJobIds.size();
				if(size > 0) {
					return true;
				}
			}
		} 
		return false;
	}

	public static void saveEvaOrgIds(List<HistoryEvaOrgBean> historyEvaOrgBeanList) {
		if (historyEvaOrgBeanList != null && historyEvaOrgBeanList.size() != 0) {
			getUserDBHelper();
			synchronized (finalDb) {
				// Uses the same replace-all pattern as the job ids: wipe the table, then save each
				// bean and silently skip any that fail.
				finalDb.deleteAll(HistoryEvaOrgBean.class);
				for (HistoryEvaOrgBean historyEvaOrg : historyEvaOrgBeanList) {
					try {
						finalDb.save(historyEvaOrg);
				    } catch (Exception e) {
						
					}
				}
			}
		}
	}
	
	public static boolean isAlreadyEvaOrg(long orgId) {
		// An org id of 0 answers false with no query.
		if(orgId != 0) {
			getUserDBHelper();
			synchronized (finalDb) {
				List<HistoryEvaOrgBean> evaOrgs  = finalDb.findAllByWhere(HistoryEvaOrgBean.class, " orgId = " + orgId);
				int size = evaOrgs == null  ? 0 : evaOrgs.size();
				if(size > 0) {
					return true;
				}
			}
		} 
		return false;
	}
	
	/**
	 * True when at least one evaluated organisation is stored for the current user.
	 */
	public static boolean isExistEvaOrg() {
		getUserDBHelper();
		synchronized (finalDb) {
			List<HistoryEvaOrgBean> evaOrgs  = finalDb.findAll(HistoryEvaOrgBean.class);
			int size = evaOrgs == null  ? 0 : evaOrgs.size();
			if(size > 0) {
				return true;
			}
			return false;
		}
	}
	
	private static class CUserDbUpdateListener implements FinalDb.DbUpdateListener {

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
