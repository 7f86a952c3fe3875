/*
 * Keeps one FinalDb SQLite database per logged-in user, named bUser_<userId>.db, that records
 * which people the user has already looked at. Each method first calls getUserDBHelper, which
 * reopens the database whenever UMAppConfig.userBean reports a different id. Most reads and writes
 * then lock on the shared finalDb, so a full rewrite is not interleaved with other access.
 */
package com.syretro.yingfeng4person.db;

import android.database.sqlite.SQLiteDatabase;

import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMApplication;
import com.syretro.yingfeng4person.bean.BAlreadyLookUserBean;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class BUserDBHelper {

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "bUser_%1$s.db";
	public static boolean IS_DEBUG = false;
	private static FinalDb finalDb = null;
	/**
	 * Id of the user whose database is open. It is compared with UMAppConfig.userBean on every
	 * call to detect an account switch.
	 */
	private static long userId = 0l;

	/**
	 * 获取数据库
	 * 
	 * @return
	 */
	public static FinalDb getUserDBHelper() {
		// The outer check avoids the lock in the usual case. The inner check under the class lock
		// stops two threads from both creating the database after a switch.
		if (finalDb == null
				|| userId != UMAppConfig.userBean.getUserId()) {
			synchronized (BUserDBHelper.class) {
				if (userId != UMAppConfig.userBean.getUserId()) {
					userId = UMAppConfig.userBean.getUserId();
					// For example, user 1024 gives bUser_1024.db.
					String dbName = String.format(DB_NAME, userId);
					finalDb = FinalDb.create(UMApplication.getInstance(), dbName, IS_DEBUG,
							DB_VERSION, new BUserDbUpdataListener());
				}
			}
		} 
		return finalDb;
	}

	/**
	 * 保存全部以前看过的人员信息
	 * @param lookUsers
	 */
	public static void saveAlreadyLookUsers(List<BAlreadyLookUserBean> lookUsers) {
		if (getUserDBHelper() != null && lookUsers != null && lookUsers.size() != 0) {
			synchronized (finalDb) {
				// Replaces the whole set by deleting old rows first. A bean that fails to save is
				// printed and skipped so the rest are still stored. A null or empty list keeps the
				// old rows.
				finalDb.deleteAll(BAlreadyLookUserBean.class);
				for (BAlreadyLookUserBean lookUser : lookUsers) {
					try {
						finalDb.save(lookUser);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	
	/**
	 * 保存单个以前看过的人员信息
	 * @param lookUser
	 */
	public static void saveAlreadyLookUser(BAlreadyLookUserBean lookUser) {
		if(getUserDBHelper() != null && lookUser != null) {
			synchronized (finalDb) {
				try {
					finalDb.save(lookUser);
				} catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		}
	}
	
	/**
	 * 是否已经查看过该人员
	 * @param userId
	 * @return
	 */
	public static boolean isAlreadyLookUser(long userId) {
		getUserDBHelper();
		synchronized (finalDb) {
			// Matches on the bean's id column, so true means a row with this user id was stored.
			List<BAlreadyLookUserBean> lookUsers  = finalDb.findAllByWhere(BAlreadyLookUserBean.class, " id = " + userId);
			int size = lookUsers == null  ? 0 : lookUsers.size();
			if(size > 0) {
				return true;
			}
			return false;
		}
	}

	/**
	 * 是否存在以前看过的人员信息
	 * @return
	 */
	public static boolean isExistAlreadyLookUser() {
		getUserDBHelper();
		List<BAlreadyLookUserBean> lookUsers  = finalDb.findAll(BAlreadyLookUserBean.class);
		if(lookUsers != null && lookUsers.size() > 0) {
			return true;
		}
		return false;
	}
	
	private static class BUserDbUpdataListener implements FinalDb.DbUpdateListener {

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
