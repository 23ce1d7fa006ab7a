/*
 * Screening bar that stacks a grade row and a subject row of TextRadio views. init starts the
 * chain. getGradeSubjectInfo uses grade data from the account database, or fetches it from the
 * server and stores it first. GetGradesTask then builds the grade row and starts GetSubjectsTask,
 * which builds the subject row for the checked grade. getConditions reads the current checks, and
 * restoreConditions reapplies saved ones. All methods share the last-screening ids and the two row
 * fields.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.GradeSubjectInfo;
import com.ralsarex.mobile72.studywithme.data.LabledValue;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.datasource.AssetsDatabaseManager;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.widget.TextRadio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskQuestionScreeningLayout extends LinearLayout {
	
	public final String TAG = "AskQuestionScreeningLayout";
	
	/**
	 * Map keys written by getConditions and read back by restoreConditions.
	 */
	public static final String SUBJECT_KEY = "subject_key";
	public static final String GRADE_KEY = "grade_key";

	/**
	 * Width passed to every TextRadio built here, and set only by init.
	 */
	private int limitWidth;
	
	private TextRadio subjectTextRadio;
	private TextRadio gradeTextRadio;
	
	private List<SimpleValue> gradeList;

	/**
	 * A value of 0 means no saved selection. getConditions writes these ids and restoreConditions
	 * reads them.
	 */
	private long lastScreeningSubjectId = 0;
	private long lastScreeningGradeId = 0;
		
	private AssetsDatabaseManager dbManager;
	
	/**
	 * getSubjectValueList searches these cached rows, so subjects can only be found after
	 * getGradeValueList has refreshed them.
	 */
	private List<GradeSubjectInfo> grade;
	
	public AskQuestionScreeningLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	/**
	 * Call this before any other method: it sets the width used by every row and starts the load
	 * that ends in the grade row being added.
	 */
	public void init(int screenWidth) {
		AssetsDatabaseManager.initManager(getContext());
		dbManager = AssetsDatabaseManager.getManager();
		limitWidth = screenWidth;
		grade = new ArrayList<GradeSubjectInfo>();
		gradeList = new ArrayList<SimpleValue>();
		getGradeSubjectInfo();
	}
	
	/**
	 * Clears both saved ids and both rows, then reloads, so the rows reappear only after
	 * GetGradesTask finishes.
	 */
	public void reset() {
		lastScreeningSubjectId = 0;
		lastScreeningGradeId = 0;
		
		removeView(subjectTextRadio);
		removeView(gradeTextRadio);
		subjectTextRadio = null;
		gradeTextRadio = null;
		
		getGradeSubjectInfo();
	}
	
	/**
	 * Returns null rather than an empty list when the database has no grades. The id and the label
	 * id both get the grade's value, so restoreConditions can read either one; for example, grade
	 * value 7 gives id 7 and labelId 7.
	 */
	private List<SimpleValue> getGradeValueList() {
		List<SimpleValue> mDatas = null;
		
		grade = BaseApplication.getInstance().getAccountDB().getGradeSubjectInfo();
		if (grade.size() > 0){
			mDatas = new ArrayList<SimpleValue>();
			
			for(int i = 0; i< grade.size(); i++){
				GradeSubjectInfo cur_grage = grade.get(i);
				LabledValue grade_temp = new LabledValue();
				grade_temp.setId(cur_grage.getValue());
				grade_temp.setName(cur_grage.getName());
				grade_temp.setLabelId(cur_grage.getValue());
				mDatas.add(grade_temp);
			}			
		}
		return mDatas;
	}

	/**
	 * Scans linearly and stops at the first grade whose value matches. It returns null when no
	 * grade matches or the grade has no subjects, and in that case GetSubjectsTask adds no subject
	 * row.
	 */
	private List<SimpleValue> getSubjectValueList(long gradeId) {
		List<SimpleValue> mDatas = null;
		List<GradeSubjectInfo.Subject> mSubject = new ArrayList<GradeSubjectInfo.Subject>();
		LogUtils.d(gradeId+"");
		for(int j=0; j<grade.size(); j++){
			if (gradeId == grade.get(j).getValue()){
				mSubject = grade.get(j).getSubjects();
				if (mSubject.size() > 0){
					mDatas = new ArrayList<SimpleValue>();
					for(int i = 0; i < mSubject.size(); i++){
						GradeSubjectInfo.Subject cur_subject = mSubject.get(i);
						LabledValue subject_temp = new LabledValue();
						subject_temp.setId(cur_subject.getValue());
						subject_temp.setName(cur_subject.getName());
						subject_temp.setLabelId(cur_subject.getValue());
						mDatas.add(subject_temp);
					}				
				}				
				break;
			}		
		}
		return mDatas;		
	}
	
	/**
	 * Only rows that exist add a key. As a side effect, the checked ids are saved, so a later
	 * restoreConditions(null) reapplies them.
	 */
	public HashMap<String, SimpleValue> getConditions() {
		HashMap<String, SimpleValue> map = new HashMap<String, SimpleValue>();
		if (subjectTextRadio != null) {
			SimpleValue value = subjectTextRadio.getCheckedValue();
			
			map.put(SUBJECT_KEY, value);
			lastScreeningSubjectId = value.getId();
		}
		
		if (gradeTextRadio != null) {
			SimpleValue value = gradeTextRadio.getCheckedValue();
			
			map.put(GRADE_KEY, value);
			lastScreeningGradeId = value.getId();
		}
		
		return map;
	}
	
	/**
	 * The filter counts as usable only once a subject row exists.
	 */
	public boolean isEnable() {
		return subjectTextRadio != null;
	}
	
	/**
	 * Map values must be LabledValue, as built by this class, because the casts below would throw
	 * for any other SimpleValue type. A null map keeps the previously saved ids.
	 */
	public void restoreConditions(HashMap<String, SimpleValue> map) {
		if (map != null) {
			LabledValue subjectValue = (LabledValue) map.get(SUBJECT_KEY);
			lastScreeningSubjectId = subjectValue == null ? 0 : subjectValue.getLabelId();
			
			LabledValue gradeValue = (LabledValue) map.get(GRADE_KEY);
			lastScreeningGradeId = gradeValue == null ? 0 : gradeValue.getLabelId();
		}
		
		// With no saved grade, the first loaded grade is checked and its subject row is rebuilt,
		// keeping the saved subject as the default.
		if (lastScreeningGradeId == 0) {
			if (gradeList != null && gradeList.size() > 0) {
				// A grade row that is still being built checks the first grade and loads its subjects itself.
				if (gradeTextRadio == null) {
					return;
				}
				gradeTextRadio.setCheckedValue(gradeList.get(0).getId());
				
				removeView(subjectTextRadio);
				subjectTextRadio = null;				
				new GetSubjectsTask().execute(gradeList.get(0).getId(), lastScreeningSubjectId);
			} else {
				// With no grades loaded, reset restarts the whole load.
				reset();
			}
		} else {
			// When the saved grade is already checked, only the subject check is adjusted, and
			// only if a subject row exists.
			if (gradeTextRadio != null && gradeTextRadio.getCheckedValue().getId() == lastScreeningGradeId) {
				if (subjectTextRadio == null || subjectTextRadio.getCheckedValue().getId() != lastScreeningSubjectId) {
					if (subjectTextRadio != null){
						subjectTextRadio.setCheckedValue(lastScreeningSubjectId);
					}
				}
			} else {
				// For example, with grade 5 checked and a saved pair of grade 3 and subject 12,
				// the grade row is switched to 3 and GetSubjectsTask(3, 12) rebuilds the subjects.
				if (gradeTextRadio == null) {
					gradeTextRadio = new TextRadio(getContext(), gradeChangeListener, gradeList, limitWidth, "年级:  ", lastScreeningGradeId);
					addView(gradeTextRadio);
				} else {
					gradeTextRadio.setCheckedValue(lastScreeningGradeId);
				}
				
				removeView(subjectTextRadio);
				subjectTextRadio = null;
				new GetSubjectsTask().execute(lastScreeningGradeId, lastScreeningSubjectId);
			}
		}
	}
	
	/**
	 * Each user change of grade rebuilds the subject row for the new grade with no default subject
	 * (0).
	 */
	private TextRadio.CheckChangeListener gradeChangeListener = new TextRadio.CheckChangeListener() {
		@Override
		public void onCheckChange(SimpleValue checkedValue) {
			removeView(subjectTextRadio);
			subjectTextRadio = null;
			
			new GetSubjectsTask().execute(checkedValue.getId());
		}
	};

	/**
	 * The server is queried only when the database holds no grade data. A request that returns ret
	 * other than 1, or no msglist, leaves the grade row unbuilt.
	 */
	private void getGradeSubjectInfo() {			
		if (BaseApplication.getInstance().getAccountDB().getGradeSubjectInfo().size() == 0 ) {
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put(Consts.CMD_KEY, Consts.CMD_GETGRADESUBJECT);
			WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetGradeSubject, 1, mParams, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						int ret = response.optInt("ret");
						if (ret == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							if (jsonObjs != null) {
								List<GradeSubjectInfo> list = new ArrayList<GradeSubjectInfo>();
								GradeSubjectInfo gs;
								JSONObject jsonObj;
								// Entries that fail to parse are skipped one by one, so a single
								// bad entry does not drop the rest.
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										jsonObj = (JSONObject) jsonObjs.opt(i);
										gs = GradeSubjectInfo.parseFromJson(jsonObj);
										list.add(gs);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								
								BaseApplication.getInstance().getAccountDB().insertGradeSubjectInfo(list);
								// The list is stored before the task starts because GetGradesTask
								// reads the grades back from the database.
								new GetGradesTask().execute();		
							}
						}
					}
			    },
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

				});
			BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);	
		}else {
			new GetGradesTask().execute();
		}
	}
	
	/**
	 * params[0] is the grade value. An optional params[1] is the subject to check by default,
	 * which is otherwise 0.
	 */
	class GetSubjectsTask extends AsyncTask<Long, Void, List<SimpleValue>> {
		private long defaultValueId = 0;
		
		@Override
		protected List<SimpleValue> doInBackground(Long... params) {
			long sectionId = params[0];
			if (params.length > 1) {
				defaultValueId = params[1];
			}
			
			return getSubjectValueList(sectionId);
		}
		
		@Override
		protected void onPostExecute(List<SimpleValue> result) {
			super.onPostExecute(result);
			
			// Any existing subject row is removed first, so when two tasks finish one after the
			// other only one row is left. An empty result leaves no row, and isEnable then returns
			// false.
			removeView(subjectTextRadio);
			subjectTextRadio = null;
			if (result != null && result.size() != 0) {
				subjectTextRadio = new TextRadio(getContext(), null, result, limitWidth, "学科:  ", defaultValueId);
				addView(subjectTextRadio);
			}
		}
	}
	
	/**
	 * Assigns gradeList on the background thread and returns the same list for display.
	 */
	class GetGradesTask extends AsyncTask<Long, Void, List<SimpleValue>> {
		private long defaultValueId = 0;
		
		@Override
		protected List<SimpleValue> doInBackground(Long... params) {
			if (params.length > 1) {
				defaultValueId = params[1];
			}
			
			gradeList = getGradeValueList();
			
			return gradeList;
		}
		
		@Override
		protected void onPostExecute(List<SimpleValue> result) {
			super.onPostExecute(result);
			
			// When grades exist, this adds the grade row and chains the subject load. With no
			// default, subjects are loaded for whatever value the new grade row reports as
			// checked.
			if (result != null && result.size() != 0) {
				gradeTextRadio = new TextRadio(getContext(), gradeChangeListener, result, limitWidth, "年级:  ", defaultValueId);
				addView(gradeTextRadio);
				if(defaultValueId != 0){
					new GetSubjectsTask().execute(defaultValueId, lastScreeningGradeId);
				}else {
					new GetSubjectsTask().execute(gradeTextRadio.getCheckedValue().getId());
				}
			}		
		}
	}
}
