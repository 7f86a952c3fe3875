/*
 * Caches shared reference data in one FinalDb database, comment.db, common to every user:
 * industries, the occupations under each industry, and compensation entries by type. getDBHelper
 * must run with a Context first, because every save and get method does nothing, or returns null,
 * while finalDb is null. saveConfig feeds an AllConfig into the save methods on a background
 * thread. Readers lock on the same finalDb, so they wait while a table is being deleted and
 * refilled.
 */
package com.syretro.yingfeng4person.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syretro.yingfeng4person.bean.AllConfig;
import com.syretro.yingfeng4person.bean.CompensationBean;
import com.syretro.yingfeng4person.bean.IndustryBean;
import com.syretro.yingfeng4person.bean.OccupationBean;
import com.syretro.yingfeng4person.util.ThreadUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class CommenDBHelper {

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "comment.db";
	public static boolean IS_DEBUG = false;
	private static FinalDb finalDb = null;


	/**
	 * 获取数据库
	 * 
	 * @param ctx
	 * @return
	 */
	public static FinalDb getDBHelper(Context ctx) {
		// Created once and kept afterwards; later calls ignore ctx and return the same instance.
		if (finalDb == null) {
			synchronized (CommenDBHelper.class) {
				if (finalDb == null) {
					finalDb = FinalDb.create(ctx, DB_NAME, IS_DEBUG,
							DB_VERSION, new CommentDbUpdataListener());
				}
			}
		}
		return finalDb;
	}

	/**
	 * 保存行业列表
	 * 
	 * @param industryBeans
	 */
	public static void saveIndustrys(List<IndustryBean> industryBeans) {
		// Skips silently if the database is not open yet or the list is null or empty, keeping the
		// old industries.
		if (finalDb != null && industryBeans != null
				&& industryBeans.size() != 0) {
			synchronized (finalDb) {
				// Full replace: all industry rows are deleted before the new list is saved one by
				// one. A failing bean is printed and skipped.
				finalDb.deleteAll(IndustryBean.class);
				for (IndustryBean industry : industryBeans) {
					try {
						finalDb.save(industry);
					} catch (Exception e) {
			    		e.printStackTrace();
			    	}
				}
			}
		}
	}

	/**
	 * 获取行业列表
	 * @return
	 */
	public static List<IndustryBean> getIndustrys() {
		List<IndustryBean> result = null;
		if (finalDb != null) {
			synchronized (finalDb) {
				try {
					result = finalDb.findAll(IndustryBean.class);
				} catch (Exception e) {
		    		e.printStackTrace();
		    	}
			}
		}
		return result;
	}

	public static IndustryBean getIndustryBean(long id) {
		IndustryBean result = null;
		if (finalDb != null) {
			synchronized (finalDb) {
				try {
					// Gives the first match or null. Query errors are swallowed and also yield
					// null.
					List<IndustryBean> industrybeans = finalDb.findAllByWhere(IndustryBean.class, " id = " + id);
					if(industrybeans != null 
							&& industrybeans.size() > 0) {
						result = industrybeans.get(0);
					}
				} catch (Exception e) {
		    		
		    	}
			}
		}
		return result;
	}

	/**
	 * 保存行业下的职位
	 * 
	 * @param occupationBeans
	 */
	public static void saveOccupations(List<OccupationBean> occupationBeans,
			IndustryBean industry) {
		if (finalDb != null && occupationBeans != null
				&& occupationBeans.size() != 0) {
			synchronized (finalDb) {
				// Deletes only this industry's occupations, so other industries keep theirs. Each
				// saved occupation is stamped with the industry id, so industry 3 rewrites only
				// rows with industryId 3.
				finalDb.deleteByWhere(OccupationBean.class, " industryId = "
						+ industry.getId());

				for (OccupationBean occupation : occupationBeans) {
					try {
						occupation.setIndustryId(industry.getId());
						finalDb.save(occupation);
					} catch (Exception e) {
			    		e.printStackTrace();
			    	}
				}
			}
		}
	}

	/**
	 * 获取职位
	 * @return
	 */
	public static List<OccupationBean> getOccupations(IndustryBean industry) {
		List<OccupationBean> result = null;
		if (finalDb != null) {
			synchronized (finalDb) {
				try {
					// Returns the rows saveOccupations stored under this industry's id, or null if
					// the database is not open or the query fails.
					result = finalDb.findAllByWhere(OccupationBean.class,
							" industryId = " + industry.getId());
				} catch (Exception e) {
		    		e.printStackTrace();
		    	}
			}
		}
		return result;
	}

	/**
	 * 获取职业
	 * @param id
	 * @return
	 */
	public static OccupationBean getOccupationById(int id) {
		OccupationBean result = null;
		if (finalDb != null) {
			synchronized (finalDb) {
				try {
					// Looks up by the occupation's own id, independent of industry, returning the
					// first hit or null.
					List<OccupationBean> occs = finalDb.findAllByWhere(OccupationBean.class," id = " + id);
					if(occs != null && occs.size() > 0) {
						result = occs.get(0);
					}
				} catch (Exception e) {
		    		
		    	}
			}
		}
		return result;
	}

	/**
	 * 保存薪资
	 * 
	 * @param compensationBeanList
	 * @param type
	 */
	public static void saveCompensations(List<CompensationBean> compensationBeanList,int type) {
		if (finalDb != null && compensationBeanList != null
				&& compensationBeanList.size() > 0) {
			synchronized (finalDb) {
				// Deletes compensation rows of every type, not just this one, then tags each bean
				// with type. After saving type 1, only type-1 rows remain.
				finalDb.deleteAll(CompensationBean.class);
				for (CompensationBean compensationBean : compensationBeanList) {
					try {
						compensationBean.setType(type);
						finalDb.save(compensationBean);
					} catch (Exception e) {
			    		e.printStackTrace();
			    	}
				}
			}
		}
	}

	/**
	 * 获取薪资
	 * @param type
	 * @return
	 */
	public static List<CompensationBean> getCompensations(int type) {
		List<CompensationBean> result = null;
		if (finalDb != null) {
			synchronized (finalDb) {
				try {
					// Filters on the type written by saveCompensations; saveConfig stores the
					// welfare list as type 1.
					result = finalDb.findAllByWhere(CompensationBean.class,
							" type = " + type);
				} catch (Exception e) {
		    		e.printStackTrace();
		    	}
			}
		}
		return result;
	}
	
	/**
	 * 缓存配置信息
	 * @param allConfig
	 */
	public static void saveConfig(final AllConfig allConfig) {
		if(allConfig != null) {
			// Runs on a ThreadUtil worker, so the data may not be stored yet when saveConfig
			// returns.
			ThreadUtil.execute(new Runnable() {
			
				@Override
				public void run() {
					//缓存薪资信息
					saveCompensations(allConfig.getWelfare(), 1);
					//缓存行业
					List<IndustryBean> industrys =  allConfig.getInoc();
					// Industries are rewritten first, then each industry's own occupation list is
					// stored under that industry's id.
					saveIndustrys(industrys);
					//缓存各行业的职位
					for(IndustryBean industry : industrys) {
						saveOccupations(industry.getOccupations(), industry);
					}
				}
			});
		}
	}

	private static class CommentDbUpdataListener implements FinalDb.DbUpdateListener {

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

}
