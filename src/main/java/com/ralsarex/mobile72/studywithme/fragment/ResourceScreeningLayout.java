/*
 * Builds a cascade of single-choice rows for filtering resources: section, subject, version, grade
 * and semester. Each row's options come from a bundled SQLite database, looked up by the id chosen
 * in the row above. The section row is built at once from the distinct parent entries of table1.
 * Each AsyncTask then queries the next table on a background thread, adds its row on the UI thread
 * and starts the task for the row below, so rows appear top to bottom. A shared loading flag makes
 * the change listeners ignore input while a task runs, and init must be called before anything
 * else.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralsarex.mobile72.studywithme.data.LabledValue;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.datasource.AssetsDatabaseManager;
import com.ralsarex.mobile72.studywithme.utils.CursorHelper;
import com.ralsarex.mobile72.studywithme.widget.TextRadio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResourceScreeningLayout extends LinearLayout {
	
	/**
	 * Keys of the map returned by getConditions; a key is present only when its row currently
	 * exists.
	 */
	public static final String SECTION_KEY = "section_key";
	public static final String SUBJECT_KEY = "subject_key";
	public static final String VERSION_KEY = "version_key";
	public static final String GRADE_KEY = "grade_key";
	public static final String SEMESTER_KEY = "semester_key";
	public static final String RESTYPE_KEY = "restype_key";

	/**
	 * Row views in cascade order; null means the row is absent, because it was removed after a
	 * change above it or because its query gave no rows. Every removal is paired with nulling the
	 * field so that getConditions and restoreConditions see the row as gone.
	 */
	private TextRadio sectionTextRadio;
	private TextRadio subjectTextRadio;
	private TextRadio versionTextRadio;
	private TextRadio gradeTextRadio;
	private TextRadio semesterTextRadio;

	private AssetsDatabaseManager dbManager;
	
	/**
	 * Width handed to every TextRadio built here, set once by init.
	 */
	private int limitWidth;

	/**
	 * Set in each task's onPreExecute and cleared in its onPostExecute, both of which run on the
	 * UI thread.
	 */
	private boolean loading = false;

	/**
	 * Options for the section row, loaded once in init and reused whenever reset or
	 * restoreConditions rebuilds that row.
	 */
	private List<SimpleValue> sectionList;
	
	/**
	 * Ids recorded by the last getConditions call, where 0 means nothing recorded;
	 * restoreConditions does nothing while the section id is 0. Tasks started with a default pass
	 * the next level's id from here, so a restore chains down through all five rows.
	 */
	private long lastScreeningSectionId = 0l;
	private long lastScreeningSubjectId = 0l;
	private long lastScreeningVersionId = 0l;
	private long lastScreeningGradeId = 0l;
	private long lastScreeningSemesterId = 0l;
	
	public ResourceScreeningLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	/**
	 * Order matters: the manager must exist before initSectionList reads the database, and the
	 * section list must be filled before getSections builds a row from it.
	 */
	public void init(int width){
		AssetsDatabaseManager.initManager(getContext());
		dbManager = AssetsDatabaseManager.getManager();
		
		limitWidth = width;
		initSectionList();
		getSections();
	}
	
	private void initSectionList(){
		sectionList = new ArrayList<SimpleValue>();
		SQLiteDatabase database = dbManager.getDatabase("screeningcondition3.sqlite");
		// Distinct query over the three parent columns, ordered by PARENT_LABLE_ID, so each parent
		// appearing in table1 becomes one section option even though table1 holds one row per
		// subject.
		Cursor cursor = database.query(true, "table1", new String[]{"PARENT_ID", "PARENT_LABLE_ID", "PARENT_LABLE_NAME"}, null, null, null, null, "PARENT_LABLE_ID", null);
		// A null cursor leaves the section list empty.
		if (cursor != null){
			while (cursor.moveToNext()) {
				CursorHelper helper = new CursorHelper(cursor);
				LabledValue section = new LabledValue();
				section.setId(helper.getLong("PARENT_ID"));
				section.setName(helper.getString("PARENT_LABLE_NAME"));
				section.setLabelId(helper.getLong("PARENT_LABLE_ID"));
				sectionList.add(section);
			}	
		}
		// The database is closed after each read; getValueList reopens it by name on every call.
		dbManager.closeDatabase("screeningcondition3.sqlite");
	}
	
	/**
	 * Forgets the recorded ids, so a later restoreConditions does nothing until getConditions runs
	 * again. It then rebuilds the section row with its default check, which starts a fresh
	 * cascade.
	 */
	public void reset(){
		lastScreeningSectionId = 0l;
		lastScreeningSubjectId = 0l;
		lastScreeningVersionId = 0l;
		lastScreeningGradeId = 0l;
		lastScreeningSemesterId = 0l;
		removeView(sectionTextRadio);
		removeView(subjectTextRadio);
		removeView(versionTextRadio);
		removeView(gradeTextRadio);
		removeView(semesterTextRadio);
		sectionTextRadio = null;
		subjectTextRadio = null;
		versionTextRadio = null;
		gradeTextRadio = null;
		semesterTextRadio = null;
		getSections();
	}
	
	/**
	 * The section row is added last among children, but at this point no other rows exist, so the
	 * rows that the tasks add afterwards follow it in order.
	 */
	private void getSections(){
		sectionTextRadio = new TextRadio(getContext(), sectionChangeListener, sectionList, limitWidth, "学段:  ");
		addView(sectionTextRadio);
		// 默认加载该学段下的学科
		new GetSubjectsTask().execute(sectionTextRadio.getCheckedValue().getId());
	}
	
	/**
	 * Runs on the tasks' background threads and selects rows of the given table whose PARENT_ID
	 * equals parentId, ordered by LABLE_ID. ID, LABLE_NAME and LABLE_ID become one option each.
	 * The result is null only when the query gives no cursor and may be empty.
	 */
	private List<SimpleValue> getValueList(String table, long parentId) {
		List<SimpleValue> valueList = null;
		SQLiteDatabase database = dbManager.getDatabase("screeningcondition3.sqlite");
		Cursor cursor = database.query(table, null, "PARENT_ID = ?", 
				new String[]{String.valueOf(parentId)}, null, null, "LABLE_ID");
		if (cursor != null) {
			valueList = new ArrayList<SimpleValue>();
			while (cursor.moveToNext()) {
				CursorHelper helper = new CursorHelper(cursor);
				LabledValue value = new LabledValue();
				value.setId(helper.getLong("ID"));
				value.setName(helper.getString("LABLE_NAME"));
				value.setLabelId(helper.getLong("LABLE_ID"));
				valueList.add(value);
			}	
		}
		dbManager.closeDatabase("screeningcondition3.sqlite");
		return valueList;
	}
	
	/**
	 * Besides building the map, stores the checked ids as the snapshot for restoreConditions; ids
	 * of absent rows keep whatever they held before.
	 */
	public HashMap<String, SimpleValue> getConditions(){
		HashMap<String, SimpleValue> conditions = new HashMap<String, SimpleValue>();
		if (sectionTextRadio != null){
			SimpleValue section = sectionTextRadio.getCheckedValue();
			conditions.put(SECTION_KEY, section);
			lastScreeningSectionId = section.getId();
		}
		if (subjectTextRadio != null){
			SimpleValue subject = subjectTextRadio.getCheckedValue();
			conditions.put(SUBJECT_KEY, subject);
			lastScreeningSubjectId = subject.getId();
		}
		if (versionTextRadio != null){
			SimpleValue version = versionTextRadio.getCheckedValue();
			conditions.put(VERSION_KEY, version);
			lastScreeningVersionId = version.getId();
		}
		if (gradeTextRadio != null){
			SimpleValue grade = gradeTextRadio.getCheckedValue();
			conditions.put(GRADE_KEY, grade);
			lastScreeningGradeId = grade.getId();
		}
		if (semesterTextRadio != null){
			SimpleValue semester = semesterTextRadio.getCheckedValue();
			conditions.put(SEMESTER_KEY, semester);
			lastScreeningSemesterId = semester.getId();
		}
		return conditions;
	}
	
	/**
	 * True when no row is loading. The change listeners ignore input while a cascade is loading,
	 * so a cascade that is still loading is not started a second time.
	 */
	public boolean isEnable(){
		return !loading;
	}
	
	/**
	 * Walks the rows top down while each checked id equals the stored one, and stops at the first
	 * row that differs. It moves that row's check back, drops every row below and starts the next
	 * task with the stored parent and child ids. Example: section and subject match but version
	 * shows 7 where 5 was stored. Version is set to 5, grade and semester rows go, GetGradesTask
	 * runs with (5, stored grade), then GetSemestersTask runs with (stored grade, stored
	 * semester).
	 */
	public void restoreConditions(){
		if (lastScreeningSectionId != 0){
			// 学段TextRadio
			if (sectionTextRadio != null && sectionTextRadio.getCheckedValue().getId() == lastScreeningSectionId){
				if (subjectTextRadio != null && subjectTextRadio.getCheckedValue().getId() == lastScreeningSubjectId){
					if (versionTextRadio != null && versionTextRadio.getCheckedValue().getId() == lastScreeningVersionId){
						if (gradeTextRadio != null && gradeTextRadio.getCheckedValue().getId() == lastScreeningGradeId){
							// Semester is the last row, so a mismatch there only needs the check
							// moved, with nothing below to rebuild.
							if (semesterTextRadio == null || semesterTextRadio.getCheckedValue().getId() != lastScreeningSemesterId){
								if (semesterTextRadio != null){
									semesterTextRadio.setCheckedValue(lastScreeningSemesterId);
								}
							}
						} else {
							if (gradeTextRadio != null) {
								gradeTextRadio.setCheckedValue(lastScreeningGradeId);
								removeView(semesterTextRadio);
								semesterTextRadio = null;
								new GetSemestersTask().execute(lastScreeningGradeId, lastScreeningSemesterId);
							}
						}
					} else {
						if (versionTextRadio != null){
							versionTextRadio.setCheckedValue(lastScreeningVersionId);
							removeView(gradeTextRadio);
							removeView(semesterTextRadio);
							gradeTextRadio = null;
							semesterTextRadio = null;
							new GetGradesTask().execute(lastScreeningVersionId, lastScreeningGradeId);
						}
					}
				} else {
					if (subjectTextRadio != null){
						subjectTextRadio.setCheckedValue(lastScreeningSubjectId);
						removeView(versionTextRadio);
						removeView(gradeTextRadio);
						removeView(semesterTextRadio);
						versionTextRadio = null;
						gradeTextRadio = null;
						semesterTextRadio = null;
						new GetVersionsTask().execute(lastScreeningSubjectId, lastScreeningVersionId);
					}
				}
			} else {
				// When the section itself differs, the section row is rebuilt or re-checked with
				// the stored id, and the whole cascade restarts from subjects.
				if (sectionTextRadio == null){
					sectionTextRadio = new TextRadio(getContext(), sectionChangeListener, sectionList, limitWidth, "学段:  ", lastScreeningSectionId);
					addView(sectionTextRadio);
				} else {
					sectionTextRadio.setCheckedValue(lastScreeningSectionId);
				}
				removeView(subjectTextRadio);
				removeView(versionTextRadio);
				removeView(gradeTextRadio);
				removeView(semesterTextRadio);
				subjectTextRadio = null;
				versionTextRadio = null;
				gradeTextRadio = null;
				semesterTextRadio = null;
				new GetSubjectsTask().execute(lastScreeningSectionId, lastScreeningSubjectId);
			}
		}
	}
	
	/**
	 * A new section invalidates every row below it. All four are removed and the subjects are
	 * loaded without a default, so each new row cascades on whatever it has checked.
	 */
	private TextRadio.CheckChangeListener sectionChangeListener = new TextRadio.CheckChangeListener() {
		
		@Override
		public void onCheckChange(SimpleValue value) {	
			if (isEnable()){
				removeView(subjectTextRadio);
				removeView(versionTextRadio);
				removeView(gradeTextRadio);
				removeView(semesterTextRadio);	
				subjectTextRadio = null;
				versionTextRadio = null;
				gradeTextRadio = null;
				semesterTextRadio = null;
				new GetSubjectsTask().execute(value.getId());
			}
		}
	};
	
	/**
	 * Loads subject options for a section id. An optional second argument is the subject to
	 * preselect; when it is given, the rows below are restored from the stored ids instead of
	 * following the checked values.
	 */
	class GetSubjectsTask extends AsyncTask<Long, Void, List<SimpleValue>>{

		private long defaultValueId = 0l;
		
		@Override
		protected List<SimpleValue> doInBackground(Long... params) {
			// params[0] is the parent id; params[1], when passed, becomes defaultValueId.
			long parentId = params[0];
			if (params.length > 1){
				defaultValueId = params[1];
			}
			return getValueList("table1", parentId);
		}

		@Override
		protected void onPreExecute() {
			loading = true;
		}

		@Override
		protected void onPostExecute(List<SimpleValue> result) {
			super.onPostExecute(result);
			// Cleared here and set again by the next task's onPreExecute when execute is called
			// below, so input stays blocked until the last task of the chain finishes.
			loading = false;
			// An empty result leaves this row and all rows below it absent, and the cascade
			// ends here.
			if (result.size() != 0){
				subjectTextRadio = new TextRadio(getContext(), subjectChangeListener, result, limitWidth, "学科:  ", defaultValueId);
				addView(subjectTextRadio);
				// With a default, versions are loaded for the default subject id directly, not
				// read back from the new row, and the stored version id becomes their default.
				if (defaultValueId != 0){
					new GetVersionsTask().execute(defaultValueId, lastScreeningVersionId);
				} else {
					// 级联显示
					new GetVersionsTask().execute(subjectTextRadio.getCheckedValue().getId());
				}
			}
		}
	};
	
	/**
	 * Keeps the section and subject rows and rebuilds only version, grade and semester.
	 */
	private TextRadio.CheckChangeListener subjectChangeListener = new TextRadio.CheckChangeListener() {
		
		@Override
		public void onCheckChange(SimpleValue value) {
			if (isEnable()){
				removeView(versionTextRadio);
				removeView(gradeTextRadio);
				removeView(semesterTextRadio);
				versionTextRadio = null;
				gradeTextRadio = null;
				semesterTextRadio = null;
				new GetVersionsTask().execute(value.getId());
			}
		}
	};
	
	/**
	 * Same scheme as GetSubjectsTask, reading version options from table2 and chaining to grades.
	 */
	class GetVersionsTask extends AsyncTask<Long, Void, List<SimpleValue>>{

		private long defaultValueId = 0l;
		
		@Override
		protected List<SimpleValue> doInBackground(Long... params) {
			long parentId = params[0];
			if (params.length > 1){
				defaultValueId = params[1];
			}
			return getValueList("table2", parentId);
		}

		@Override
		protected void onPreExecute() {
			loading = true;
		}

		@Override
		protected void onPostExecute(List<SimpleValue> result) {
			super.onPostExecute(result);
			loading = false;
			if (result.size() != 0){
				versionTextRadio = new TextRadio(getContext(), versionChangeListener, result, limitWidth, "版本:  ", defaultValueId);
				addView(versionTextRadio);
				if (defaultValueId != 0){
					new GetGradesTask().execute(defaultValueId, lastScreeningGradeId);
				} else {
					// 级联显示
					new GetGradesTask().execute(versionTextRadio.getCheckedValue().getId());
				}
			}
		}
	};
	
	/**
	 * Keeps every row down to version and rebuilds grade and semester.
	 */
	private TextRadio.CheckChangeListener versionChangeListener = new TextRadio.CheckChangeListener() {
		
		@Override
		public void onCheckChange(SimpleValue value) {
			if (isEnable()){
				removeView(gradeTextRadio);
				removeView(semesterTextRadio);
				gradeTextRadio = null;
				semesterTextRadio = null;
				new GetGradesTask().execute(value.getId());
			}
		}
	};
	
	/**
	 * Same scheme, reading grade options from table3 and chaining to semesters.
	 */
	class GetGradesTask extends AsyncTask<Long, Void, List<SimpleValue>>{

		private long defaultValueId = 0l;
		
		@Override
		protected List<SimpleValue> doInBackground(Long... params) {
			long parentId = params[0];
			if (params.length > 1){
				defaultValueId = params[1];
			}
			return getValueList("table3", parentId);
		}

		@Override
		protected void onPreExecute() {
			loading = true;
		}

		@Override
		protected void onPostExecute(List<SimpleValue> result) {
			super.onPostExecute(result);
			loading = false;
			if (result.size() != 0){
				gradeTextRadio = new TextRadio(getContext(), gradeChangeListener, result, limitWidth, "年级:  ", defaultValueId);
				addView(gradeTextRadio);
				if (defaultValueId != 0){
					new GetSemestersTask().execute(defaultValueId, lastScreeningSemesterId);
				} else {
					// 级联显示
					new GetSemestersTask().execute(gradeTextRadio.getCheckedValue().getId());
				}
			}
		}
	};
	
	/**
	 * Only the semester row depends on the grade, so only it is rebuilt.
	 */
	private TextRadio.CheckChangeListener gradeChangeListener = new TextRadio.CheckChangeListener() {
		
		@Override
		public void onCheckChange(SimpleValue value) {
			if (isEnable()){
				removeView(semesterTextRadio);
				semesterTextRadio = null;
				new GetSemestersTask().execute(value.getId());
			}
		}
	};
	
	/**
	 * Last task of every chain, reading semester options from table4 and starting nothing further.
	 */
	class GetSemestersTask extends AsyncTask<Long, Void, List<SimpleValue>>{

		private long defaultValueId = 0l;
		
		@Override
		protected List<SimpleValue> doInBackground(Long... params) {
			long parentId = params[0];
			if (params.length > 1){
				defaultValueId = params[1];
			}
			return getValueList("table4", parentId);
		}

		@Override
		protected void onPreExecute() {
			loading = true;
		}

		@Override
		protected void onPostExecute(List<SimpleValue> result) {
			super.onPostExecute(result);
			loading = false;
			if (0 != result.size()){
				// No listener is given because no row depends on the semester.
				semesterTextRadio = new TextRadio(getContext(), null, result, limitWidth, "学期:  ", defaultValueId);
				addView(semesterTextRadio);
			}
		}
	};
}
